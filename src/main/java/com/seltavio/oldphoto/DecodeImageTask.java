/*
 * Decodes the image at the activity's imageUri off the UI thread, shrinks it so its longest side
 * lands near DefaultOldActivity.targetSize, runs it through the old-photo filters and shows the
 * result in oldPicView. The background step reports back through publishProgress: an empty array
 * means success, and a one-element array means decoding or filtering failed. The task holds the
 * activity for its whole life, reads imageUri, handler and progressDialog from it, and writes
 * sampleSize, oldBitmap and hasImage on it.
 */
package com.seltavio.oldphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;

final class DecodeImageTask extends AsyncTask
{
  final DefaultOldActivity activity;
  /**
   * Vignetted result, written in the background and read on the UI thread by onProgressUpdate.
   */
  Bitmap bitmap;
  /**
   * Set by onCancelled so that a late progress update does not put the bitmap on screen.
   */
  private boolean cancelled = false;

  public DecodeImageTask(DefaultOldActivity activity)
  {
	this.activity = activity;
  }

  private Void decodeImage()
  {
    InputStream inputStream = null;
    try
    {
      Log.d("main", "start get stream ");
      inputStream = this.activity.getContentResolver().openInputStream(this.activity.imageUri);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // This first pass fills only outWidth and outHeight and allocates no pixels; it consumes the
      // stream, which is why the stream is closed and reopened before the real decode.
      BitmapFactory.decodeStream(inputStream, null, options);
      // Sample size that brings the longest side down to about targetSize
      int longestSide = Math.max(options.outHeight, options.outWidth);
      this.activity.sampleSize = (longestSide / DefaultOldActivity.targetSize);
      if (this.activity.sampleSize == 0)
      	this.activity.sampleSize = 1;
      // At 5000 pixels or more, a remainder rounds the ratio up instead of down: a longest side of
      // 2.5 × targetSize gives 2, and becomes 3 when that side is at least 5000.
      if ((longestSide >= 5000) && (longestSide % DefaultOldActivity.targetSize > 0))
      	this.activity.sampleSize = (1 + this.activity.sampleSize);
      inputStream.close();
      System.gc();
      System.gc();
      inputStream = this.activity.getContentResolver().openInputStream(this.activity.imageUri);
      options.inJustDecodeBounds = false;
      options.inSampleSize = this.activity.sampleSize;
      Bitmap sourceBitmap = BitmapFactory.decodeStream(inputStream, null, options);
      Bitmap mbBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.mb);
      Bitmap bhBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bh);
      this.bitmap = OldPhotoFilter.applyColorTone(sourceBitmap, mbBitmap, bhBitmap, 44.0F, this.activity.handler);
      // oldBitmap keeps the torn-edge image without the vignette; only the displayed bitmap
      // gets the vignette.
      this.activity.oldBitmap = OldPhotoFilter.addTornEdge(this.bitmap);
      this.bitmap = OldPhotoFilter.addVignette(this.activity.oldBitmap);
      // Set only after both oldBitmap and the displayed bitmap exist, so a failure above leaves
      // the false value from onPreExecute.
      this.activity.hasImage = true;
      if (!mbBitmap.isRecycled())
        mbBitmap.recycle();
      if (!bhBitmap.isRecycled())
        bhBitmap.recycle();
      // An empty array is the success signal that onProgressUpdate checks for.
      publishProgress(new Integer[0]);
    }
    catch (OutOfMemoryError e)
    {
      // Both failure paths publish the same marker, so onProgressUpdate shows the out-of-memory
      // message for any exception too.
      publishProgress(new Integer[] { Integer.valueOf(1) });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      publishProgress(new Integer[] { Integer.valueOf(1) });
    }
    finally
    {
      if (inputStream != null)
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    System.gc();
	return null;
  }

  protected final Object doInBackground(Object[] params)
  {
    return decodeImage();
  }

  protected final void onCancelled()
  {
    this.cancelled = true;
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    // Clearing savedPath makes ShareThread save the new image before sharing it, instead of
    // sending the previous file.
    this.activity.hasImage = false;
    this.activity.savedPath = null;
  }

  protected final void onProgressUpdate(Object[] values)
  {
    Integer[] progress = (Integer[])values;
    // The dialog is closed on success and on failure alike.
    if (this.activity.progressDialog.isShowing())
    	this.activity.progressDialog.cancel();
    if ((progress != null) && (progress.length != 0))
      Toast.makeText(this.activity, this.activity.getResources().getString(R.string.oom_err), Toast.LENGTH_LONG).show();
    else if (!this.cancelled)
      this.activity.oldPicView.setImageBitmap(this.bitmap);
  }
}
