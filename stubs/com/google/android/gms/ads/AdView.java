// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), with only the members
// this app calls. An ad service is not rebuilt and no run here may reach Google's ad servers:
// it requests nothing and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Empty here; the SDK's loadAd fetches and displays a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
