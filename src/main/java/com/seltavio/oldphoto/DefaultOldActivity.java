/*
 * Shows the aged version of a chosen image and lets the user save it, share it or open it for
 * editing. onCreate wires up the views, picks targetSize from the screen width, shows a progress
 * dialog and starts DecodeImageTask for the image Uri taken from the intent. Save and share each
 * run on their own thread, gated by busy through tryStartTask and releaseBusy, and saveBitmap
 * reports its outcome to handler as message codes.
 */
package com.seltavio.oldphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class DefaultOldActivity extends BaseActivity implements OnClickListener {

	ImageView oldPicView;

	ImageView backImageView;
	ImageView cancelImageView;
	Uri imageUri;

	boolean hasImage = false;
	String savedPath = null;

	Button shareButton;
	Button editButton;
	Button saveButton;

	public int sampleSize = 1;
	ProgressDialog progressDialog;

	/**
	 * Test-and-set on busy, synchronized on the activity. It returns true when a save or share is
	 * already running; otherwise it claims the flag and returns false, so a second tap is dropped.
	 */
	synchronized private boolean tryStartTask() {
		if (busy)
			return true;
		busy = true;
		return false;
	}

	/**
	 * Static, so the latest onCreate sets it for every instance.
	 */
	public static int targetSize = 480;
	Handler handler;
	boolean busy = false;
	Bitmap oldBitmap = null;

	// Called by the save and share threads once they are done.
	static boolean releaseBusy(DefaultOldActivity activity) {
		activity.busy = false;
		return false;
	}

	/**
	 * Writes oldBitmap as a timestamp-named PNG under oldphoto on external storage and tells
	 * handler the outcome: 4 with no image, 6 when storage is not mounted, 7 on running out of
	 * memory, 5 after a share save and 9 after a plain save. Other exceptions are only printed,
	 * and no message is sent for them.
	 */
	public final void saveBitmap(boolean isShare) {
		Message m = handler.obtainMessage();
		if (!hasImage) {
			m.what = 4;
			handler.sendMessage(m);
			return;
		}
		System.gc();
		FileOutputStream out = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/oldphoto/";

				File dir = new File(path);

				String fn = new Date().getTime() + ".png";
				File file = new File(path + fn);

				if (!dir.exists())
					dir.mkdir();
				if (!file.exists())
					file.createNewFile();
				// Scales so the longer side becomes 800, and small images are enlarged too:
				// 1600x1200 gives min(0.5, 0.667) = 0.5 and an 800x600 result, while 400x300 gives
				// a scale of 2 and also 800x600.
				float scaleMin = 800;
				float scaleWidth = (scaleMin / oldBitmap.getWidth());
				float scaleHeight = (scaleMin / oldBitmap.getHeight());
				float smallScale = Math.min(scaleWidth, scaleHeight);
				Matrix matrix = new Matrix();
				matrix.postScale(smallScale, smallScale);
				// oldBitmap is replaced by the scaled copy, so the edit button and later saves
				// work from that copy.
				oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0,
						oldBitmap.getWidth(), oldBitmap.getHeight(), matrix,
						true);
				System.gc();
				out = new FileOutputStream(file);

				oldBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				Uri uri = Uri.parse("file://" + file.getAbsolutePath());
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				if (isShare) {
					m.what = 5;
					m.obj = "saved in /sdcard/oldphoto";
					handler.sendMessage(m);
				} else {
					m.what = 9;
					m.obj = "saved in /sdcard/oldphoto";
					handler.sendMessage(m);
				}
				// Set only after the write and the message, so it keeps its earlier value when
				// saving fails.
				savedPath = path + fn;
			} else {
				m.what = 6;
				handler.sendMessage(m);
			}
		} catch (OutOfMemoryError e) {
			m.what = 7;
			handler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
		case R.id.cancel:
			finish();
			break;

		case R.id.save:
			Log.d("main", "save click");
			if (tryStartTask()) {
				Log.d("main", "already in use return");
				return;
			}
			new SaveThread(this, "op-thread-save").start();
			break;

		case R.id.share:
			if (tryStartTask()) {
				Log.d("main", "already in use return");
				return;
			}
			new ShareThread(this, "op-thread-share").start();
			break;
		case R.id.edit:
			if (!hasImage) {
				Resources r = getResources();
				Toast.makeText(this, r.getString(R.string.no_file_edit),
						Toast.LENGTH_LONG).show();
			} else {
				((AppInfo) getApplication()).setBitmap(oldBitmap);
				Intent intent = new Intent(this, EditActivity.class);
				intent.setData(imageUri);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features have to be requested before setContentView, which is why these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.default_old);

		showAd();

		WindowManager manager = getWindowManager();

		Display display = manager.getDefaultDisplay();
		int w = display.getWidth();
		// Widths up to 800 map to 480 and wider screens map to 640: a width of 720 gives 480, and
		// 1080 gives 640.
		if (w <= 480) {
			targetSize = 480;
		} else if (w <= 800) {
			targetSize = 480;
		} else {
			targetSize = 640;
		}

		oldPicView = (ImageView) findViewById(R.id.old_pic);
		backImageView = (ImageView) findViewById(R.id.back_img);
		cancelImageView = (ImageView) findViewById(R.id.cancel);
		shareButton = (Button) findViewById(R.id.share);
		editButton = (Button) findViewById(R.id.edit);
		saveButton = (Button) findViewById(R.id.save);

		Resources r = getResources();
		backImageView.setImageDrawable(r.getDrawable(R.drawable.back_selector));
		backImageView.setOnClickListener(this);
		cancelImageView.setImageDrawable(r
				.getDrawable(R.drawable.cancel_selector));
		cancelImageView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shareButton.setBackgroundDrawable(r
				.getDrawable(R.drawable.button_selector));
		editButton.setOnClickListener(this);
		editButton.setBackgroundDrawable(r
				.getDrawable(R.drawable.button_selector));
		saveButton.setOnClickListener(this);
		saveButton.setBackgroundDrawable(r
				.getDrawable(R.drawable.button_selector));

		Intent intent = getIntent();
		imageUri = intent.getData();

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();

		handler = new DefaultOldActivityHandler(this);
		DecodeImageTask dit = new DecodeImageTask(this);
		dit.execute();
	}
}
