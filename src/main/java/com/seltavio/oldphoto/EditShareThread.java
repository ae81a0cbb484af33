package com.seltavio.oldphoto;

final class EditShareThread extends Thread
{
  final EditActivity activity;
	  
  EditShareThread(EditActivity activity, String name)
  {
    super(name);
    this.activity = activity;
  }

  public final void run()
  {
    // With no saved file, sharing is left to saveBitmap(false), and nothing is posted from here in
    // that case.
    if (this.activity.savedPath == null)
    	EditActivity.saveBitmap(this.activity, false);
    else
      this.activity.handler.post(new EditShareRunnable(this));
  }
}
