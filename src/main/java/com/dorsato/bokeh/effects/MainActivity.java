/*
 * Starts the app: the two main buttons pick an editing mode, a dialog then offers camera or
 * gallery, and the chosen photo ends up in one temporary file whose absolute path is passed as the
 * "ImageUri" extra to QuickActivity or CustomActivity. createAppDir runs in onCreate before any
 * click can happen, because both the camera branch of onClick and onActivityResult read mFileTemp.
 * The activity is the click listener for its own buttons and for the dialog's buttons, so one
 * onClick serves both screens. quickSelected carries the mode choice across the round trip to the
 * picker or camera, and each lifecycle callback forwards to the ad objects.
 */
package com.dorsato.bokeh.effects;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener
{

	private static final String TAG = "MainActivity";
	// Banner Ads
	private GoogleBannerAd bannerad;
	private GoogleAd googleAd;
	/**
	 * Request codes let onActivityResult tell a gallery pick (1) from a camera capture (2).
	 */
	private static final int REQUEST_CODE_GALLERY = 0x1;
	private static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final String TEMP_PHOTO_FILE_NAME_1 = "Image_1.jpg";
	/**
	 * Set once by createAppDir; both the gallery copy and the camera output land here, so each new
	 * pick overwrites the previous one.
	 */
	public File mFileTemp;
	public File imageSaveFile = null;
	private Dialog dialog;
	private Intent intent;
	/**
	 * True after the quick button, false after the custom one; onActivityResult reads it to choose
	 * the next screen.
	 */
	private boolean quickSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_quickBokeh).setOnClickListener(this);
		findViewById(R.id.btn_custom).setOnClickListener(this);

		createAppDir();
		bannerad = new GoogleBannerAd(this);
		googleAd = new GoogleAd(this);
		googleAd.loadInterstitial();
		// Setup Chartboost app id and signature
		Chartboost.startWithAppId(MainActivity.this, getResources()
				.getString(R.string.CB_APP_ID),
				getResources().getString(R.string.CB_APP_SIGNATURE));
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.onCreate(this);

	}

	/**
	 * Points mFileTemp at Image_1.jpg inside <external storage>/<app_name>/temp when external
	 * storage is mounted, otherwise at the same name in the app's private files directory; the
	 * mkdirs result is not checked.
	 */
	private void createAppDir()
	{
		String external_dir = Environment.getExternalStorageDirectory()
				.toString();
		// create folder with app name
		String externalPath = external_dir + "/"
				+ this.getString(R.string.app_name) + "/temp";
		File external = new File(externalPath);
		external.mkdirs();

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			mFileTemp = new File(external_dir + "/"
					+ this.getString(R.string.app_name) + "/temp/",
					TEMP_PHOTO_FILE_NAME_1);
		}
		else
		{
			mFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME_1);
		}
	}

	@Override
	public void onClick(View v)
	{
		// This activity is registered on both main-screen buttons and, through ImageDialog, on the
		// dialog's two buttons, so every id is handled here.
		switch (v.getId())
		{
			case R.id.btn_quickBokeh:
				quickSelected = true;
				ImageDialog();
				break;
			case R.id.btn_custom:
				quickSelected = false;
				ImageDialog();
				break;
			case R.id.fromgallery:
				// The picker returns the chosen image as a content Uri in data.getData(), which
				// onActivityResult copies into mFileTemp.
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
				dialog.dismiss();
				break;
	
			case R.id.fromcamera:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try
				{
					Uri mImageCaptureUri;
					// With storage mounted the camera writes straight into mFileTemp through a
					// file Uri; otherwise its output goes to
					// InternalStorageContentProvider.CONTENT_URI.
					String state = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(state))
					{
						mImageCaptureUri = Uri.fromFile(mFileTemp);
					}
					else
					{
						mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
					dialog.dismiss();
				}
				catch (ActivityNotFoundException e)
				{
					// If no app handles the capture intent, only a log entry is written and the
					// dialog is still dismissed below.
					Log.d(TAG, "cannot take picture", e);
				}
	
				dialog.dismiss();
				break;
	
			default:
				break;
		}
	}

	private void ImageDialog()
	{
		// A new dialog replaces the field each time, so the dismiss calls in onClick act on the
		// most recently shown one.
		dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.imagepicker_dialog);
		dialog.findViewById(R.id.fromcamera).setOnClickListener(this);
		dialog.findViewById(R.id.fromgallery).setOnClickListener(this);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results leave quickSelected and mFileTemp untouched and start
		// nothing.
		if (resultCode != RESULT_OK) return;
		switch (requestCode)
		{
			case REQUEST_CODE_GALLERY: {
				
				try
				{
					// The picked image is copied into mFileTemp so the next screen can decode it
					// from a plain file path.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					Intent shareActivity;
					if (quickSelected)
					{
						shareActivity = new Intent(getApplicationContext(),
								QuickActivity.class);
					}
					else
					{
						shareActivity = new Intent(getApplicationContext(),
								CustomActivity.class);
					}
					shareActivity.putExtra("ImageUri",
							mFileTemp.getAbsolutePath());
					startActivity(shareActivity);
				}
				catch (Exception e)
				{
					Log.e(TAG, "Error while creating temp file", e);
				}
	
				break;
			}
			// The camera already wrote to the output Uri set in onClick, so only the path is
			// forwarded.
			case REQUEST_CODE_TAKE_PICTURE:
				Intent shareActivity;
				if (quickSelected)
					{
						shareActivity = new Intent(getApplicationContext(),
								QuickActivity.class);
					}
					else
					{
					shareActivity = new Intent(getApplicationContext(),
							CustomActivity.class);
				}
				shareActivity.putExtra("ImageUri", mFileTemp.getAbsolutePath());
				startActivity(shareActivity);
				break;
			default:
				break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes only bytesRead bytes each pass so the last partial buffer is not padded: a 2500-byte
	 * stream goes out as 1024, 1024 and 452. Neither stream is closed here; the caller closes
	 * both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException
	{
	
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	// Lifecycle Of Chartboost Ads
	@Override
	protected void onStart()
	{
		super.onStart();
		Chartboost.onStart(this);
		// Requests an interstitial at the "Default" location each time the activity becomes
		// visible, including on return from the picker or camera.
		Chartboost.showInterstitial("Default");
	
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Chartboost.onStop(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pause the AdView.
		if(bannerad.adView != null){bannerad.adView.pause();}
		Chartboost.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resume the AdView.
		if(bannerad.adView != null){bannerad.adView.resume();}	
		Chartboost.onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Destroy the AdView.
		if(bannerad.adView != null){bannerad.adView.destroy();}
		Chartboost.onDestroy(this);
	}
	
	@Override
	public void onBackPressed()
	{
		// A true result from Chartboost.onBackPressed keeps the activity open; only false lets the
		// default back handling run.
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}
}
