/*
 * Runs on the activity's UI thread and turns numbered messages into progress-dialog updates,
 * toasts and a share chooser. Codes 1–3 drive the progress dialog: 1 opens it with arg1 as the
 * maximum, 2 sets the current value, and 3 resets it and closes it. Codes 4–8 show a string
 * resource, and the file path from msg.obj is appended for 5. Code 9 also opens the share chooser.
 * Only codes 5, 8 and 9 call releaseBusy; any unknown code is ignored.
 */
package com.seltavio.oldphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DefaultOldActivityHandler extends Handler
{
    final DefaultOldActivity activity;

    DefaultOldActivityHandler(DefaultOldActivity activity)
    {
      this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1:
        activity.progressDialog.setMax(msg.arg1);
        activity.progressDialog.setProgress(0);
        activity.progressDialog.show();
        return;
      case 2:
        activity.progressDialog.setProgress(msg.arg1);
        return;
      case 3:
        activity.progressDialog.setProgress(0);
        activity.progressDialog.cancel();
        return;
      case 4:
        // A plain toast; the busy flag is not released here.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_file_save), Toast.LENGTH_LONG).show();
        return;
      case 5:
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.save_toast) + msg.obj, Toast.LENGTH_LONG).show();
        // A save has finished, so the activity is marked free again.
        DefaultOldActivity.releaseBusy(this.activity);
        return;
      case 6:
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_sdcard), Toast.LENGTH_LONG).show();
        return;
      case 7:
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.oom_err), Toast.LENGTH_LONG).show();
        return;
      case 8:
        // ShareThread sends this when savedPath is still null after its save attempt.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_file_share), Toast.LENGTH_LONG).show();
        DefaultOldActivity.releaseBusy(this.activity);
        return;
      case 9:
      {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.save_toast) + msg.obj, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.subject));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.text));
        // The attachment is taken from activity.savedPath, not from msg.obj, so savedPath must
        // already hold the new file.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + activity.savedPath));
        intent.setType("image/png");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mailSelect)));
        DefaultOldActivity.releaseBusy(this.activity);
        return;
      }
      default:
        return;
      }
    }
  }
