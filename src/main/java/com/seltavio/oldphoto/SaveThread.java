/*
 * A worker thread, named by its caller, that runs DefaultOldActivity.saveBitmap(true) off the UI
 * thread.
 */
package com.seltavio.oldphoto;

final class SaveThread extends Thread
{
  final DefaultOldActivity activity;

  public final void run()
  {
    this.activity.saveBitmap(true);
  }

  SaveThread(DefaultOldActivity activity, String name)
  {
    super(name);
    this.activity = activity;
  }
}
