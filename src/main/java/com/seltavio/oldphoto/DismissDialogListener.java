/*
 * Dismisses the dialog whose button was clicked; the same happens whichever button it is.
 */
package com.seltavio.oldphoto;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final Entry entry;
	
    DismissDialogListener(Entry entry)
    {
      this.entry = entry;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
