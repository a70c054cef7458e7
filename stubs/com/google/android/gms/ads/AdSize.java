// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), with only the members
// this app calls. An ad service is not rebuilt and no run here may reach Google's ad servers:
// it requests nothing and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	/**
	 * Fixed at 50 dp; the SDK's smart banner height varies with screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
