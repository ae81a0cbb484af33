/*
 * Runs on the UI thread and handles EditActivity's messages: codes 1–3 open, advance and close
 * saveProgressDialog, using arg1 as the maximum or as the current value. Code 10 shows the saved
 * path from msg.obj. Code 11 shows that path and then opens a share chooser.
 */
package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EditActivityHandler extends Handler
{
    final EditActivity activity;

    EditActivityHandler(EditActivity activity)
    {
    	this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 1:
    	  activity.saveProgressDialog.setMax(msg.arg1);
    	  activity.saveProgressDialog.setProgress(0);
    	  activity.saveProgressDialog.show();
    	  return;
      case 2:
    	  activity.saveProgressDialog.setProgress(msg.arg1);
    	  return;
      case 3:
    	  activity.saveProgressDialog.setProgress(0);
    	  activity.saveProgressDialog.cancel();
    	  return;
      case 10:
        Toast.makeText(activity, "saved in " + msg.obj, Toast.LENGTH_LONG).show();
        return;
      // Every other case returns, so code 11 is the only one that reaches the share code below the
      // switch.
      case 11:
      }
      Toast.makeText(activity, "saved in " + msg.obj, Toast.LENGTH_LONG).show();
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.subject));
      intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.text));
      // The attachment comes from activity.savedFile rather than msg.obj, so savedFile must be set
      // before code 11 is sent.
      intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + activity.savedFile.getAbsolutePath()));
      intent.setType("image/png");
      activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mailSelect)));
      EditActivity.releaseBusy(activity);
    }
  }
