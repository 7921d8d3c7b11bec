/*
 * Shows one downloaded app ad full screen, animated in and out. onCreate reads the app chosen by
 * DownloadAds and builds two animations: an entry animation that rotates and slides the ad layout
 * in, and an exit set that slides it out. The entry listener reveals the views and loads the ad
 * image, and the exit listener closes the activity. Tapping the image opens the app's store page,
 * while the close button and the back key both play the exit animation instead of closing at once.
 */
package com.quarotia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarotia.lazyAd.ImageLoader;

public class MainActivity extends Activity {

	
	
	
	public ImageView AppAdView;
	public ImageButton btnClose;
	public App app;
	public RelativeLayout appAdLyt;

	public ImageLoader imageLoader;
	/**
	 * Static handle to the latest instance, assigned at the start of onCreate.
	 */
	public static MainActivity mainObject;

	Rotate3dAnimation rotateAnim;
	Animation animationSlideInLeft, animationSlideOutRight;
	AnimationSet outAnimSet;Rotate3dAnimation outgoingRotateAnim;
	private int Dwidth;
	private int Dheight;
	private Display display;
	private Point size;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonanza_ad);
		
		mainObject = this;
		// to get the Screen Width & Heigth
		getScreenProperty();
		
		
		AppAdView = (ImageView) findViewById(R.id.appAd);
		appAdLyt = (RelativeLayout) findViewById(R.id.AppAdlyt);
		

		// The pivot is the screen centre, so getScreenProperty must fill Dwidth and Dheight before
		// this point; otherwise both are 0 and the pivot sits at the top-left corner.
		rotateAnim = new Rotate3dAnimation(-25, 0, Dwidth / 2.0f,
				Dheight / 2.0f, 200f, false);
		rotateAnim.setDuration(450);
		rotateAnim.setFillAfter(true);
		rotateAnim.setFillBefore(true);

		animationSlideInLeft = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);

		animationSlideInLeft.setFillAfter(true);
		animationSlideInLeft.setFillBefore(true);
		animationSlideInLeft.setDuration(500);

		// Passing true makes both animations share this set's interpolator.
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(rotateAnim);
		animSet.addAnimation(animationSlideInLeft);
		animSet.setAnimationListener(animationSlideInLeftListener);
		appAdLyt.startAnimation(animSet);

		
		
		outgoingRotateAnim = new Rotate3dAnimation(-25, 0, Dwidth / 2.0f,
				Dheight / 2.0f, 200f, false);

		outgoingRotateAnim.setDuration(450);
		outgoingRotateAnim.setFillAfter(true);
		outgoingRotateAnim.setFillBefore(false);

		animationSlideOutRight = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);

		animationSlideOutRight.setFillAfter(true);

		animationSlideOutRight.setDuration(500);
		animationSlideOutRight
				.setAnimationListener(animationSlideOutRightListener);

		// With false, each animation keeps its own interpolator.
		outAnimSet = new AnimationSet(false);
		outAnimSet.addAnimation(animationSlideOutRight);
		outAnimSet.addAnimation(outgoingRotateAnim);
		outAnimSet.setAnimationListener(animationSlideOutRightListener);

		// Taken from the static field once. The click and display handlers below call
		// app.getPkgName and getImgUrl, so DownloadAds must have set it before starting this
		// activity.
		app = DownloadAds.apps;
		
		
		imageLoader = new ImageLoader(getApplicationContext());
		AppAdView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String appUrl = "market://details?id=" + app.getPkgName();

				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(appUrl));
				
				startActivity(marketIntent);
			}
		});

		
		btnClose = (ImageButton) findViewById(R.id.AdClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				appAdLyt.startAnimation(outAnimSet);
			}
		});
	}
	

	@SuppressLint("NewApi")
	private void getScreenProperty() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		size = new Point();
		// HONEYCOMB_MR1 is API 12, so getSize is used from API 13 on, and the older width and
		// height getters below that.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {

			display.getSize(size);
			Dwidth = size.x;
			Dheight = size.y;

		} else {

			Dwidth = display.getWidth(); // deprecated

			Dheight = display.getHeight(); // deprecated
		}
		
	}

	
	Animation.AnimationListener animationSlideInLeftListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
			// The 100 ms delay lets the entry animation begin before the layout and close button
			// are shown and the image is loaded at screen size.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					appAdLyt.setVisibility(View.VISIBLE);
					
					btnClose.setVisibility(View.VISIBLE);
					
					imageLoader.DisplayImage(app.getImgUrl(), AppAdView,Dwidth,
							Dheight);
										
					
				}
			}, 100);

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
		}
	};
	
	Animation.AnimationListener animationSlideOutRightListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {

			
			// This listener is attached both to the slide-out animation and to the exit set, so
			// finish runs when the exit completes.
			finish();

		}
	};

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu1);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Not calling super keeps the back key from closing the activity at once; the exit
		// animation's listener calls finish instead.
		appAdLyt.startAnimation(outAnimSet); 
		
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
