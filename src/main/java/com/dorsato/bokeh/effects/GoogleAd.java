/*
 * Wraps one interstitial made for the given activity: loadInterstitial starts a request and
 * displayInterstitial shows the ad only if that load has already finished, so a call made too
 * early shows nothing.
 */
package com.dorsato.bokeh.effects;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen interstitial, shown only once it has loaded.
 */
public class GoogleAd
{

	private InterstitialAd interstitial;

	public GoogleAd(Activity activity)
	{
		interstitial = new InterstitialAd(activity);
	}

	public void loadInterstitial()
	{
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void displayInterstitial()
	{
		if (interstitial.isLoaded())
		{
			interstitial.show();
		}
	}
}
