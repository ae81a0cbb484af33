package com.seltavio.oldphoto;

import android.os.Message;

final class ShareThread extends Thread
{
  final DefaultOldActivity activity;

  ShareThread(DefaultOldActivity paramDefaultOldActivity, String paramString)
  {
    super(paramString);
    this.activity = paramDefaultOldActivity;
  }

  public final void run()
  {	
    // Saving runs on this worker thread. An existing file is shared by posting to the handler, so
    // startActivity runs on the handler's thread.
    if (this.activity.savedPath == null)
      this.activity.saveBitmap(false);
    else
    	this.activity.handler.post(new ShareRunnable(this));
    // This is rechecked after saveBitmap(false). If savedPath is still null, no file exists, and
    // code 8 reports that.
    if (this.activity.savedPath == null) {
      Message localMessage = this.activity.handler.obtainMessage();
      localMessage.what = 8;
      this.activity.handler.sendMessage(localMessage);
    }
  }
}
