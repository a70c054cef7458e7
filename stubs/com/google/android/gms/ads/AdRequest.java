// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), with only the members
// this app calls. An ad service is not rebuilt and no run here may reach Google's ad servers:
// it requests nothing and shows no ad.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
