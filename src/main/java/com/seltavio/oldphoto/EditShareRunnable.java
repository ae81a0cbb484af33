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
    Intent intent = new Intent("android.intent.action.SEND");
    intent.putExtra("android.intent.extra.SUBJECT", shareEditThread.activity.getString(R.string.subject));
    intent.putExtra("android.intent.extra.TEXT", shareEditThread.activity.getString(R.string.text));
    // EditShareThread checked savedPath for null before posting this.
    intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + shareEditThread.activity.savedPath));
    intent.setType("image/png");
    shareEditThread.activity.startActivity(Intent.createChooser(intent, shareEditThread.activity.getString(R.string.mailSelect)));
    EditActivity.releaseBusy(shareEditThread.activity);
  }
}
