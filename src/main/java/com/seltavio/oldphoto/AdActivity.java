/*
 * Holds the one AdView that all screens share and, when started normally, forwards straight to
 * Entry. The constructor and onCreate store the current activity in a static field, and getAdView
 * uses it as the context for building the view. restart relaunches this activity with a "restart"
 * extra, so it rebuilds that instance and the view and then finishes at once without opening
 * Entry.
 */
package com.seltavio.oldphoto;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdActivity extends Activity {

	/**
	 * Built lazily by getAdView and reused afterwards; BaseActivity moves it from one layout to
	 * another.
	 */
	public static AdView adView;
	public static AdActivity instance;

	public static void restart(Context context) {
		Intent intent = new Intent();
		intent.putExtra("restart", true);
		intent.setComponent(new ComponentName(context.getApplicationContext(),
				AdActivity.class));
		context.startActivity(intent);
	}

	public static AdView getAdView() {
		try {
			if (adView == null) {
				// If the constructor throws, adView stays null and callers get null back.
				adView = new AdView(instance);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			}
		} catch (VerifyError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adView;
	}

	public AdActivity() {
		super();
		instance = this;
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		instance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				if (adView == null) {
					adView = getAdView();
				}
			} catch (VerifyError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = getIntent();
		if (intent != null && intent.getBooleanExtra("restart", false)) {
			finish();
		} else {
			Intent i = new Intent(this, Entry.class);
			startActivity(i);
			finish();
		}
	}
}
