// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), with only the members
// this app calls. An ad service is not rebuilt and no run here may reach Google's ad servers:
// it requests nothing and shows no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
