/*
 * Base for screens that show the shared banner in a layout container with id ad. Below
 * Gingerbread, showAd just hides that container. Otherwise it borrows the AdView from AdActivity,
 * or restarts AdActivity when its instance is gone. onResume calls showAd again while the
 * container is unset or empty.
 */
package com.seltavio.oldphoto;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public abstract class BaseActivity extends Activity {

	protected AdView adView;
	protected LinearLayout adContainer;

	protected final void showAd() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			adContainer = (LinearLayout) findViewById(R.id.ad);
			if (adContainer != null) {
				adContainer.setVisibility(View.GONE);
			}
		} else {
			try {
				if (AdActivity.instance == null) {
					// adContainer stays unset on this path, so the next onResume tries again once
					// AdActivity has recreated its instance.
					AdActivity.restart(this);
				} else {
					adView = AdActivity.getAdView();
					if (adView != null) {
						// The shared ad view may still be attached to another activity's layout
						ViewGroup parent = (ViewGroup) adView.getParent();
						if (parent != null) {
							parent.removeAllViews();
						}
						adContainer = (LinearLayout) findViewById(R.id.ad);
						if (adContainer != null) {
							adContainer.removeAllViews();
						}
						AdRequest aq = new AdRequest.Builder().build();
						adView.loadAd(aq);
						// A layout without an ad container makes this throw, and the catch below
						// then drops the adView reference.
						adContainer.addView(adView);
					}

				}
			} catch (VerifyError e) {
				if (adView != null) {
					adView = null;
				}
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				if (adView != null) {
					adView = null;
				}
			}
		}
	}

	@Override
	public void onResume() {
		if (adContainer == null
				|| (adContainer != null && adContainer.getChildCount() <= 0)) {
			Log.e("checkAd", "checkAd");
			showAd();
		}

		super.onResume();
	}
}
