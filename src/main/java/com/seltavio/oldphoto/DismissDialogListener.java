package com.seltavio.oldphoto;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final Entry entry;
	
    DismissDialogListener(Entry paramActivity)
    {
      this.entry = paramActivity;
    }

    /**
     * Only dismisses the dialog, with no other action.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      paramDialogInterface.dismiss();
    }
  }
