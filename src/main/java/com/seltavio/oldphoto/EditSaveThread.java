package com.seltavio.oldphoto;

final class EditSaveThread extends Thread
{
  EditSaveThread(EditActivity paramEditActivity, String paramString)
  {
    super(paramString);
    this.activity = paramEditActivity;
  }

  public final void run() {
    this.activity.saveImage(true);
    // tryStartTask runs here on the worker thread, after saveImage(true) returns.
    EditActivity.tryStartTask(this.activity);
  }

  final EditActivity activity;
}
