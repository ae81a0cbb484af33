/*
 * Opens a chooser that shares EditActivity's saved PNG with a subject and a body text, then clears
 * the busy state. EditShareThread posts it to the handler only when savedPath is already set.
 */
package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;

final class EditShareRunnable
  implements Runnable
{
  final EditShareThread shareEditThread;
  
  EditShareRunnable(EditShareThread thread)
  {
	  shareEditThread = thread;
  }

  public final void run()
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT, shareEditThread.activity.getString(R.string.subject));
    intent.putExtra(Intent.EXTRA_TEXT, shareEditThread.activity.getString(R.string.text));
    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + shareEditThread.activity.savedPath));
    intent.setType("image/png");
    shareEditThread.activity.startActivity(Intent.createChooser(intent, shareEditThread.activity.getString(R.string.mailSelect)));
    EditActivity.releaseBusy(shareEditThread.activity);
  }
}
