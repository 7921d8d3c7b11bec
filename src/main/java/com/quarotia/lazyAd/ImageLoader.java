/*
 * Each DisplayImage call starts its own thread, which downloads the whole image into memory,
 * decodes it scaled down and posts the bitmap through a Handler on the main looper, because views
 * may only be touched on the UI thread. There is no cache and no cancelling, so a view reused for
 * another URL ends up showing whichever download finishes last.
 */
package com.quarotia.lazyAd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an ad image off the UI thread and sets it on its view on the UI thread.
 */
public class ImageLoader {

	private Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * A null URL or a failed download leaves the view as it is.
	 */
	public void DisplayImage(final String url, final ImageView imageView,
			final int width, final int height) {
		if (url == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * Decodes at the largest power-of-two reduction that still covers width x height.
	 */
	private Bitmap download(String url, int width, int height) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			byte[] data = bytes.toByteArray();

			// This first decode reads only the size into outWidth and outHeight and builds no
			// bitmap.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			// Example: a 1000x800 image for 200x150: 500/400 passes, 250/200 passes, 125 is below
			// 200 and stops, so scale is 4 and the bitmap comes out 250x200.
			int scale = 1;
			while (bounds.outWidth / (scale * 2) >= width
					&& bounds.outHeight / (scale * 2) >= height) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.e("ImageLoader", "cannot load " + url, e);
			return null;
		}
	}
}
