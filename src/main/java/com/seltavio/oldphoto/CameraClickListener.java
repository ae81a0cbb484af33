package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CameraClickListener
  implements View.OnClickListener
{
	final Entry entry;
	
    CameraClickListener(Entry entry)
    {
      this.entry = entry;
    }

    /**
     * Asks the camera to write the fixed file that Entry.onActivityResult reads for request 2.
     */
    public final void onClick(View view)
    {
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      intent.putExtra("output", Uri.parse("file:///sdcard/camera.jpg"));
      this.entry.startActivityForResult(intent, 2);
    }
  }
