/*
 * Static settings set by LazyAd and read by the ad download: the account that chooses the feed,
 * and the host package.
 */
package com.quarotia;

public class Accounts {
	public static int ACCOUNT=1;
	public static final int BONANZA_TEST=0;
	
	public static final int BONANZA_FUNBOX=1;
	public static final int BONANZA_APPS=2;
	public static final int MOB_MEDIA=3;
	public static final int  MUD_BRICK=4;
	
	
	
	public static String currentAppPackage;

	
}
