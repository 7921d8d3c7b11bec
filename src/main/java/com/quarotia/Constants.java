/*
 * Holds the JSON field names and feed addresses for the ad download; getServiceUrl picks the feed
 * from the current Accounts.ACCOUNT value.
 */
package com.quarotia;

public final class Constants {

	// All static variables
	public static final String URL_GET_ALL__ACTIVE_APPS = "http://ads-host.example/test/?json=get_post&post_id=4805&custom_fields=myfield&include=attachments&dev=1";

	// JSON Node names
	public static final String appPkgName = "attachments";
	public static final String packname = "title";
	public static final String appImageLink = "url";
	public static final String serviceURL = URL_GET_ALL__ACTIVE_APPS;
	public static String image_url = "http://api.androidhive.info/images/sample.jpg";
	/**
	 * Compares Accounts.ACCOUNT with each account constant in turn; with the default of 1 it
	 * returns the BONANZA_FUNBOX feed. Any value outside 0..4 yields null. It is called on the
	 * download's background thread, so Accounts must be set before the task is executed.
	 */
	public static String getServiceUrl() {
		if (Accounts.ACCOUNT == Accounts.BONANZA_TEST) {
			return "http://ads.vendor.example/json";
						
		} else if (Accounts.ACCOUNT == Accounts.BONANZA_FUNBOX) {
			return "http://www.vendor.example/site1/?json=get_post&post_id=5&custom_fields=myfield&include=attachments&dev=1";
			
		} else if (Accounts.ACCOUNT == Accounts.BONANZA_APPS) {
			return "http://www.vendor.example/site2/?json=get_post&post_id=6&custom_fields=myfield&include=attachments&dev=1";
			
		} else if (Accounts.ACCOUNT == Accounts.MOB_MEDIA) {
			return "http://www.vendor.example/site3/?json=get_post&post_id=5&custom_fields=myfield&include=attachments&dev=1";
			
		} else if (Accounts.ACCOUNT ==Accounts.MUD_BRICK) {
			return "http://www.vendor.example/site4/?json=get_post&post_id=5&custom_fields=myfield&include=attachments&dev=1";
			
		}
		else return null;
	}
}
