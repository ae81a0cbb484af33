/*
 * A Runnable that shows the out-of-memory toast for EditActivity when it is posted to a UI-thread
 * handler.
 */
package com.seltavio.oldphoto;

import android.widget.Toast;

final class OomToastRunnable
  implements Runnable
{
  final EditActivity activity;
	  
  OomToastRunnable(EditActivity activity)
  {
	  this.activity = activity;
  }

  public final void run()
  {
    Toast.makeText(this.activity, this.activity.getResources().getString(R.string.oom_err), Toast.LENGTH_LONG).show();
  }
}
