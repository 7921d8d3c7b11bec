/*
 * Stand-in for the Chartboost SDK, which no registry here serves; ad services are not rebuilt.
 * It holds only the members that the app calls and never shows an ad.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * Empty in this stub, while Chartboost's shows an interstitial for the location.
	 */
	public static void showInterstitial(String location) {
	}

	/** No ad is ever on screen, so the back press is never consumed. */
	public static boolean onBackPressed() {
		return false;
	}
}
