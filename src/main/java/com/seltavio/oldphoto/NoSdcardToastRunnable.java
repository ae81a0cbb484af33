/*
 * A Runnable that shows the no-SD-card toast on whichever thread's handler it is posted to.
 */
package com.seltavio.oldphoto;

import android.widget.Toast;

final class NoSdcardToastRunnable
  implements Runnable
{
  final EditActivity activity;
	  
  NoSdcardToastRunnable(EditActivity activity)
  {
	  this.activity = activity;
  }

  public final void run()
  {
    Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_sdcard), Toast.LENGTH_LONG).show();
  }
}
