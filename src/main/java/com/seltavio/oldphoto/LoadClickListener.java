/*
 * Click handler on the Entry screen that lets the user pick any image through a content picker
 * under request code 1. The picked item's URI is what the aged screen then opens.
 */
package com.seltavio.oldphoto;

import android.content.Intent;
import android.view.View;

final class LoadClickListener
  implements View.OnClickListener
{
	final Entry entry;
	
    LoadClickListener(Entry entry)
    {
      this.entry = entry;
    }

    /**
     * Asks for an image; Entry.onActivityResult takes it as request 1.
     */
    public final void onClick(View view)
    {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      this.entry.startActivityForResult(intent, 1);
    }
  }
