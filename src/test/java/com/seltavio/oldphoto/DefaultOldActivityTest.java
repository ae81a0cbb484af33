/*
 * Robolectric tests that drive DefaultOldActivity end to end on small PNGs written by Photos. Each
 * start builds AdActivity first, then the aged screen with the photo URI as intent data. It runs
 * the main looper until the progress dialog closes and clears started activities, so each check
 * sees only what its own clicks start. OldPhotoFilter.needsEdgePath is static and outlives
 * activities, so it is set again before every test and before every further start within one test.
 */
package com.seltavio.oldphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The aged-photo screen: age and show, save, share, edit, back. */
@RunWith(RobolectricTestRunner.class)
public class DefaultOldActivityTest {

	@Before
	public void freshOutline() {
		// The torn outline is built for the first bitmap the filter sees
		OldPhotoFilter.needsEdgePath = true;
	}

	private static DefaultOldActivity start(Uri photo) throws Exception {
		// Built before the screen under test, as at app start; EntryTest notes that the launcher
		// holds the shared banner.
		Robolectric.buildActivity(AdActivity.class).setup();
		Intent intent = new Intent().setData(photo);
		DefaultOldActivity activity = Robolectric.buildActivity(DefaultOldActivity.class, intent)
				.setup().get();
		// Aging runs off the main thread and reports back through the main looper. The dialog also
		// closes when decoding fails, which is how the missing-file tests get past this wait.
		Photos.waitFor(() -> !activity.progressDialog.isShowing());
		// Drops anything started while loading, so later getNextStartedActivity calls return only
		// intents caused by the test's own clicks.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	private static DefaultOldActivity startAged() throws Exception {
		// A 40x30 photo, left half red and right half blue; hasImage confirms it decoded and aged.
		DefaultOldActivity activity = start(Photos.write(40, 30));
		assertTrue(activity.hasImage);
		return activity;
	}

	@Test
	public void agesAndShowsPhoto() throws Exception {
		DefaultOldActivity activity = startAged();
		// Progress advances one step per column: the maximum is the width, 40, and the last column
		// reported is index 39.
		assertEquals(40, activity.progressDialog.getMax());
		assertEquals(39, activity.progressDialog.getProgress());

		Bitmap torn = activity.oldBitmap;
		float[] hsv = new float[3];
		Color.colorToHSV(torn.getPixel(20, 15), hsv);
		// The centre pixel takes the aged tone at hue 44, the same hue OldPhotoFilterTest passes
		// to applyColorTone, with a tolerance of 8.
		assertEquals(44, hsv[0], 8);
		// Red and blue grey to different levels, so the two halves still differ after toning.
		assertNotEquals(torn.getPixel(10, 15), torn.getPixel(30, 15));
		// Counts columns where the top or bottom row became transparent; the torn outline must cut
		// into at least one.
		int outside = 0;
		for (int x = 0; x < 40; x++)
			if (Color.alpha(torn.getPixel(x, 0)) == 0 || Color.alpha(torn.getPixel(x, 29)) == 0)
				outside++;
		assertTrue(outside > 0);

		// The view shows a framed copy rather than oldBitmap itself: same width, but at x=2 the
		// frame has replaced the photo pixel.
		Bitmap shown = ((BitmapDrawable) activity.oldPicView.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertNotEquals(torn.getPixel(2, 15), shown.getPixel(2, 15));
	}

	@Test
	public void secondPhotoAgesWhileTextureCached() throws Exception {
		// A drawable in use keeps the texture in the resource cache for the next decode
		Drawable texture = RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.mb);
		// Two agings in a row. The flag is reset between them because the outline is built only
		// for the first bitmap after a reset.
		startAged();
		freshOutline();
		startAged();
		// Aging must not recycle the shared texture bitmap that the held drawable still uses.
		assertFalse(((BitmapDrawable) texture).getBitmap().isRecycled());
	}

