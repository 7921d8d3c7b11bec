/*
 * Fetches the ad feed on a background thread and picks one advertised app from it. Then, on the UI
 * thread, it publishes that app through the static apps field and opens MainActivity to show it.
 * LazyAd starts the task, and MainActivity reads apps in onCreate, so apps must be assigned before
 * the activity is started, as onPostExecute does.
 */
package com.quarotia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadAds extends AsyncTask<Void, Void, App> {
	ProgressDialog pd;
	/**
	 * Shared with MainActivity, which reads it once in onCreate; set to null when the fetch fails.
	 */
	public static App apps;

	private Context context;

	public DownloadAds(Context context) {

		this.context = context;
	}

	

	@Override
	protected App doInBackground(Void... params) {
		
		return processJson();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(final App result) {
		super.onPostExecute(result);
		apps = result;
		if(result!=null)		
			context.startActivity(new Intent(context, MainActivity.class));
		
		
	}
	/**
	 * Returns null if any step fails, so that no ad screen opens.
	 */
	private App processJson() {
		Log.i("url", "inside process json");
		
		App app=new App();
		
		try {

			JSONParser jParser = new JSONParser();

			// get JSON data from URL
			JSONObject json = jParser.makeHttpRequest(
					Constants.getServiceUrl(), "GET", null);

			JSONArray itemsArray= json.getJSONObject("post").getJSONArray("attachments");
			
			// Both entries are read before the check, so a feed with fewer than two attachments
			// throws and the method returns null.
			JSONObject firstApp =itemsArray.getJSONObject(0);
			JSONObject secondtApp=itemsArray.getJSONObject(1);
			
			
			
		// Never advertise the app that is currently running
		if(firstApp.getString("title")
					.equals(Accounts.currentAppPackage)) {
			
				app.setPkgName(secondtApp
						.getString("title"));
				Log.i("tag", "" + secondtApp
						.getString("url"));
				app.setImgUrl(secondtApp
						.getString("url"));
				
			

		}

		else  {

				app.setPkgName(firstApp
						.getString("title"));
				Log.i("tag", "" + firstApp
						.getString("url"));
				app.setImgUrl(firstApp
						.getString("url"));

			

		}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return app;
	}

}
