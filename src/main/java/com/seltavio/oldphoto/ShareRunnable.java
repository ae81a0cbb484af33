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
    Intent intent = new Intent("android.intent.action.SEND");
    intent.putExtra("android.intent.extra.SUBJECT", shareThread.activity.getString(R.string.subject));
    intent.putExtra("android.intent.extra.TEXT", shareThread.activity.getString(R.string.text));
    intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + shareThread.activity.savedPath));
    intent.setType("image/png");
    this.shareThread.activity.startActivity(Intent.createChooser(intent, shareThread.activity.getString(R.string.mailSelect)));
    DefaultOldActivity.releaseBusy(shareThread.activity);
  }
  
  final ShareThread shareThread;
}
