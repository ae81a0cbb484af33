package com.seltavio.oldphoto;

/**
 * Runs saveBitmap(true) so the save does not block the UI thread.
 */
final class SaveThread extends Thread
{
  final DefaultOldActivity activity;

  public final void run()
  {
    SaveThread.this.activity.saveBitmap(true);
  }

  SaveThread(DefaultOldActivity paramDefaultOldActivity, String paramString)
  {
    super(paramString);
    this.activity = paramDefaultOldActivity;
  }
}
