package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CameraClickListener
  implements View.OnClickListener
{
	final Entry entry;
	
    CameraClickListener(Entry paramActivity)
    {
      this.entry = paramActivity;
    }

    /**
     * Asks the camera to write the fixed file that Entry.onActivityResult reads for request 2.
     */
    public final void onClick(View paramView)
    {
      Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      localIntent.putExtra("output", Uri.parse("file:///sdcard/camera.jpg"));
      this.entry.startActivityForResult(localIntent, 2);
    }
  }
