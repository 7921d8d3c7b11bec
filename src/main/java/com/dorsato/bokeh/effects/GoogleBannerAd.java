/*
 * Looks up the banner in the activity's current layout and starts loading an ad into it, so it
 * must be built after setContentView, or adView stays null.
 */
package com.dorsato.bokeh.effects;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The screen's banner. adView stays null when the layout has none.
 */
public class GoogleBannerAd
{

	public AdView adView;

	public GoogleBannerAd(Activity activity)
	{
		adView = (AdView) activity.findViewById(R.id.adView);
		if (adView != null)
		{
			adView.loadAd(new AdRequest.Builder().build());
		}
	}
}
