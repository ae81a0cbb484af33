// Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves. The ad
// service is not rebuilt: this view shows nothing and ignores what it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Size and unit id are dropped, and loadAd never checks them, while the SDK's view throws if
	 * either is unset when loading.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** No ad is fetched. */
	public void loadAd(AdRequest request) {
	}
}
