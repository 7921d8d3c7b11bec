/*
 * Stores the account and host package in Accounts, then starts the download, which reads them
 * afterward.
 */
package com.quarotia;

import android.content.Context;

public class LazyAd {

	
	public LazyAd(Context context,String currentAppPackage,int AccountType) {
		Accounts.ACCOUNT=AccountType;
		Accounts.currentAppPackage=currentAppPackage;
		new DownloadAds(context).execute();
	}
	
}
