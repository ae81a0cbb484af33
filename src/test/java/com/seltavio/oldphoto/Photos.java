/*
 * Test helpers shared by the screen tests. write builds a red and blue PNG in the cache directory
 * and returns its file URI; saved and read inspect what the app wrote; waitFor drives the main
 * looper while background work finishes. Files are named by size, so writing the same size twice
 * overwrites one file.
 */
package com.seltavio.oldphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test photos, and a bounded wait for the app's background work. */
final class Photos {

	/** Writes a PNG whose left half is red and right half blue. */
	static Uri write(int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				photo.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(),
				width + "x" + height + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect and pixels read back exactly.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The files saved in oldphoto/ under external storage. */
	static File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "oldphoto").listFiles();
		// listFiles gives null when the folder does not exist yet; an empty array lets callers
		// check length directly.
		return files == null ? new File[0] : files;
	}

	static Bitmap read(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Waits for the activity to start a chooser and to be free again, and returns the chooser. */
	static Intent awaitChooser(Activity activity, BooleanSupplier free) throws InterruptedException {
		// A one-slot array, because the lambda cannot assign a local variable.
		Intent[] chooser = new Intent[1];
		// The && means free is checked only once a chooser has been taken from the queue.
		waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& free.getAsBoolean());
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		return chooser[0];
	}

	/** Runs the main looper until done holds, for at most 30 seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs tasks posted to the main looper, including results that background work posts
			// back.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// Fails with "timed out" after 30 seconds instead of hanging the test run.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives background threads time to advance between polls.
			Thread.sleep(10);
		}
	}
}