	@Test
	public void unreadablePhotoShowsError() throws Exception {
		DefaultOldActivity activity = start(Uri.parse("file:///no/such/photo.png"));
		// A decode failure of any kind reports the oom_err message.
		assertEquals(activity.getString(R.string.oom_err), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.edit).performClick();
		// With no image, edit only shows a toast and starts nothing.
		assertEquals(activity.getString(R.string.no_file_edit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesScaledPng() throws Exception {
		// Without a mounted state, save takes the no_sdcard path shown in the next test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DefaultOldActivity activity = startAged();
		activity.findViewById(R.id.save).performClick();
		// Waits for both the file and the busy flag to clear, so the toast below is final.
		Photos.waitFor(() -> Photos.saved().length == 1 && !activity.busy);
		assertEquals(activity.getString(R.string.save_toast) + "saved in /sdcard/oldphoto",
				ShadowToast.getTextOfLatestToast());
		Bitmap png = Photos.read(Photos.saved()[0]);
		// The 40x30 photo is saved at 800x600, twenty times each side, which keeps its 4:3 shape.
		assertEquals(800, png.getWidth());
		assertEquals(600, png.getHeight());
		// Saving also broadcasts a media-scanner request for exactly the written file.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(Photos.saved()[0]), scan.getData());

		// A second save adds a second file rather than overwriting the first.
		activity.findViewById(R.id.save).performClick();
		Photos.waitFor(() -> Photos.saved().length == 2 && !activity.busy);
	}

	@Test
	public void saveWithoutStorageSaysSo() throws Exception {
		// The storage state is left unmounted, so save must report no_sdcard and write no file.
		DefaultOldActivity activity = startAged();
		activity.findViewById(R.id.save).performClick();
		String noSdcard = activity.getString(R.string.no_sdcard);
		Photos.waitFor(() -> noSdcard.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Photos.saved().length);
	}

	@Test
	public void shareSavesOnceThenReusesFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DefaultOldActivity activity = startAged();
		// The first share saves a file. The second must reuse it, so the saved count stays 1 on
		// both passes.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.share).performClick();
			Intent chooser = Photos.awaitChooser(activity, () -> !activity.busy);
			assertEquals(activity.getString(R.string.mailSelect),
					chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/png", send.getType());
			assertEquals(activity.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(activity.getString(R.string.text), send.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(1, Photos.saved().length);
			assertEquals(Uri.fromFile(Photos.saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void editHandsAgedPhotoToEditor() throws Exception {
		DefaultOldActivity activity = startAged();
		activity.findViewById(R.id.edit).performClick();
		// The bitmap goes to the editor through the AppInfo application object as the very same
		// instance, while the intent carries only the original photo URI.
		assertSame(activity.oldBitmap, ((AppInfo) activity.getApplication()).getBitmap());
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(activity.imageUri, edit.getData());
	}

	@Test
	public void backAndCancelClose() throws Exception {
		Uri missing = Uri.parse("file:///no/such/photo.png");
		// A missing photo is enough, since closing needs no image. Each button gets a fresh
		// activity because the first one is already finishing.
		for (int id : new int[] { R.id.back_img, R.id.cancel }) {
			DefaultOldActivity activity = start(missing);
			activity.findViewById(id).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void sampleSizeRoundsUpFrom5000() throws Exception {
		// targetSize is 480 on this display: 4999 gives 10, 5000 gives 10 rounded up, 5280 is 11
		int[][] cases = { { 4999, 10 }, { 5000, 11 }, { 5280, 11 } };
		for (int[] c : cases) {
			// Each case decodes a new bitmap, so the outline flag is reset as for a first photo.
			freshOutline();
			// Height 8 keeps the photos small. Only the width changes between cases, so it alone
			// moves the sample size.
			DefaultOldActivity activity = start(Photos.write(c[0], 8));
			// targetSize is static and comes from the display. Checking it first makes sure the
			// rounding table applies.
			assertEquals(480, DefaultOldActivity.targetSize);
			assertEquals(c[1], activity.sampleSize);
		}
	}
}
