/*
 * Constructing an instance starts loading an interstitial ad at once, so every new instance makes
 * one ad request.
 */
package com.norlaNo.iptvemag.UIitils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests a full-screen ad under the banners' ad unit and shows it once it has loaded.
 */
public class Instertitial {

	private final InterstitialAd interstitial;

	public Instertitial(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown the moment it loads; since only onAdLoaded is overridden, a
				// failed load shows nothing.
				interstitial.show();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
