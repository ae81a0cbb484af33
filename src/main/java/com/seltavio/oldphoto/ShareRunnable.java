package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

final class ShareRunnable
  implements Runnable
{
  ShareRunnable(ShareThread paramShareThread)
  {
	this.shareThread = paramShareThread;
  }

  public final void run()
  {
    Log.i("main", "currentFile = " + shareThread.activity.savedPath);
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.putExtra("android.intent.extra.SUBJECT", shareThread.activity.getString(R.string.subject));
    localIntent.putExtra("android.intent.extra.TEXT", shareThread.activity.getString(R.string.text));
    localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + shareThread.activity.savedPath));
    localIntent.setType("image/png");
    this.shareThread.activity.startActivity(Intent.createChooser(localIntent, shareThread.activity.getString(R.string.mailSelect)));
    DefaultOldActivity.releaseBusy(shareThread.activity);
  }
  
  final ShareThread shareThread;
}
