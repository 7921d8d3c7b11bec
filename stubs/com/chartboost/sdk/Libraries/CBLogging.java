/*
 * Stand-in for the Chartboost SDK's logging levels (see com.chartboost.sdk.Chartboost).
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {

	public enum Level {
		/**
		 * Only ALL exists in this stub; the SDK's Level enum also has NONE and INTEGRATION.
		 */
		ALL
	}
}
