/*
 * Robolectric tests for the Entry screen. Its two buttons ask for a photo under request codes 1
 * and 2, an OK result opens DefaultOldActivity on the photo, and a start count in shared
 * preferences decides when to ask for a rating. startWithCount seeds ACCESS_COUNT before the
 * screen is created, so the screen reads the seeded value. The tests show it adds one per start up
 * to 7 and then stops, and shows the dialog only when the new count is 6.
 */
package com.seltavio.oldphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: gallery, camera and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

	private static Entry startWithCount(int count) {
		// commit writes synchronously, so the value is stored before the screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.seltavio.oldphoto", 0).edit()
				.putInt("ACCESS_COUNT", count).commit();
		// The launcher first, as the app starts: it holds the shared banner.
		Robolectric.buildActivity(AdActivity.class).setup();
		Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
		// Drops what the screen started on creation, so later lookups see only what the clicks
		// start.
		shadowOf(entry).clearNextStartedActivities();
		return entry;
	}

	private static int storedCount() {
		// -1 as the default tells a missing key apart from any stored count.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.seltavio.oldphoto", 0)
				.getInt("ACCESS_COUNT", -1);
	}

	/** Returns the screen a click on the view asked for, after answering it with OK and data. */
	private static Intent clickAndAnswer(Entry entry, int viewId, int requestCode, Intent data) {
		entry.findViewById(viewId).performClick();
		IntentForResult asked = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		// Cleared so the activity returned below is the one started by the result, not the
		// request.
		shadowOf(entry).clearNextStartedActivities();
		// Delivers the answer to the screen's result handler under the request code the intent was
		// started with.
		shadowOf(entry).receiveResult(asked.intent, Activity.RESULT_OK, data);
		return shadowOf(entry).getNextStartedActivity();
	}

	@Test
	public void pickedPhotoOpensAgedScreen() {
		Entry entry = startWithCount(7);
		entry.findViewById(R.id.load).performClick();
		// Peeks without removing, only to check the requested type.
		IntentForResult asked = shadowOf(entry).peekNextStartedActivityForResult();
		assertEquals("image/*", asked.intent.getType());

		Uri photo = Uri.parse("content://media/external/images/media/12");
		Intent opened = clickAndAnswer(entry, R.id.load, 1, new Intent().setData(photo));
		assertEquals(DefaultOldActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(photo, opened.getData());
	}

	@Test
	public void cameraShotOpensAgedScreenOnFixedFile() {
		Entry entry = startWithCount(7);
		entry.findViewById(R.id.Camera).performClick();
		IntentForResult asked = shadowOf(entry).peekNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", asked.intent.getAction());
		Uri file = Uri.parse("file:///sdcard/camera.jpg");
		// "output" is the key behind MediaStore.EXTRA_OUTPUT.
		assertEquals(file, asked.intent.getParcelableExtra("output"));

		// The returned data points elsewhere; the aged screen must still open the fixed file.
		Intent opened = clickAndAnswer(entry, R.id.Camera, 2,
				new Intent().setData(Uri.parse("content://elsewhere/1")));
		assertEquals(DefaultOldActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(file, opened.getData());
	}

	@Test
	public void sixthStartAsksForRating() {
		Entry entry = startWithCount(5);
		// The seeded 5 becomes 6, the count at which the rating dialog appears.
		assertEquals(6, storedCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(entry.getString(R.string.dearuser_title),
				shadowOf(dialog).getTitle().toString());
		assertEquals(entry.getString(R.string.dearuser_content),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Button clicks reach their listeners through messages posted to the main looper, so it is
		// run before checking the outcome.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(entry.getString(R.string.dearuser_appurl)), store.getData());

		// Skip only closes the dialog
		entry = startWithCount(5);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void cancelledResultsAndOtherStartsOpenNothing() {
		Entry entry = startWithCount(4);
		assertEquals(5, storedCount());
		// Robolectric resets shadows between tests, so null means no dialog was shown in this
		// test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int viewId : new int[] { R.id.load, R.id.Camera }) {
			entry.findViewById(viewId).performClick();
			IntentForResult asked = shadowOf(entry).getNextStartedActivityForResult();
			shadowOf(entry).clearNextStartedActivities();
			// Cancelled results arrive with null data and must open nothing.
			shadowOf(entry).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		}
		assertNull(shadowOf(entry).getNextStartedActivity());

		// A count of 6 becomes 7 without a dialog, and 7 stays at 7.
		startWithCount(6);
		assertEquals(7, storedCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		startWithCount(7);
		assertEquals(7, storedCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
