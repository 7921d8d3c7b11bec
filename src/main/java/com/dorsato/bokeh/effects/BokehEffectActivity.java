/*
 * Draws one randomly colored bokeh spot onto a canvas shared through QuickActivity's static
 * fields, at a random offset around a touch point. BokehEffect picks a color and one of two source
 * bitmaps. makeTransparent applies a random alpha, and ColorFilter rotates and tints the result
 * through a drawable. convertToBitmap then renders that drawable back into a bitmap, which is
 * scaled and drawn before the image view is invalidated.
 */
package com.dorsato.bokeh.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class BokehEffectActivity {
	
	/**
	 * Holds the most recently tinted spot; each BokehEffect call overwrites it.
	 */
	static Bitmap ColorBitmap;
	Bitmap bitmap;
	
	private static Bitmap ColorFilter(Bitmap b1, int color){
        
        Matrix matrix = new Matrix();
        // nextInt(70) gives 0..69, so the tilt ranges from -30 to 39 degrees.
        int x = new Random().nextInt(70)-30;
        matrix.postRotate(x);
       
        Bitmap rotatedBitmap = Bitmap.createBitmap( b1, 0, 0, b1.getWidth(),b1.getHeight(), matrix, true);
        Drawable drawable = new BitmapDrawable(rotatedBitmap);
        ColorFilter filter = new LightingColorFilter( color, color );
        drawable.setColorFilter(filter);
        return convertToBitmap(drawable, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());
    }
	 public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
	        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(mutableBitmap);
	        drawable.setBounds(0, 0, widthPixels, heightPixels);
	        drawable.draw(canvas);
	        return mutableBitmap;
	    }
	 public static Bitmap makeTransparent(Bitmap src) {
		 // Alpha falls in 100..254, so each spot is partly see-through but never fully hidden.
		 int value = new Random().nextInt(155)+100;
		
	        int width = src.getWidth();
	        int height = src.getHeight();
	        Bitmap transBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	         Canvas canvas = new Canvas(transBitmap);
	      
	         canvas.drawARGB(0,0,0,0);
	        
	         Paint paint = new Paint();
	         paint.setAlpha(value);
	         canvas.drawBitmap(src, 0f, 0f, paint);
	      
	         return transBitmap;
	     }
	 public static void BokehEffect(float downx2 ,float downy2) {

			Random ran1 = new Random();
			int x = ran1.nextInt(40) - 20;

			Random ran2 = new Random();
			int y = ran2.nextInt(40) - 20;
			
			// Spot side length in pixels, 5 to 54; the tinted bitmap is scaled to this square
			// before drawing.
			int Bitmapsize=new Random().nextInt(50)+5;
		
			int colorPos =new Random().nextInt(30)+2;
			QuickActivity.color1 = QuickActivity.commonSrc[colorPos];
	    	QuickActivity.color = Color.parseColor(QuickActivity.color1);
	    
	    	// colorPos runs 2..31, so for example 4 picks imageBitmap1 and 5 picks imageBitmap2.
	    	if (colorPos%2==0)
	    	ColorBitmap =ColorFilter(makeTransparent(QuickActivity.imageBitmap1),QuickActivity.color);
	    	else
	    		ColorBitmap =ColorFilter(makeTransparent(QuickActivity.imageBitmap2),QuickActivity.color);
			
			QuickActivity.canvas.drawBitmap(Bitmap.createScaledBitmap(ColorBitmap, Bitmapsize, Bitmapsize, false), x + downx2, y + downy2,QuickActivity.paint);
			QuickActivity.imageView.invalidate();
			
		}
	 
}
