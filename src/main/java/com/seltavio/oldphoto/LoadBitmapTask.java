package com.seltavio.oldphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Rebuilds the edit preview. The first parameter picks the mode: 0 loads the app's bitmap, 1 and 2
 * re-render the tinted drawable, and 3 re-decodes imageUri. A progress value of -1 means out of
 * memory.
 */
final class LoadBitmapTask extends AsyncTask
{
  final EditActivity activity;
  Bitmap bitmap = null;

  LoadBitmapTask(EditActivity paramEditActivity)
  {
	this.activity = paramEditActivity;
  }

  protected final void onPostExecute(Object paramObject)
  {
	   // Runs after every mode, including failed ones.
	   EditActivity.clearProcessTask(activity);
  }

  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    int intValue = ((Integer[])paramArrayOfObject)[0].intValue();
    // The progress dialog closes on every update, whether it reports success or failure.
    if (this.activity.progressDialog.isShowing())
    {
      this.activity.progressDialog.cancel();
    }
    switch (intValue)
    {
    case 0:
    case 1:
    case 2:
    case 3:
      if (this.bitmap != null)
      {
        try
        {
          BitmapDrawable.class.getMethod("setTargetDensity", new Class[] { DisplayMetrics.class }).invoke(this.bitmap, new Object[] { this.activity.getApplicationContext().getResources().getDisplayMetrics() });
        }
        catch (Exception localException)
        {
        }
        this.activity.oldPicView.setImageBitmap(this.bitmap);

        this.activity.oldPicView.invalidate();
        // Cleared so that a later update does not show the same bitmap again.
        this.bitmap = null;
      }

      if (this.activity.saveProgressDialog.isShowing())
      {
   	   activity.saveProgressDialog.cancel();
      }
      break;
    case -1:
    	Toast.makeText(this.activity, this.activity.getResources().getString(R.string.oom_err), 1).show();
    	break;
    }
    System.gc();
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return loadBitmap(new Integer[] { (Integer)paramArrayOfObject[0] });
  }

  private Void loadBitmap(Integer[] paramArrayOfInteger)
  {
    Bitmap appBitmap = null;
    switch (paramArrayOfInteger[0].intValue())
    {
    case 0:
      try
      {
        AppInfo localApplication = (AppInfo)this.activity.getApplication();
        appBitmap = localApplication.getBitmap();

        // drawable keeps the image without the vignette for later tint passes; only the displayed
        // bitmap gets the vignette.
        this.activity.drawable = new BitmapDrawable(localApplication.getBitmap());
        try
        {
          // Called by reflection so the code still runs where setTargetDensity is missing. The
          // exception is swallowed, and the default density stays.
          BitmapDrawable.class.getMethod("setTargetDensity", new Class[] { DisplayMetrics.class }).invoke(this.activity.drawable, new Object[] { this.activity.getApplicationContext().getResources().getDisplayMetrics() });
        }
        catch (Exception localException)
        {
        }
        this.bitmap = OldPhotoFilter.addVignette(appBitmap);
        publishProgress(new Integer[] { Integer.valueOf(0) });
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
   	   publishProgress(new Integer[] { Integer.valueOf(-1) });
      }
      break;
    case 1:
    case 2:
      try
      {
        // Worked values: a brightness of 75 gives 0.5, and a contrast of 100 gives 1.0.
        this.activity.drawable = OldPhotoFilter.applyColorTint(this.activity.drawable, this.activity.brightness / 150.0F, this.activity.contrast / 100.0F);
        try
        {
        	BitmapDrawable.class.getMethod("setTargetDensity", new Class[] { DisplayMetrics.class }).invoke(this.activity.drawable, new Object[] { this.activity.getApplicationContext().getResources().getDisplayMetrics() });
        }
        catch (Exception localException)
        {
        }
        // A BitmapDrawable's intrinsic size follows the target density set above, so that call
        // must come first.
        int k = this.activity.drawable.getIntrinsicHeight();
        int m = this.activity.drawable.getIntrinsicWidth();
        // ARGB_8888 takes 4 bytes per pixel; for example, 1000 x 750 needs 3,000,000 bytes.
        this.bitmap = Bitmap.createBitmap(m, k, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(this.bitmap);
        this.activity.drawable.setBounds(0, 0, m, k);
        this.activity.drawable.draw(localCanvas);
        this.bitmap = OldPhotoFilter.addVignette(this.bitmap);
        publishProgress(new Integer[] { Integer.valueOf(1) });
        // Cleared only after a successful render; an out-of-memory error leaves it unchanged.
        OldPhotoFilter.isEnabled = false;
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
   	      publishProgress(new Integer[] { Integer.valueOf(-1) });
      }
      break;
    case 3:
      try
      {
        InputStream localInputStream = null;
        try
        {
          localInputStream = this.activity.getContentResolver().openInputStream(this.activity.imageUri);
          BitmapFactory.Options localOptions = new BitmapFactory.Options();
          localOptions.inJustDecodeBounds = true;
          BitmapFactory.decodeStream(localInputStream, null, localOptions);
          int j = Math.max(localOptions.outHeight, localOptions.outWidth);

          Log.d("main", "outheight / outwidth : " + localOptions.outHeight + "/" + localOptions.outWidth);
          // Sample size that brings the longest side down to about targetSize
          int i = j / DefaultOldActivity.targetSize;
          if (i == 0) {
            i = 1;
          }

          // Uses the same sample-size rule as DecodeImageTask, but the result stays local instead
          // of going into activity.mode.
          if ((j >= 5000) && (j % DefaultOldActivity.targetSize > 0)) i++;

          // The bounds pass consumed the stream, so it is reopened for the full decode.
          localInputStream.close();

          System.gc();
          System.gc();

          localInputStream = this.activity.getContentResolver().openInputStream(this.activity.imageUri);
          localOptions.inJustDecodeBounds = false;
          localOptions.inSampleSize = i;
          Bitmap sourceBitmap = BitmapFactory.decodeStream(localInputStream, null, localOptions);
          Bitmap mbBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.mb);
          Bitmap bhBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bh);

          this.bitmap = OldPhotoFilter.applyColorTone(sourceBitmap, mbBitmap, bhBitmap, this.activity.hue, this.activity.handler);

          Bitmap edgedBitmap = OldPhotoFilter.addTornEdge(this.bitmap);
          // drawable takes the torn-edge image before the vignette, matching mode 0.
          this.activity.drawable = new BitmapDrawable(edgedBitmap);
          this.bitmap = OldPhotoFilter.addVignette(edgedBitmap);

          if (!mbBitmap.isRecycled()) {
            mbBitmap.recycle();
          }
          if (!bhBitmap.isRecycled())
            bhBitmap.recycle();
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
          publishProgress(new Integer[] { Integer.valueOf(-1) });
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          localFileNotFoundException.printStackTrace();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
        finally
        {
      	     if (localInputStream != null)
            try {
      	    	 localInputStream.close();
            } catch (IOException localCloseException) {
     	      localCloseException.printStackTrace();
            }
      	}

        // Reached even after the inner catches, so an out-of-memory error publishes -1 and then 3.
        // While bitmap is null, the 3 update only closes dialogs.
        publishProgress(new Integer[] { Integer.valueOf(3) });
        OldPhotoFilter.isEnabled = false;
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
        // Covers memory errors raised outside the inner try.
        publishProgress(new Integer[] { Integer.valueOf(-1) });
      }
      break;
    }

    System.gc();
    return null;
  }
}
