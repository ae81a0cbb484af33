package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;

final class EditShareRunnable
  implements Runnable
{
  final EditShareThread shareEditThread;
  
  EditShareRunnable(EditShareThread paramEditShareThread)
  {
	  shareEditThread = paramEditShareThread;
  }

  public final void run()
  {
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.putExtra("android.intent.extra.SUBJECT", shareEditThread.activity.getString(R.string.subject));
    localIntent.putExtra("android.intent.extra.TEXT", shareEditThread.activity.getString(R.string.text));
    // EditShareThread checked savedPath for null before posting this.
    localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + shareEditThread.activity.savedPath));
    localIntent.setType("image/png");
    shareEditThread.activity.startActivity(Intent.createChooser(localIntent, shareEditThread.activity.getString(R.string.mailSelect)));
    EditActivity.releaseBusy(shareEditThread.activity);
  }
}
