/*
 * Shares the current image from a worker thread. If nothing is saved yet, it saves with
 * saveBitmap(false); otherwise it posts ShareRunnable.
 */
package com.seltavio.oldphoto;

import android.os.Message;

final class ShareThread extends Thread
{
  final DefaultOldActivity activity;

  ShareThread(DefaultOldActivity activity, String name)
  {
    super(name);
    this.activity = activity;
  }

  public final void run()
  {	
    if (this.activity.savedPath == null)
      this.activity.saveBitmap(false);
    else
    	this.activity.handler.post(new ShareRunnable(this));
    // If savedPath is still null after the save attempt, code 8 makes the handler show the
    // no-file-to-share toast and release the busy state.
    if (this.activity.savedPath == null) {
      Message msg = this.activity.handler.obtainMessage();
      msg.what = 8;
      this.activity.handler.sendMessage(msg);
    }
  }
}
