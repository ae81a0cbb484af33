package com.seltavio.oldphoto;

final class EditSaveThread extends Thread
{
  EditSaveThread(EditActivity activity, String name)
  {
    super(name);
    this.activity = activity;
  }

  public final void run() {
    EditActivity.saveBitmap(this.activity, true);
    // releaseBusy runs here on the worker thread, after saveBitmap returns.
    EditActivity.releaseBusy(this.activity);
  }

  final EditActivity activity;
}
