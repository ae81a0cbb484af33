package com.seltavio.oldphoto;

import android.content.Intent;
import android.view.View;

final class LoadClickListener
  implements View.OnClickListener
{
	final Entry entry;
	
    LoadClickListener(Entry paramActivity)
    {
      this.entry = paramActivity;
    }

    /**
     * Asks for an image; Entry.onActivityResult takes it as request 1.
     */
    public final void onClick(View paramView)
    {
      Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
      localIntent.setType("image/*");
      this.entry.startActivityForResult(localIntent, 1);
    }
  }
