/*
 * Robolectric tests of the start screen. Each one drives MainActivity through a mode button, the
 * picker dialog and a faked activity result, then checks which editor starts and what it is given.
 * The mode clicked before the picker decides between QuickActivity and CustomActivity, and the
 * picked image always ends up in mFileTemp, whether it came from the gallery, the camera writing a
 * file, or the camera writing through the provider.
 */
package com.dorsato.bokeh.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup takes the activity through create, start and resume, so its layout is inflated and its
	 * buttons can be clicked.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks a mode button, then a picker button; returns the intent the picker started. */
	private Intent pick(MainActivity activity, int modeButton, int pickerButton) {
		activity.findViewById(modeButton).performClick();
		// getLatestDialog is the picker the mode click just showed; the check after the picker
		// click proves the dialog closes itself.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(pickerButton).performClick();
		assertTrue(!dialog.isShowing());
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertOpensEditor(MainActivity activity, Class<?> editor) {
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(editor.getName(), opened.getComponent().getClassName());
		// The editor gets the temp file's absolute path as a plain string extra named ImageUri,
		// not as a Uri.
		assertEquals(activity.mFileTemp.getAbsolutePath(), opened.getStringExtra("ImageUri"));
	}

	@Test
	public void startShowsBothModeButtons() {
		MainActivity activity = start();
		assertTrue(activity.findViewById(R.id.btn_quickBokeh).isShown());
		assertTrue(activity.findViewById(R.id.btn_custom).isShown());
	}

	@Test
	public void eachModeButtonOpensThePicker() {
		MainActivity activity = start();
		for (int button : new int[] { R.id.btn_quickBokeh, R.id.btn_custom }) {
			activity.findViewById(button).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertTrue(dialog.findViewById(R.id.fromcamera).isShown());
			assertTrue(dialog.findViewById(R.id.fromgallery).isShown());
			// Dismissed so the next round's getLatestDialog and isShowing check see the dialog
			// that round opened.
			dialog.dismiss();
		}
	}

	@Test
	public void galleryPickIsCopiedAndOpensTheChosenEditor() throws Exception {
		// Only JPEG start and end markers around three bytes; the test checks a byte-for-byte
		// copy, not that the image decodes.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		File picked = File.createTempFile("picked", ".jpg");
		picked.deleteOnExit();
		Files.write(picked.toPath(), jpeg);
		MainActivity activity = start();

		Intent request = pick(activity, R.id.btn_quickBokeh, R.id.fromgallery);
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// receiveResult hands the result to the activity as if the gallery had returned it, with a
		// file Uri to the prepared temp file.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertArrayEquals(jpeg, Files.readAllBytes(activity.mFileTemp.toPath()));
		assertOpensEditor(activity, QuickActivity.class);

		request = pick(activity, R.id.btn_custom, R.id.fromgallery);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertOpensEditor(activity, CustomActivity.class);

		request = pick(activity, R.id.btn_quickBokeh, R.id.fromgallery);
		// A cancelled pick starts nothing.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cameraWritesStraightToTheTempFileWhenStorageIsMounted() {
		// With storage mounted, the camera is told to write straight to mFileTemp through a file
		// Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = start();

		Intent request = pick(activity, R.id.btn_custom, R.id.fromcamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		assertEquals(Uri.fromFile(activity.mFileTemp), request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera result carries no data; the editor opens on whatever is already in mFileTemp.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertOpensEditor(activity, CustomActivity.class);
	}

	@Test
	public void cameraWritesThroughTheProviderWhenStorageIsRemoved() throws Exception {
		// No storage state is set, so the activity takes the not-mounted path and points the
		// camera at the provider.
		MainActivity activity = start();

		Intent request = pick(activity, R.id.btn_quickBokeh, R.id.fromcamera);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		byte[] photo = { 7, 8, 9 };
		// Writing through the resolver plays the camera's part: it reaches
		// InternalStorageContentProvider.openFile, and the bytes must land in the same file as
		// mFileTemp.
		try (OutputStream out = activity.getContentResolver().openOutputStream(InternalStorageContentProvider.CONTENT_URI)) {
			out.write(photo);
		}
		assertArrayEquals(photo, Files.readAllBytes(activity.mFileTemp.toPath()));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertOpensEditor(activity, QuickActivity.class);
	}
}
