/*
 * A dialog button listener that opens the app URL from the dearuser_appurl string resource with an
 * ACTION_VIEW intent.
 */
package com.seltavio.oldphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenAppUrlListener
  implements DialogInterface.OnClickListener
{
	final Entry entry;
	
    OpenAppUrlListener(Entry entry)
    {
      this.entry = entry;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
      Uri uri = Uri.parse(entry.getResources().getString(R.string.dearuser_appurl));
      this.entry.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  }
