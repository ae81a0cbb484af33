/*
 * Click handler on the Entry screen that starts a still-capture app under request code 2 and names
 * a fixed output file. The aged screen then opens on that fixed file, whatever data the camera
 * hands back.
 */
package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/camera.jpg"));
      this.entry.startActivityForResult(intent, 2);
    }
  }
