// Stand-in for the Vitamio player (io.vov.vitamio), which no registry here serves. A player and
// renderer are not rebuilt: it decodes nothing and keeps only what the app hands it, with the
// members this app calls.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	/**
	 * Always true; Vitamio checks that its native libraries are ready.
	 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
