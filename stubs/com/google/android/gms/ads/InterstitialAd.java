// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), with only the members
// this app calls. An ad service is not rebuilt and no run here may reach Google's ad servers:
// it requests nothing and shows no ad.
// It counts the ads requested, so a host can see that one was asked for; none ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public static int requested;

	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		requested++;
	}

	/**
	 * Empty here; the SDK's show() puts a loaded interstitial on screen.
	 */
	public void show() {
	}
}
