/*
 * Stand-in for Google Mobile Ads' interstitial (see AdView): no ad ever loads, so none is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false in this stub, unlike Google's, which returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
