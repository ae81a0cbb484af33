/*
 * Start screen where the user loads an image or takes a photo, each through its own click
 * listener. The result comes back in onActivityResult and is passed on as the data Uri of
 * DefaultOldActivity. onCreate also shows the shared ad and keeps a launch counter in preferences
 * named after the package.
 */
package com.seltavio.oldphoto;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Entry extends BaseActivity {

	ImageView loadImageView;
	ImageButton cameraButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 uses the Uri returned in data, while code 2 ignores data and opens a
		// fixed file path. Other codes and non-OK results do nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, DefaultOldActivity.class);
			intent.setData(data.getData());
			startActivity(intent);
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, DefaultOldActivity.class);
			intent.setData(Uri.parse("file:///sdcard/camera.jpg"));
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.main);
		showAd();

		loadImageView = (ImageView) findViewById(R.id.load);
		Resources rs = getResources();
		loadImageView.setImageDrawable(rs.getDrawable(R.drawable.load_selector));
		loadImageView.setOnClickListener(new LoadClickListener(this));
		cameraButton = (ImageButton) findViewById(R.id.Camera);
		cameraButton.setOnClickListener(new CameraClickListener(this));

		// Counts launches and shows the dialog once, on the sixth start
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		int ACCESS_COUNT = settings.getInt("ACCESS_COUNT", 0);
		// Counting stops once the stored value reaches 7, so later launches neither write the
		// counter nor reach the dialog check.
		if (ACCESS_COUNT <= 6) {
			ACCESS_COUNT++;

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("ACCESS_COUNT", ACCESS_COUNT);
			editor.commit();
			if (ACCESS_COUNT == 6) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.dearuser_title)
						.setMessage(R.string.dearuser_content)
						.setPositiveButton(R.string.dearuser_OK,
								new OpenAppUrlListener(this))
						.setNegativeButton(R.string.dearuser_skip,
								new DismissDialogListener(this)).create()
						.show();

			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
