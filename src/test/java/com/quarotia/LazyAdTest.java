/*
 * Robolectric tests of the com.quarotia ad screen, fed by a local FeedServer reached through the
 * JVM's HTTP proxy properties. With a network present, the editor fetches the feed, keeps one ad
 * in DownloadAds.apps and starts the ad screen, which loads that ad's image and sends a tap to the
 * market. Further tests cover the exit animation, the options menu, how Accounts chooses the feed
 * URL, and a feed too short to give an ad.
 */
package com.quarotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dorsato.bokeh.effects.QuickActivity;
import com.dorsato.bokeh.effects.QuickActivityTest;

import adfeed.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LazyAdTest {

	private static final String OWN_PACKAGE = "com.dorsato.bokeh.effects";
	private FeedServer feed;

	/** DownloadAds stores an App before it starts the ad screen. */
	@Before
	public void noAdYet() {
		// apps is static, so it is reset before each test; otherwise one test's ad would carry
		// into the next.
		DownloadAds.apps = new App();
	}

	@After
	public void stopFeed() {
		// Clearing the proxy keeps later tests from sending requests to a server that has stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// feed is null in tests that never serve. stopFeed is also called inside a test between
		// two serves; the next serve replaces feed, so this call stops only the latest server.
		if (feed != null)
			feed.stop();
	}

	private static File png(int color) throws Exception {
		// A 40x30 solid image; its colour is what the ad screen test reads back at pixel (0, 0).
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		File file = File.createTempFile("adimage", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Serves the given ads, a red image first and a green one second; the feed URLs go to it. */
	private void serve(String... packages) throws Exception {
		File[] images = { png(Color.RED), png(Color.GREEN) };
		// copyOf trims the two images to the number of packages, so a single package gets only the
		// red image, and more than two get null images.
		feed = new FeedServer(0, packages, Arrays.copyOf(images, packages.length));
		// With the proxy set, every http request to a non-local host goes to this loopback server,
		// which answers by path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(feed.getPort()));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 25 ms of real sleep plus 25 ms of main-looper time, about 5 seconds,
		// so background threads can finish and their posts to the UI thread can run; the final
		// assertion fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the editor with the network on and returns the ad screen that it starts. */
	private Intent openEditorForAd() throws Exception {
		final QuickActivity editor = QuickActivityTest.open(QuickActivity.class, QuickActivityTest.writeJpeg(300, 200));
		// The ad screen starts only after a background feed request, so the test polls for it.
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent ad = shadowOf(editor).getNextStartedActivity();
		// The ad screen is com.quarotia's MainActivity, not the app's start screen of the same
		// name.
		assertEquals(MainActivity.class.getName(), ad.getComponent().getClassName());
		return ad;
	}

	@Test
	public void editorShowsTheFirstAdUnlessItIsTheRunningApp() throws Exception {
		// The first ad is the running app itself, so it is skipped and the second is kept, with an
		// image URL ending in /image/1.
		serve(OWN_PACKAGE, "com.example.second");
		openEditorForAd();
		assertEquals("com.example.second", DownloadAds.apps.getPkgName());
		assertTrue(DownloadAds.apps.getImgUrl().endsWith("/image/1"));
		// Stopped here so the next serve can start a fresh server with different ads.
		stopFeed();

		serve("com.example.first", OWN_PACKAGE);
		openEditorForAd();
		assertEquals("com.example.first", DownloadAds.apps.getPkgName());
		assertTrue(DownloadAds.apps.getImgUrl().endsWith("/image/0"));
	}

	@Test
	public void adScreenShowsTheServedImageAndATapOpensTheMarket() throws Exception {
		serve("com.example.first", "com.example.second");
		// The intent the editor sent is used to build the ad screen, as the system would.
		MainActivity ad = Robolectric.buildActivity(MainActivity.class, openEditorForAd()).setup().visible().get();
		final ImageView image = ad.findViewById(R.id.appAd);
		waitFor(() -> image.getDrawable() != null);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.AppAdlyt).getVisibility());
		// Red is the first ad's image at /image/0, so the ad screen shows the ad DownloadAds kept.
		assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

		image.performClick();
		Intent market = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// A tap asks for the ad's package through a market URI.
		assertEquals("market://details?id=com.example.first", market.getDataString());
	}

	@Test
	public void closeAndBackFinishOnceTheExitAnimationEnds() throws Exception {
		// Round 0 uses the close button and round 1 the back key; both must wait for the exit
		// animation.
		for (int close = 0; close < 2; close++) {
			MainActivity ad = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
			if (close == 0)
				ad.findViewById(R.id.AdClose).performClick();
			else
				ad.onBackPressed();
			// Not finishing at once shows the finish waits for the animation; one second of looper
			// time is enough for it to end.
			assertFalse(ad.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(ad.isFinishing());
		}
	}

	@Test
	public void optionsMenuIsInflated() {
		MainActivity ad = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(ad);
		assertTrue(ad.onCreateOptionsMenu(menu));
		// The inflated menu holds exactly one item.
		assertEquals(1, menu.size());
	}

	@Test
	public void eachAccountHasItsOwnFeedAndAnUnknownOneNone() {
		Set<String> urls = new HashSet<>();
		// Loops over every account value from BONANZA_TEST to MUD_BRICK; five distinct URLs means
		// no two accounts share a feed.
		for (int account = Accounts.BONANZA_TEST; account <= Accounts.MUD_BRICK; account++) {
			Accounts.ACCOUNT = account;
			assertNotNull(Constants.getServiceUrl());
			urls.add(Constants.getServiceUrl());
		}
		assertEquals(5, urls.size());
		// A value one past the last account has no feed URL.
		Accounts.ACCOUNT = Accounts.MUD_BRICK + 1;
		assertNull(Constants.getServiceUrl());
	}

	@Test
	public void aFeedWithOneAttachmentGivesNoAd() throws Exception {
		serve("com.example.only");
		Accounts.ACCOUNT = Accounts.BONANZA_APPS;
		// doInBackground is called straight on the test thread; a feed with only one attachment
		// gives null, so no ad.
		assertNull(new DownloadAds(RuntimeEnvironment.getApplication()).doInBackground());
	}
}
