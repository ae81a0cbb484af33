/*
 * Lets the user adjust the brightness, contrast or hue of the aged image, then save or share the
 * result. Tapping one of the light, contrast and hue views selects it and enables add and less.
 * Each add or less tap changes the selected value by a fixed step, clamps it and starts a
 * LoadBitmapTask with the matching mode constant. onCreate starts the first task with NONE_MODE
 * behind a spinner dialog. Save and share run on threads gated by busy, and saveBitmap renders
 * drawable to a PNG and reports back through handler.
 */
package com.seltavio.oldphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class EditActivity extends BaseActivity implements OnClickListener {

	ImageView oldPicView;
	private ImageView lightButton;
	private ImageView contrastButton;
	private ImageView hueButton;
	private ImageView addButton;
	private ImageView lessButton;
	private Button cancelButton;
	private Button saveButton;
	private Button shareButton;
	Uri imageUri;
	ProgressDialog progressDialog;
	ProgressDialog saveProgressDialog;
	Handler handler;
	/**
	 * Id of the selected adjustment view, or NO_SELECTION. Add and less are enabled only while it
	 * holds an id.
	 */
	private int selectedId = -1;

	/**
	 * Starting values are brightness 0, contrast 1 and hue 44. The clamps in onClick keep them
	 * within -150 to 150, -100 to 100 and 0 to 359.
	 */
	float brightness = 0;
	float contrast = 1;
	float hue = 44;
	/**
	 * Brightness and contrast taps start a new task only while this is null or cancelled, and
	 * clearProcessTask resets it to null.
	 */
	LoadBitmapTask processTask = null;
	private final int NONE_MODE = 0;
	private final int HUE_MODE = 3;
	private final int LIGHT_MODE = 1;
	private final int CONTRAST_MODE = 2;
	private final int NO_SELECTION = -1;
	String savedPath = null;
	File savedFile;

	boolean busy = false;
	/**
	 * Returns true when a save or share is already running; otherwise it claims busy and returns
	 * false. It is synchronized on the activity, so two taps cannot both claim the flag.
	 */
	synchronized private boolean tryStartTask() {
		if (busy)
			return true;
		busy = true;
		return false;
	}

	// Called by the save and share threads once they are done.
	static boolean releaseBusy(EditActivity activity) {
		activity.busy = false;
		return false;
	}

	static LoadBitmapTask clearProcessTask(EditActivity activity) {
		activity.processTask = null;
		return null;
	}

	// Renders the edited drawable, scales it to fit 800 pixels and stores it as a PNG.
	static void saveBitmap(EditActivity activity, boolean isShare) {
		System.gc();
		FileOutputStream out = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/oldphoto/";
				File dir = new File(path);
				String fn = new Date().getTime() + ".png";
				// savedFile is assigned before the write, while savedPath is set only after
				// success, so after a failure the two can name different files.
				activity.savedFile = new File(path + fn);
				if (!dir.exists())
					dir.mkdir();
				if (!activity.savedFile.exists())
					activity.savedFile.createNewFile();

				Bitmap fullBitmap = Bitmap.createBitmap(
						activity.drawable.getIntrinsicWidth(),
						activity.drawable.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(fullBitmap);
				activity.drawable.setBounds(0, 0,
						activity.drawable.getIntrinsicWidth(),
						activity.drawable.getIntrinsicHeight());
				activity.drawable.draw(canvas);

				// Fits the longer side to 800: a 640x480 drawable gives min(1.25, 1.667) = 1.25
				// and an 800x600 PNG.
				float scaleMin = 800;
				float scaleWidth = (scaleMin / fullBitmap.getWidth());
				float scaleHeight = (scaleMin / fullBitmap.getHeight());
				float smallScale = Math.min(scaleWidth, scaleHeight);
				Matrix matrix = new Matrix();
				matrix.postScale(smallScale, smallScale);
				Bitmap bitmap = Bitmap.createBitmap(fullBitmap, 0, 0,
						fullBitmap.getWidth(), fullBitmap.getHeight(), matrix,
						true);
				System.gc();
				out = new FileOutputStream(activity.savedFile);

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				Uri uri = Uri.parse("file://"
						+ activity.savedFile.getAbsolutePath());
				activity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				if (isShare) {
					Message m = new Message();
					m.what = 10;
					m.obj = dir;
					activity.handler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = 11;
					m.obj = dir;
					activity.handler.sendMessage(m);
				}
				bitmap.recycle();
				activity.savedPath = path + fn;
			} else {
				activity.handler.post(new NoSdcardToastRunnable(activity));
			}
		} catch (OutOfMemoryError e) {
			activity.handler.post(new OomToastRunnable(activity));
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
		case R.id.cancel_b:
			finish();
			return;
		case R.id.save_b:
			if (tryStartTask())
				return;

			EditSaveThread editSaveThread = new EditSaveThread(this,
					"edit-saveClick");
			editSaveThread.start();
			return;
		case R.id.share_b:
			if (tryStartTask())
				return;
			EditShareThread editShareThread = new EditShareThread(this, "edit-shareClick");
			editShareThread.start();
			return;
		case R.id.add:
		case R.id.less:
			Log.i("main", "onclick..");
			switch (selectedId) {
			case R.id.light:
				if (v.getId() == R.id.add) {
					brightness += 10;
				} else {
					brightness -= 10;
				}
				// Each tap moves brightness by 10, so from 0 it reaches either bound after 15
				// taps, and the clamp then holds it there.
				brightness = (brightness > 150 ? 150
						: (brightness < -150 ? -150 : brightness));
				Log.i("main", "lightValue = " + brightness);
				if (processTask == null || processTask.isCancelled()) {
					progressDialog.setMessage(getResources().getString(
							R.string.chage_bright));
					progressDialog.show();
					processTask = new LoadBitmapTask(this);
					processTask.execute(LIGHT_MODE);
				}
				break;
			case R.id.contrast:
				// Taps are ignored while OldPhotoFilter.isEnabled is true; this branch sets the
				// flag before starting its task.
				if (!OldPhotoFilter.isEnabled) {
					OldPhotoFilter.isEnabled = true;
					if (v.getId() == R.id.add) {
						contrast += 10;
					} else {
						contrast -= 10;
					}
					// Contrast starts at 1, so ten add taps give 101, which clamps to 100.
					contrast = (contrast > 100 ? 100
							: (contrast < -100 ? -100 : contrast));
					if (processTask == null || processTask.isCancelled()) {
						progressDialog.setMessage(getResources().getString(
								R.string.chage_contrast));
						progressDialog.show();
						processTask = new LoadBitmapTask(this);
						processTask.execute(CONTRAST_MODE);
					}
				}
				break;
			case R.id.hue:
				if (!OldPhotoFilter.isEnabled) {
					OldPhotoFilter.isEnabled = true;
					// A hue change first resets brightness and contrast to their starting values.
					// Unlike the other two branches, this one starts a task without checking
					// processTask.
					brightness = 0;
					contrast = 1;
					if (v.getId() == R.id.add) {
						hue += 2;
					} else {
						hue -= 2;
					}
					// Steps of 2 from 44: 22 less taps reach 0, and the clamp keeps hue between 0
					// and 359.
					hue = (hue > 359 ? 359 : (hue < 0 ? 0 : hue));
					processTask = new LoadBitmapTask(this);
					processTask.execute(HUE_MODE);
				}
				break;

			}
			return;
		// Only light, contrast and hue reach this branch. Tapping the selected one again deselects
		// it and disables add and less; tapping another moves the focus and the selection to it.
		default:
			int id = v.getId();
			if (selectedId == id) {
				// Not focusable first, or clearFocus hands the focus straight back to it.
				findViewById(id).setFocusableInTouchMode(false);
				findViewById(id).clearFocus();
				addButton.setEnabled(false);
				lessButton.setEnabled(false);
				selectedId = NO_SELECTION;
			} else {
				if (selectedId != NO_SELECTION) {
					findViewById(selectedId).clearFocus();
					findViewById(selectedId).setFocusableInTouchMode(false);
				}
				addButton.setEnabled(true);
				lessButton.setEnabled(true);
				selectedId = id;

				findViewById(id).setFocusableInTouchMode(true);
				findViewById(id).requestFocus();
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.edit_old);

		showAd();

		oldPicView = (ImageView) findViewById(R.id.old_pic);
		cancelButton = (Button) findViewById(R.id.cancel_b);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save_b);
		saveButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share_b);
		shareButton.setOnClickListener(this);
		lightButton = (ImageView) findViewById(R.id.light);
		lightButton.setOnClickListener(this);
		contrastButton = (ImageView) findViewById(R.id.contrast);
		contrastButton.setOnClickListener(this);
		hueButton = (ImageView) findViewById(R.id.hue);
		hueButton.setOnClickListener(this);

		addButton = (ImageView) findViewById(R.id.add);
		addButton.setEnabled(false);
		addButton.setOnClickListener(this);
		lessButton = (ImageView) findViewById(R.id.less);
		lessButton.setEnabled(false);
		lessButton.setOnClickListener(this);

		Intent intent = getIntent();
		imageUri = intent.getData();

		progressDialog = new ProgressDialog(this);
		// Spinner while the first image loads; brightness and contrast taps reuse this dialog
		// later with a different message.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getResources().getString(
				R.string.prepare_edit));
		progressDialog.setCancelable(false);
		progressDialog.show();

		saveProgressDialog = new ProgressDialog(this);
		saveProgressDialog.setCancelable(false);
		saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		handler = new EditActivityHandler(this);
		processTask = new LoadBitmapTask(this);
		processTask.execute(NONE_MODE);

	}

	/**
	 * Source for saveBitmap, which draws it at its intrinsic size; it has to be non-null by the
	 * time save or share is tapped.
	 */
	Drawable drawable = null;

}
