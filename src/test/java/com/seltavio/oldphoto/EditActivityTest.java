/*
 * Robolectric tests for EditActivity, reached the way a user reaches it. Each test ages a 40x30
 * photo on DefaultOldActivity, clicks its edit button and builds the editor from the intent that
 * click started, so the bitmap arrives through the application object. Each edit runs as
 * processTask while the static OldPhotoFilter.isEnabled flag is up. settle runs the main looper
 * until the task is cleared and the flag is down, and click pairs every tap with that wait. Both
 * static filter flags are reset before each test because they outlive activities.
 */
package com.seltavio.oldphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The editor: adjustments, save, share and cancel. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	/**
	 * The aged screen's oldBitmap, kept to compare against what the editor shows and holds.
	 */
	private Bitmap aged;

	@Before
	public void reset() {
		OldPhotoFilter.needsEdgePath = true;
		// A flag left up makes adjustment taps do nothing, as contrastStepsUnlessFilterBusy shows,
		// so every test starts with it down.
		OldPhotoFilter.isEnabled = false;
	}

	/** Ages a photo on its screen and opens the editor from there, as its edit button does. */
	private EditActivity open() throws Exception {
		Robolectric.buildActivity(AdActivity.class).setup();
		DefaultOldActivity old = Robolectric.buildActivity(DefaultOldActivity.class,
				new Intent().setData(Photos.write(40, 30))).setup().get();
		// Needs both the image and the closed dialog before edit is clicked; otherwise edit would
		// only toast no_file_edit.
		Photos.waitFor(() -> old.hasImage && !old.progressDialog.isShowing());
		aged = old.oldBitmap;
		// Cleared so that the next started activity is the editor intent from the edit click.
		shadowOf(old).clearNextStartedActivities();
		old.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(old).getNextStartedActivity();
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		// The editor starts processing as soon as it opens, framing the photo, so tests wait for
		// that first.
		settle(activity);
		return activity;
	}

	private static void settle(EditActivity activity) throws InterruptedException {
		Photos.waitFor(() -> activity.processTask == null && !OldPhotoFilter.isEnabled);
	}

	private static void click(EditActivity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		settle(activity);
	}

	private static Bitmap shown(EditActivity activity) {
		return ((BitmapDrawable) activity.oldPicView.getDrawable()).getBitmap();
	}

	/**
	 * A rough brightness measure, used to compare a pixel before and after a brightness step.
	 */
	private static int sum(int color) {
		return Color.red(color) + Color.green(color) + Color.blue(color);
	}

	@Test
	public void opensAgedPhotoWithVignette() throws Exception {
		EditActivity activity = open();
		assertFalse(activity.progressDialog.isShowing());
		Bitmap shown = shown(activity);
		assertEquals(aged.getWidth(), shown.getWidth());
		assertEquals(aged.getHeight(), shown.getHeight());
		assertNotEquals(aged.getPixel(2, 15), shown.getPixel(2, 15));
		// The held drawable wraps the aged bitmap itself; only the displayed copy carries the
		// frame.
		assertEquals(aged, ((BitmapDrawable) activity.drawable).getBitmap());
	}

	@Test
	public void choosingAdjustmentEnablesStepButtons() throws Exception {
		EditActivity activity = open();
		View add = activity.findViewById(R.id.add);
		View less = activity.findViewById(R.id.less);
		View light = activity.findViewById(R.id.light);
		View contrast = activity.findViewById(R.id.contrast);
		// No adjustment is chosen yet, so both step buttons start disabled.
		assertFalse(add.isEnabled() || less.isEnabled());

		// Taps put the screen in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Choosing one adjustment enables the steps and focuses it. Choosing another moves the
		// focus. Tapping the chosen one again clears the choice and disables the steps.
		light.performClick();
		assertTrue(add.isEnabled() && less.isEnabled());
		assertTrue(light.isFocused());
		contrast.performClick();
		assertTrue(contrast.isFocused());
		assertFalse(light.isFocused());
		contrast.performClick();
		assertFalse(contrast.isFocused());
		assertFalse(add.isEnabled() || less.isEnabled());
	}

	@Test
	public void brightnessStepsAndRerenders() throws Exception {
		EditActivity activity = open();
		int before = sum(shown(activity).getPixel(20, 15));
		click(activity, R.id.light);
		click(activity, R.id.add);
		// One add from the starting brightness of 0 gives 10; two less steps then give 10 - 20 =
		// -10.
		assertEquals(10, activity.brightness, 0);
		assertTrue(sum(shown(activity).getPixel(20, 15)) > before);
		click(activity, R.id.less);
		click(activity, R.id.less);
		assertEquals(-10, activity.brightness, 0);
		assertTrue(sum(shown(activity).getPixel(20, 15)) < before);
	}

	@Test
	public void contrastStepsUnlessFilterBusy() throws Exception {
		EditActivity activity = open();
		Bitmap before = shown(activity);
		click(activity, R.id.contrast);
		click(activity, R.id.add);
		// Contrast starts at 1 (the hue test shows it reset to 1) and steps by 10, so one add
		// gives 11.
		assertEquals(11, activity.contrast, 0);
		assertNotEquals(before.getPixel(20, 15), shown(activity).getPixel(20, 15));

		// While the flag is up, add changes nothing and starts no task, so contrast stays 11.
		OldPhotoFilter.isEnabled = true;
		activity.findViewById(R.id.add).performClick();
		assertEquals(11, activity.contrast, 0);
		assertNull(activity.processTask);
	}

	@Test
	public void hueRedecodesPhotoAndResetsTone() throws Exception {
		EditActivity activity = open();
		// A drawable in use keeps the texture in the resource cache for the next decode
		Drawable texture = activity.getResources().getDrawable(R.drawable.bh);
		float[] hsv = new float[3];
		Color.colorToHSV(aged.getPixel(20, 15), hsv);
		float before = hsv[0];
		click(activity, R.id.light);
		click(activity, R.id.add);
		// Far enough from the aged tone to show on the dark greys of the photo
		activity.hue = 198f;
		// Hue steps by 2, so 198 becomes 200.
		click(activity, R.id.hue);
		click(activity, R.id.add);
		assertEquals(200, activity.hue, 0);
		// A hue change resets brightness to 0 and contrast to 1, because the photo is toned again
		// from the start.
		assertEquals(0, activity.brightness, 0);
		assertEquals(1, activity.contrast, 0);
		// Toning again reports progress per column through saveProgressDialog, 40 columns ending
		// at index 39, and closes it when done.
		assertEquals(40, activity.saveProgressDialog.getMax());
		assertEquals(39, activity.saveProgressDialog.getProgress());
		assertFalse(activity.saveProgressDialog.isShowing());
		Color.colorToHSV(((BitmapDrawable) activity.drawable).getBitmap().getPixel(20, 15), hsv);
		assertTrue(hsv[0] > before);
		Bitmap toned = ((BitmapDrawable) activity.drawable).getBitmap();
		// The held drawable now wraps a newly toned bitmap, not the aged one.
		assertNotEquals(aged, toned);

		// Each further hue step tones a new bitmap again: 200 + 2 = 202. The held texture drawable
		// must still be usable afterwards.
		click(activity, R.id.add);
		assertEquals(202, activity.hue, 0);
		assertNotEquals(toned, ((BitmapDrawable) activity.drawable).getBitmap());
		assertFalse(((BitmapDrawable) texture).getBitmap().isRecycled());
	}

	@Test
	public void adjustmentsStayWithinBounds() throws Exception {
		EditActivity activity = open();
		// Each case starts one step from a limit and steps past it. Brightness 145 + 10 stops at
		// 150 and -145 - 10 at -150. Contrast 95 + 10 stops at 100 and -95 - 10 at -100. Hue 358 +
		// 2 stops at 359 and 1 - 2 at 0.
		Object[][] cases = { { R.id.light, R.id.add, 145f, 150f }, { R.id.light, R.id.less, -145f, -150f },
				{ R.id.contrast, R.id.add, 95f, 100f }, { R.id.contrast, R.id.less, -95f, -100f },
				{ R.id.hue, R.id.add, 358f, 359f }, { R.id.hue, R.id.less, 1f, 0f } };
		for (Object[] c : cases) {
			int choice = (Integer) c[0];
			if (choice == R.id.light)
				activity.brightness = (Float) c[2];
			else if (choice == R.id.contrast)
				activity.contrast = (Float) c[2];
			else
				activity.hue = (Float) c[2];
			click(activity, choice);
			click(activity, (Integer) c[1]);
			float value = choice == R.id.light ? activity.brightness
					: choice == R.id.contrast ? activity.contrast : activity.hue;
			assertEquals((Float) c[3], value, 0);
			// Clears the choice. Otherwise the next case's tap on the same adjustment would
			// deselect it instead of choosing it.
			click(activity, choice);
		}
	}

	@Test
	public void saveWritesEditedPng() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditActivity activity = open();
		File dir = new File(Environment.getExternalStorageDirectory(), "oldphoto");
		for (int count = 1; count <= 2; count++) {
			// Copied into an effectively final local so that the lambda below can read it.
			int expected = count;
			activity.findViewById(R.id.save_b).performClick();
			Photos.waitFor(() -> Photos.saved().length == expected && !activity.busy);
			// The editor's toast is just "saved in" and the folder, without the save_toast prefix
			// that the aged screen adds.
			assertEquals("saved in " + dir, ShadowToast.getTextOfLatestToast());
		}
		Bitmap png = Photos.read(Photos.saved()[0]);
		// The 40x30 photo is saved at 800x600, twenty times each side.
		assertEquals(800, png.getWidth());
		assertEquals(600, png.getHeight());
	}

	@Test
	public void saveWithoutStorageSaysSo() throws Exception {
		EditActivity activity = open();
		activity.findViewById(R.id.save_b).performClick();
		String noSdcard = activity.getString(R.string.no_sdcard);
		// Waits for the busy flag too, so the check that nothing was saved is not made while
		// saving is still running.
		Photos.waitFor(() -> noSdcard.equals(ShadowToast.getTextOfLatestToast()) && !activity.busy);
		assertEquals(0, Photos.saved().length);
	}

	@Test
	public void shareSavesThenSharesSavedFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditActivity activity = open();
		// The first share saves. The second reuses that file, so exactly one file exists on both
		// passes.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.share_b).performClick();
			Intent chooser = Photos.awaitChooser(activity, () -> !activity.busy);
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/png", send.getType());
			assertEquals(1, Photos.saved().length);
			assertEquals(Uri.fromFile(Photos.saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void cancelCloses() throws Exception {
		EditActivity activity = open();
		activity.findViewById(R.id.cancel_b).performClick();
		assertTrue(activity.isFinishing());
	}
}
