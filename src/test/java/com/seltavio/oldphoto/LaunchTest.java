/*
 * Resolves the launcher activity from the package manager instead of naming it, so the test
 * follows the manifest. The launcher must finish at once and start Entry. Entry, built from that
 * intent, then holds exactly one AdView in its ad container and shows its load button.
 */
package com.seltavio.oldphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: its launch intent, then the screen that one opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMainScreenWithBanner() throws Exception {
		AppInfo app = (AppInfo) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass fails at once if the manifest's launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
		assertTrue(first.isFinishing());

		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(Entry.class.getName(), next.getComponent().getClassName());
		Entry entry = Robolectric.buildActivity(Entry.class, next).setup().get();
		LinearLayout ad = (LinearLayout) entry.findViewById(R.id.ad);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdView);
		assertTrue(entry.findViewById(R.id.load).isShown());
	}
}
