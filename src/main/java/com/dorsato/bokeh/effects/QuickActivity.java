/*
 * Shows the picked photo as the background of MainLayout, with a transparent overlay bitmap of the
 * same size on top in imageView; each finger move passes its coordinates to
 * BokehEffectActivity.BokehEffect. The canvas, paint, shape bitmaps, color list and imageView live
 * in static fields that onCreate fills, so they can be reached without an instance of this
 * activity. The shape buttons swap the imageBitmap1/imageBitmap2 pair, and reset clears the
 * overlay. Saving captures the layout's drawing cache (photo plus overlay) into imageFile, then
 * copies it to a numbered file in the app folder; sharing uses that saved file, so it needs a
 * successful save first.
 */
package com.dorsato.bokeh.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarotia.Accounts;
import com.quarotia.LazyAd;
import com.chartboost.sdk.Chartboost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuickActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener
{

	/**
	 * Static so they can be reached without an instance; each onCreate replaces them.
	 */
	static ImageView imageView;
	/**
	 * Hold the coordinates of the latest move event, set in onTouch.
	 */
	float downx = 0;
	float downy = 0;
	float upx = 0;
	float upy = 0;

	// Saved picture name prefix
	public static final String PHOTO_FILE_NAME = "Bokeh_effects_";
	static Canvas canvas;
	static Paint paint;
	static Bitmap imageBitmap1, imageBitmap2;
	protected static String[] commonSrc;
	Bitmap ColorBitmap;
	Bitmap bitmap;
	protected static int color;
	protected static String color1;
	ImageView target;
	/**
	 * Scaled size from onCreate: temHeight is set for landscape or square photos, temWidth for
	 * portrait ones.
	 */
	float temHeight, temWidth;
	public File imageFile;
	private RelativeLayout MainLayout;
	private Display display;
	private Point size;
	private int Dwidth, Dheight;
	public File imageSaveFile = null;
	private boolean btnVisiable = false;
	private GoogleBannerAd bannerad;
	private GoogleAd googleAd;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick);

		bannerad = new GoogleBannerAd(this);
		googleAd = new GoogleAd(this);
		googleAd.loadInterstitial();
		imageView = (ImageView) findViewById(R.id.MainImageView);
		MainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
		findViewById(R.id.btn_reset).setOnClickListener(this);
		findViewById(R.id.heartBtn).setOnClickListener(this);
		findViewById(R.id.circuleBtn).setOnClickListener(this);
		findViewById(R.id.hexaganBtn).setOnClickListener(this);
		findViewById(R.id.sparkBtn).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_arrow).setOnClickListener(this);

		// The path comes from MainActivity's "ImageUri" extra; if it cannot be decoded the
		// activity finishes here, before any null bitmap reaches the sizing code below.
		String ImagePath = getIntent().getExtras().getString("ImageUri");
		Bitmap Orignalbitmap = resizeImage(ImagePath);
		if (Orignalbitmap == null)
		{
			Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		size = new Point();
		// Display.getSize is used from API 13 on; older devices fall back to the deprecated
		// getters.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			display.getSize(size);
			Dwidth = size.x;
			Dheight = size.y;

		}
		else
		{
			Dwidth = display.getWidth(); // deprecated
			Dheight = display.getHeight(); // deprecated
		}

		// Landscape or square photos fill the display width with height kept in proportion: a
		// 1500x1000 decode on a 1080-wide screen gives temHeight 1000/1500*1080 = 720, so the
		// photo, overlay bitmap and layout are all 1080x720.
		if (Orignalbitmap.getWidth() >= Orignalbitmap.getHeight())
		{
			temHeight = ((float) Orignalbitmap.getHeight() / Orignalbitmap
					.getWidth()) * Dwidth;
			Orignalbitmap = ThumbnailUtils.extractThumbnail(Orignalbitmap,
					Dwidth, (int) (temHeight));
			bitmap = Bitmap.createBitmap(Dwidth, (int) (temHeight),
					Bitmap.Config.ARGB_8888);

			// Fixed Relative Layout According Image Dimention
			RelativeLayout.LayoutParams newLayout = new RelativeLayout.LayoutParams(
					Dwidth, (int) temHeight);
			newLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			MainLayout.setLayoutParams(newLayout);
			MainLayout.setBackgroundDrawable(new BitmapDrawable(Orignalbitmap));

		}
		else
		{
			// Portrait photos are sized from the display height, then 160 px is taken off both
			// dimensions: a 1000x1500 decode on a 1920-high screen gives 1280 - 160 = 1120 wide
			// and 1760 high, and extractThumbnail scales and centre-crops to that size.
			temWidth = ((float) Orignalbitmap.getWidth() / Orignalbitmap
					.getHeight())
					* Dheight;
			temWidth = temWidth - 160;
			Orignalbitmap = ThumbnailUtils.extractThumbnail(Orignalbitmap,
					(int) (temWidth), Dheight - 160);
			bitmap = Bitmap.createBitmap((int) (temWidth), Dheight - 160,
					Bitmap.Config.ARGB_8888);

			// Fixed Relative Layout According Image Dimention
			RelativeLayout.LayoutParams newLayout = new RelativeLayout.LayoutParams(
					(int) temWidth, Dheight - 160);
			newLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			MainLayout.setLayoutParams(newLayout);
			MainLayout.setBackgroundDrawable(new BitmapDrawable(Orignalbitmap));
		}
		// Drawing on this canvas changes only the overlay bitmap that imageView shows, never the
		// photo in the layout background.
		canvas = new Canvas(bitmap);
		paint = new Paint();
		paint.setColor(Color.GREEN);

		imageView.setImageBitmap(bitmap);

		imageBitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.circule_1);
		imageBitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.circule_2);
		imageView.setOnTouchListener(this);

		// Loaded from the colorArray resource; nothing in this class reads it.
		commonSrc = getResources().getStringArray(R.array.colorArray);

		CreateDir();
		if (isNetworkAvailable())
		{
			new LazyAd(this, getApplicationContext().getPackageName(),
					Accounts.BONANZA_APPS);
		}
	}

	/**
	 * Returns true only when there is an active network and it reports connected; no active
	 * network gives false.
	 */
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * imageFile is where saveImage writes its JPEG; on mounted storage opening and closing a
	 * stream creates it empty right away, truncating any earlier content.
	 */
	private void CreateDir()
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
			imageFile = new File(external_dir + "/"
					+ this.getString(R.string.app_name) + "/temp/",
					"TEMP_PHOTO_FILE_NAME1");
			try
			{
				FileOutputStream fos = new FileOutputStream(imageFile);
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			imageFile = new File(this.getFilesDir(), "TEMP_PHOTO_FILE_NAME1");
		}
	}

	/**
	 * A bounds-only decode reads the size, then both sides are halved until each is at most 1500
	 * while scale doubles: 4000x3000 becomes 2000x1500 (scale 2), then 1000x750 (scale 4), so the
	 * real decode uses inSampleSize 4.
	 */
	private Bitmap resizeImage(String imagePath)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 1500;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true)
		{
			if (width_tmp <= REQUIRED_SIZE && height_tmp <= REQUIRED_SIZE)
			{
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(imagePath, o2);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only ACTION_MOVE draws, so a tap without movement adds nothing; returning true keeps
		// later events of the gesture coming to this listener.
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				downx = event.getX();
				downy = event.getY();
				BokehEffectActivity.BokehEffect(downx, downy);
				break;
			default:
				break;
	
		}
		return true;
	}

	private void ResetBtn()
	{
		// All four shape buttons go back to their normal background so that only the one
		// highlighted after this call shows hover.
		findViewById(R.id.heartBtn).setBackgroundResource(
				R.drawable.br_1_normal);
		findViewById(R.id.circuleBtn).setBackgroundResource(
				R.drawable.br_2_normal);
		findViewById(R.id.hexaganBtn).setBackgroundResource(
				R.drawable.br_3_normal);
		findViewById(R.id.sparkBtn).setBackgroundResource(
				R.drawable.br_4_normal);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_save:
			saveImage();
			googleAd.displayInterstitial();
			break;
		case R.id.btn_share:
			shareImage();
			googleAd.displayInterstitial();
			break;
		case R.id.heartBtn:
			ResetBtn();
			findViewById(R.id.heartBtn).setBackgroundResource(
					R.drawable.br_1_hover);
			// Each shape button decodes a fresh pair into the static imageBitmap1/imageBitmap2,
			// replacing the circle pair set in onCreate.
			imageBitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.heart_1);
			imageBitmap2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.heart_2);
			break;
		case R.id.circuleBtn:
			ResetBtn();
			findViewById(R.id.circuleBtn).setBackgroundResource(
					R.drawable.br_2_hover);
			imageBitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.circule_1);
			imageBitmap2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.circule_2);
			break;
		case R.id.hexaganBtn:
			ResetBtn();
			findViewById(R.id.hexaganBtn).setBackgroundResource(
					R.drawable.br_3_hover);
	
			imageBitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.hexagan_1);
			imageBitmap2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.hexagan_2);
			break;
		case R.id.sparkBtn:
			ResetBtn();
			findViewById(R.id.sparkBtn).setBackgroundResource(
					R.drawable.br_4_hover);
	
			imageBitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.spark_1);
			imageBitmap2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.spark_2);
			break;
		case R.id.btn_arrow:
			// btnVisiable tracks whether the side panel is shown; each press flips it and the
			// arrow image to match.
			if (btnVisiable == false)
			{
				btnVisiable = true;
				findViewById(R.id.sideBtn).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_arrow).setBackgroundResource(
						R.drawable.arrow_hover_btn);
			}
			else
			{
				btnVisiable = false;
				findViewById(R.id.sideBtn).setVisibility(View.GONE);
				findViewById(R.id.btn_arrow).setBackgroundResource(
						R.drawable.arrow_normal_btn);
			}
	
			break;
		case R.id.btn_reset:
			// MULTIPLY with a fully transparent source gives zero alpha everywhere, so the whole
			// overlay is cleared and only the photo background remains.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
			imageView.invalidate();
	
			break;
		default:
			break;
		}
	}

	protected void saveImage()
	{
		// The drawing cache of MainLayout holds both the background photo and the overlay, so the
		// saved image includes the effect.
		MainLayout.setDrawingCacheEnabled(true);
		int wt = MainLayout.getMeasuredWidth();
		int ht = MainLayout.getMeasuredHeight();
		MainLayout.layout(0, 0, wt, ht);
		Bitmap bitmapImage = MainLayout.getDrawingCache(true);
		try
		{
			FileOutputStream out = new FileOutputStream(imageFile);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			saveFailed();
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored count is incremented and committed before the name is built, so file names
		// run Bokeh_effects_1.png, Bokeh_effects_2.png and so on; a stored 4 saves as
		// Bokeh_effects_5.png.
		int counter = sharedPreferences.getInt("count", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		counter++;
		editor.putInt("count", counter);
		editor.commit();

		String external_dir = Environment.getExternalStorageDirectory()
				.toString();
		// create folder with app name
		String externalPath = external_dir + "/"
				+ this.getString(R.string.app_name);
		File external = new File(externalPath);
		// Creates one level only; the app folder normally exists already because CreateDir made
		// its temp subfolder with mkdirs.
		external.mkdir();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			imageSaveFile = new File(external_dir + "/"
					+ this.getString(R.string.app_name) + "/", PHOTO_FILE_NAME
					+ counter + ".png");
			try
			{
				FileOutputStream fos = new FileOutputStream(imageSaveFile);
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Without mounted storage the name carries no counter, so each save overwrites the
			// same private file.
			imageSaveFile = new File(this.getFilesDir(), PHOTO_FILE_NAME);
		}

		try
		{
			// On a failed copy imageSaveFile is cleared, so shareImage refuses until a later save
			// succeeds.
			copyFile(imageFile, imageSaveFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			imageSaveFile = null;
			saveFailed();
			return;
		}
		// The layout is re-centred at the captured size, undoing the layout(0, 0, ...) call made
		// for the capture.
		RelativeLayout.LayoutParams newLayout = new RelativeLayout.LayoutParams(
				bitmapImage.getWidth(), bitmapImage.getHeight());
		newLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		MainLayout.setLayoutParams(newLayout);
		MainLayout.setDrawingCacheEnabled(false);
		Toast.makeText(this, "Save to : " + external_dir, Toast.LENGTH_SHORT)
				.show();

		try
		{
			// Asks the media scanner to index the new file so gallery apps can list it; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[]
					{ imageSaveFile.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						@Override
						public void onScanCompleted(String path, Uri uri)
						{
						}
					});
		}
		catch (Exception e)
		{
			Log.i("inCathc Block", "Hello welcome in catch blocke");
			System.out.println("error is==" + e);
		}
	}

	/**
	 * Ends a save that could not write: the layout goes back to its place and the user is told.
	 */
	private void saveFailed()
	{
		MainLayout.setDrawingCacheEnabled(false);
		MainLayout.requestLayout();
		Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
	}

	public void copyFile(File src, File dst) throws IOException
	{
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		// Copying stops when read returns zero or less; both streams are closed after the loop
		// completes.
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	public void shareImage()
	{
		// imageSaveFile is set only by saveImage, so before any save the user is told to save
		// first.
		if (imageSaveFile != null)
		{
			Uri myUri = Uri.fromFile(imageSaveFile);
			Share_image share_dialog = new Share_image(QuickActivity.this,
					myUri);
			share_dialog.show();
	
		}
		else
		{
			Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pause the AdView.
		if (bannerad.adView != null)
		{
			bannerad.adView.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resume the AdView.
		if (bannerad.adView != null)
		{
			bannerad.adView.resume();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Destroy the AdView.
		if (bannerad.adView != null)
		{
			bannerad.adView.destroy();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}
}
