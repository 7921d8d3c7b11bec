/*
 * Robolectric tests of the editor with native graphics, so bitmaps hold real pixels that can be
 * counted, compared, saved and decoded. Each test writes a solid blue JPEG, opens QuickActivity or
 * CustomActivity on its path through the ImageUri extra, and drives it with clicks and touches,
 * checking the layout size, the overlay bitmap, the brush images, the saved files and the share
 * intent. open and writeJpeg are public and static so LazyAdTest opens the editor the same way.
 */
package com.dorsato.bokeh.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickActivityTest {

	/**
	 * Runs before every test: with no active network the editor does not start the ad screen,
	 * which LazyAdTest waits for when a network is present, so started-activity checks here see
	 * only the editor's own starts.
	 */
	@Before
	public void networkOff() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	public static String writeJpeg(int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour is enough, since the tests look at sizes and the overlay, not at the
		// photo's pixels.
		photo.eraseColor(Color.BLUE);
		File file = File.createTempFile("photo", ".jpg");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	public static <T extends QuickActivity> T open(Class<T> editor, String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("ImageUri", path);
		// visible attaches the window so views are laid out and get real widths and heights.
		T activity = Robolectric.buildActivity(editor, intent).setup().visible().get();
		// Runs what the editor posted to the main looper while starting, so layout and overlay are
		// ready when the test begins.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private QuickActivity openLandscape() throws Exception {
		// 300x200 is a landscape photo, wider than tall.
		return open(QuickActivity.class, writeJpeg(300, 200));
	}

	/**
	 * One down event and five moves 5 pixels apart along row y: from (100, 100) the moves land at
	 * x 105, 110, 115, 120 and 125. No ACTION_UP is sent.
	 */
	private static void drag(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, x + 5 * i, y, 0));
		}
	}

	/**
	 * Counts pixels whose alpha is not zero; the overlay starts fully transparent, so 0 means
	 * nothing has been painted.
	 */
	private static int paintedPixels(Bitmap overlay) {
		int painted = 0;
		for (int x = 0; x < overlay.getWidth(); x++)
			for (int y = 0; y < overlay.getHeight(); y++)
				if (Color.alpha(overlay.getPixel(x, y)) != 0)
					painted++;
		return painted;
	}

	private static int background(View view) {
		// getCreatedFromResId gives the resource the background drawable was loaded from, so
		// backgrounds are compared as resource ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void editorFitsTheLayoutToLandscapeAndPortraitPhotos() throws Exception {
		QuickActivity quick = openLandscape();
		int screenWidth = quick.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quick.findViewById(R.id.MainLayout).getLayoutParams();
		// Landscape photos fill the screen width and keep their ratio: on a 320-pixel-wide screen
		// a 300x200 photo gets height (int)(200/300*320) = 213.
		assertEquals(screenWidth, params.width);
		assertEquals((int) (200f / 300f * screenWidth), params.height);
		// The overlay bitmap has the layout's size, so overlay pixels match layout pixels one to
		// one.
		assertEquals(params.width, quick.bitmap.getWidth());
		assertEquals(params.height, quick.bitmap.getHeight());
		assertEquals(0, paintedPixels(quick.bitmap));

		CustomActivity custom = open(CustomActivity.class, writeJpeg(200, 300));
		int screenHeight = custom.getResources().getDisplayMetrics().heightPixels;
		params = (RelativeLayout.LayoutParams) custom.findViewById(R.id.MainLayout).getLayoutParams();
		// Portrait photos take the screen height less 160, and a width of the ratio times the full
		// screen height less 160: on a 470-pixel-high screen that is height 310 and width
		// (int)(313.33 - 160) = 153.
		assertEquals((int) (200f / 300f * screenHeight - 160), params.width);
		assertEquals(screenHeight - 160, params.height);
		assertEquals(params.height, custom.bitmap.getHeight());
	}

	@Test
	public void aPhotoThatCannotBeDecodedClosesTheEditor() throws Exception {
		// An empty file gives no bitmap, and the editor finishes instead of showing it.
		File notAnImage = File.createTempFile("photo", ".jpg");
		notAnImage.deleteOnExit();
		assertTrue(open(QuickActivity.class, notAnImage.getPath()).isFinishing());
	}

	@Test
	public void dragPaintsDotsOnTheOverlay() throws Exception {
		QuickActivity quick = openLandscape();
		drag(quick.findViewById(R.id.MainImageView), 100, 100);
		// The drag runs from (100, 100) to (125, 100), inside the layout, so its dots land on the
		// overlay.
		assertTrue(paintedPixels(quick.bitmap) > 0);
	}

	@Test
	public void shapeButtonsSwapTheBrushAndHighlightThemselves() throws Exception {
		QuickActivity quick = openLandscape();
		// The four arrays run in parallel: index i holds one shape's button, its normal and hover
		// backgrounds, and its brush image.
		int[] buttons = { R.id.heartBtn, R.id.circuleBtn, R.id.hexaganBtn, R.id.sparkBtn };
		int[] normal = { R.drawable.br_1_normal, R.drawable.br_2_normal, R.drawable.br_3_normal, R.drawable.br_4_normal };
		int[] hover = { R.drawable.br_1_hover, R.drawable.br_2_hover, R.drawable.br_3_hover, R.drawable.br_4_hover };
		int[] brushes = { R.drawable.heart_1, R.drawable.circule_1, R.drawable.hexagan_1, R.drawable.spark_1 };
		for (int chosen = 0; chosen < buttons.length; chosen++) {
			quick.findViewById(buttons[chosen]).performClick();
			for (int i = 0; i < buttons.length; i++)
				assertEquals(i == chosen ? hover[i] : normal[i], background(quick.findViewById(buttons[i])));
			// imageBitmap1 is static, so the chosen brush lives beyond this activity; sameAs
			// compares it pixel by pixel with a fresh decode of the resource.
			assertTrue(QuickActivity.imageBitmap1.sameAs(BitmapFactory.decodeResource(quick.getResources(), brushes[chosen])));
		}
	}

	@Test
	public void arrowShowsThenHidesTheShapeButtons() throws Exception {
		QuickActivity quick = openLandscape();
		View arrow = quick.findViewById(R.id.btn_arrow);
		View panel = quick.findViewById(R.id.sideBtn);
		// The shape panel starts hidden; each arrow click toggles it and swaps the arrow's own
		// background between hover and normal.
		assertEquals(View.GONE, panel.getVisibility());
		arrow.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.arrow_hover_btn, background(arrow));
		arrow.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.arrow_normal_btn, background(arrow));
	}

	@Test
	public void resetClearsTheOverlay() throws Exception {
		QuickActivity quick = openLandscape();
		drag(quick.findViewById(R.id.MainImageView), 100, 100);
		// Reset makes the whole overlay transparent again.
		quick.findViewById(R.id.btn_reset).performClick();
		assertEquals(0, paintedPixels(quick.bitmap));
	}

	@Test
	public void saveWritesNumberedImagesOfTheLayoutsSize() throws Exception {
		// Mounted storage sends saves into a folder named after the app on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuickActivity quick = openLandscape();
		View layout = quick.findViewById(R.id.MainLayout);
		File folder = new File(Environment.getExternalStorageDirectory(), quick.getString(R.string.app_name));
		// Each save takes the next number: the first click writes Bokeh_effects_1.png, the second
		// Bokeh_effects_2.png, and imageSaveFile follows the latest.
		for (int n = 1; n <= 2; n++) {
			quick.findViewById(R.id.btn_save).performClick();
			File saved = new File(folder, "Bokeh_effects_" + n + ".png");
			assertEquals(saved, quick.imageSaveFile);
			Bitmap image = BitmapFactory.decodeFile(saved.getPath());
			// The saved image has the layout's size, not the photo's 300x200.
			assertEquals(layout.getWidth(), image.getWidth());
			assertEquals(layout.getHeight(), image.getHeight());
			// Each saved path is passed to the media scanner so other apps can find the image.
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save to : "));
	}

	@Test
	public void saveWithoutMountedStorageKeepsTheImageInPrivateFiles() throws Exception {
		QuickActivity quick = openLandscape();
		quick.findViewById(R.id.btn_save).performClick();
		// Without mounted storage the image goes to private files under the bare prefix, with no
		// number or extension, and still decodes.
		assertEquals(new File(quick.getFilesDir(), "Bokeh_effects_"), quick.imageSaveFile);
		assertNotNull(BitmapFactory.decodeFile(quick.imageSaveFile.getPath()));
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndLeavesNothingToShare() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuickActivity quick = openLandscape();
		File folder = new File(Environment.getExternalStorageDirectory(), quick.getString(R.string.app_name));
		// First the temp file, then the first saved file, is a folder in the way.
		for (File blocked : new File[] { quick.imageFile, new File(folder, "Bokeh_effects_1.png") }) {
			// Deleting and then making directories turns the path into a folder, so opening it as
			// a file for writing fails.
			blocked.delete();
			blocked.mkdirs();
			quick.findViewById(R.id.btn_save).performClick();
			// A failed save says so and leaves nothing that share will accept.
			assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
			quick.findViewById(R.id.btn_share).performClick();
			assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
			// Removing the folder again lets the next round reach its own blocked path.
			blocked.delete();
		}
	}

	@Test
	public void shareNeedsASaveAndThenOffersTheSavedFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuickActivity quick = openLandscape();
		// Share before any save only shows a toast and starts nothing.
		quick.findViewById(R.id.btn_share).performClick();
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(quick).getNextStartedActivity());

		quick.findViewById(R.id.btn_save).performClick();
		quick.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(quick).getNextStartedActivity();
		// Share wraps an ACTION_SEND in a chooser, with the saved file as a file Uri stream.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(quick.imageSaveFile), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backClosesTheEditor() throws Exception {
		QuickActivity quick = openLandscape();
		quick.onBackPressed();
		// isFinishing shows the back press asked the editor to finish.
		assertTrue(quick.isFinishing());
	}
}
