// Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves. The ad
// service is not rebuilt: this view shows nothing and keeps only what it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;
	private AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Records the request; no ad is fetched. */
	public void loadAd(AdRequest request) {
		this.lastRequest = request;
	}
}
