/*
 * Runs on the handler's thread and opens a chooser that shares DefaultOldActivity's saved PNG,
 * then releases the busy state. ShareThread posts it only when savedPath is already set.
 */
package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

final class ShareRunnable
  implements Runnable
{
  ShareRunnable(ShareThread thread)
  {
	this.shareThread = thread;
  }

  public final void run()
  {
    Log.i("main", "currentFile = " + shareThread.activity.savedPath);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT, shareThread.activity.getString(R.string.subject));
    intent.putExtra(Intent.EXTRA_TEXT, shareThread.activity.getString(R.string.text));
    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + shareThread.activity.savedPath));
    intent.setType("image/png");
    this.shareThread.activity.startActivity(Intent.createChooser(intent, shareThread.activity.getString(R.string.mailSelect)));
    DefaultOldActivity.releaseBusy(shareThread.activity);
  }
  
  final ShareThread shareThread;
}
