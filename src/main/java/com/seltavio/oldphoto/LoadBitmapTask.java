/*
 * Rebuilds the edit screen's preview in the background, in one of three ways chosen by an Integer
 * mode. Mode 0 takes the app-wide bitmap. Modes 1 and 2 re-tint the current drawable using
 * brightness and contrast. Mode 3 decodes imageUri again and re-tones it with activity.hue. Each
 * mode stores the unvignetted image in activity.drawable and a vignetted copy in bitmap, then
 * publishes a code: 0, 1 or 3 to display it, or -1 on out-of-memory. onPostExecute clears the
 * activity's process task.
 */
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

final class LoadBitmapTask extends AsyncTask
{
  final EditActivity activity;
  /**
   * Handoff from the background thread to onProgressUpdate; it is set to null once shown.
   */
  Bitmap bitmap = null;

  LoadBitmapTask(EditActivity activity)
  {
	this.activity = activity;
  }

  protected final void onPostExecute(Object result)
  {
	   // Runs on the UI thread after every mode, including failed ones.
	   EditActivity.clearProcessTask(activity);
  }

  protected final void onProgressUpdate(Object[] values)
  {
    int progress = ((Integer[])values)[0].intValue();
    // The progress dialog closes on every update, whether it reports success or failure.
    if (this.activity.progressDialog.isShowing())
    {
      this.activity.progressDialog.cancel();
    }
    switch (progress)
    {
    // Codes 0–3 all show the bitmap if one was produced; mode 3 publishes 3 even after an IO
    // failure, and then bitmap may be null, so nothing is shown.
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
        catch (Exception e)
        {
        }
        this.activity.oldPicView.setImageBitmap(this.bitmap);

        this.activity.oldPicView.invalidate();
        // Dropping the reference means a second update does not show the same bitmap again.
        this.bitmap = null;
      }

      // saveProgressDialog is closed too, since applyColorTone in mode 3 receives the activity
      // handler that drives it.
      if (this.activity.saveProgressDialog.isShowing())
      {
   	   activity.saveProgressDialog.cancel();
      }
      break;
    case -1:
    	Toast.makeText(this.activity, this.activity.getResources().getString(R.string.oom_err), Toast.LENGTH_LONG).show();
    	break;
    }
    System.gc();
  }

  protected final Object doInBackground(Object[] params)
  {
    // Only the first parameter is read, and it must be an Integer mode.
    return loadBitmap(new Integer[] { (Integer)params[0] });
  }

  private Void loadBitmap(Integer[] modes)
  {
    Bitmap appBitmap = null;
    switch (modes[0].intValue())
    {
    case 0:
      try
      {
        // The application object must be an AppInfo that already holds the bitmap.
        AppInfo app = (AppInfo)this.activity.getApplication();
        appBitmap = app.getBitmap();

        this.activity.drawable = new BitmapDrawable(app.getBitmap());
        try
        {
          // A reflective call to setTargetDensity; any failure is ignored and the drawable keeps
          // its default density.
          BitmapDrawable.class.getMethod("setTargetDensity", new Class[] { DisplayMetrics.class }).invoke(this.activity.drawable, new Object[] { this.activity.getApplicationContext().getResources().getDisplayMetrics() });
        }
        catch (Exception e)
        {
        }
        this.bitmap = OldPhotoFilter.addVignette(appBitmap);
        publishProgress(new Integer[] { Integer.valueOf(0) });
      }
      catch (OutOfMemoryError e)
      {
   	   publishProgress(new Integer[] { Integer.valueOf(-1) });
      }
      break;
    case 1:
    case 2:
      try
      {
        // Brightness is divided by 150 and contrast by 100 before being passed on: a brightness of
        // 75 becomes 0.5F, and a contrast of 100 becomes 1.0F.
        this.activity.drawable = OldPhotoFilter.applyColorTint(this.activity.drawable, this.activity.brightness / 150.0F, this.activity.contrast / 100.0F);
        try
        {
        	BitmapDrawable.class.getMethod("setTargetDensity", new Class[] { DisplayMetrics.class }).invoke(this.activity.drawable, new Object[] { this.activity.getApplicationContext().getResources().getDisplayMetrics() });
        }
        catch (Exception e)
        {
        }
        int height = this.activity.drawable.getIntrinsicHeight();
        int width = this.activity.drawable.getIntrinsicWidth();
        // The bitmap uses the drawable's intrinsic size, and setBounds below uses the same size,
        // so the drawing fills the whole canvas.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);
        this.activity.drawable.setBounds(0, 0, width, height);
        this.activity.drawable.draw(canvas);
        this.bitmap = OldPhotoFilter.addVignette(this.bitmap);
        publishProgress(new Integer[] { Integer.valueOf(1) });
        // The flag is cleared only after a successful tint; an out-of-memory error skips this
        // line.
        OldPhotoFilter.isEnabled = false;
      }
      catch (OutOfMemoryError e)
      {
   	      publishProgress(new Integer[] { Integer.valueOf(-1) });
      }
      break;
    case 3:
      try
      {
        InputStream inputStream = null;
        try
        {
          inputStream = this.activity.getContentResolver().openInputStream(this.activity.imageUri);
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeStream(inputStream, null, options);
          int longestSide = Math.max(options.outHeight, options.outWidth);

          Log.d("main", "outheight / outwidth : " + options.outHeight + "/" + options.outWidth);
          // Sample size that brings the longest side down to about targetSize
          int sampleSize = longestSide / DefaultOldActivity.targetSize;
          if (sampleSize == 0) {
            sampleSize = 1;
          }

          // Uses the same sample-size rule as DecodeImageTask, but the result stays local instead
          // of going into activity.sampleSize.
          if ((longestSide >= 5000) && (longestSide % DefaultOldActivity.targetSize > 0)) sampleSize++;

          inputStream.close();

          System.gc();
          System.gc();

          inputStream = this.activity.getContentResolver().openInputStream(this.activity.imageUri);
          options.inJustDecodeBounds = false;
          options.inSampleSize = sampleSize;
          Bitmap sourceBitmap = BitmapFactory.decodeStream(inputStream, null, options);
          Bitmap mbBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.mb);
          Bitmap bhBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bh);

          this.bitmap = OldPhotoFilter.applyColorTone(sourceBitmap, mbBitmap, bhBitmap, this.activity.hue, this.activity.handler);

          Bitmap edgedBitmap = OldPhotoFilter.addTornEdge(this.bitmap);
          // The drawable keeps the torn-edge image without the vignette, which is the input that
          // modes 1 and 2 later re-tint.
          this.activity.drawable = new BitmapDrawable(edgedBitmap);
          this.bitmap = OldPhotoFilter.addVignette(edgedBitmap);

          if (!mbBitmap.isRecycled()) {
            mbBitmap.recycle();
          }
          if (!bhBitmap.isRecycled())
            bhBitmap.recycle();
        }
        catch (OutOfMemoryError e)
        {
          // An out-of-memory error here publishes -1 and then falls through to the 3 below, so the
          // toast appears and the later update finds no bitmap.
          publishProgress(new Integer[] { Integer.valueOf(-1) });
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
      	     if (inputStream != null)
            try {
      	    	 inputStream.close();
            } catch (IOException e) {
     	      e.printStackTrace();
            }
      	}

        // Reached after file errors as well, so the dialogs close even when nothing new was
        // decoded.
        publishProgress(new Integer[] { Integer.valueOf(3) });
        OldPhotoFilter.isEnabled = false;
      }
      catch (OutOfMemoryError e)
      {
        publishProgress(new Integer[] { Integer.valueOf(-1) });
      }
      break;
    }

    System.gc();
    return null;
  }
}
