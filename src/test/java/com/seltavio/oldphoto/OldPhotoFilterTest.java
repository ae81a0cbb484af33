/*
 * Checks OldPhotoFilter's static methods directly on tiny bitmaps, pixel by pixel, against rules
 * restated in the test. blend restates the tone rule: an overlay of the toned channel on the
 * texture channel, then a multiply by the mask. Other tests pin the conversion to grey before
 * toning, the inset of the photo inside the frame, and a tint that leaves mid grey unchanged when
 * both arguments are zero.
 */
package com.seltavio.oldphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OldPhotoFilterTest {

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Overlay of the toned channel over the base, then the mask's multiply. */
	private static int blend(int tone, int base, int mask) {
		// Example for tone 200 and base 100: 255 - 155*56/128 = 255 - 67 = 188; with mask 128 that
		// gives 188*128/255 = 94, using integer division throughout.
		int overlay = tone <= 128 ? base * tone / 128 : 255 - (255 - base) * (256 - tone) / 128;
		return overlay * mask / 255;
	}

	@Test
	public void toneOverlaysBaseAndMultipliesMask() {
		int[] greys = { 64, 200 };
		Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		photo.setPixel(0, 0, Color.rgb(greys[0], greys[0], greys[0]));
		photo.setPixel(1, 0, Color.rgb(greys[1], greys[1], greys[1]));
		int base = Color.rgb(200, 100, 50);
		// Only the mask's low byte counts
		Bitmap toned = OldPhotoFilter.applyColorTone(photo, solid(2, 1, base),
				solid(2, 1, Color.rgb(0, 255, 128)), 44f, new Handler(Looper.getMainLooper()));

		for (int x = 0; x < 2; x++) {
			// Each pixel's tone is the colour at hue 44 and saturation 0.35, with value equal to
			// the pixel's grey level divided by 255.
			int tone = Color.HSVToColor(new float[] { 44f, 0.35f, greys[x] / 255f });
			int expected = Color.rgb(blend(Color.red(tone), Color.red(base), 128),
					blend(Color.green(tone), Color.green(base), 128),
					blend(Color.blue(tone), Color.blue(base), 128));
			// Compared as hex strings so that a failure shows readable channels.
			assertEquals(Integer.toHexString(expected), Integer.toHexString(toned.getPixel(x, 0)));
		}
	}

	@Test
	public void toneGreysColourPhotoFirst() {
		// Red desaturates to grey 54, while its HSV brightness alone would be full
		Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		photo.setPixel(0, 0, Color.RED);
		photo.setPixel(1, 0, Color.rgb(54, 54, 54));
		Bitmap toned = OldPhotoFilter.applyColorTone(photo, solid(2, 1, Color.GRAY),
				solid(2, 1, Color.WHITE), 44f, new Handler(Looper.getMainLooper()));
		// Allows 2 levels of rounding difference per channel.
		assertEquals(Color.red(toned.getPixel(1, 0)), Color.red(toned.getPixel(0, 0)), 2);
		assertEquals(Color.green(toned.getPixel(1, 0)), Color.green(toned.getPixel(0, 0)), 2);
		assertEquals(Color.blue(toned.getPixel(1, 0)), Color.blue(toned.getPixel(0, 0)), 2);
	}

	@Test
	public void vignetteInsetsPhotoInsideFrame() {
		// Reset so the outline is built for this photo and not reused from another test.
		OldPhotoFilter.needsEdgePath = true;
		Bitmap photo = solid(100, 60, Color.RED);
		OldPhotoFilter.addTornEdge(photo);
		Bitmap framed = OldPhotoFilter.addVignette(photo);
		// The wider axis loses 5 pixels a side: 90x54, centred at (5, 3)
		assertEquals(Color.RED, framed.getPixel(5, 3));
		assertEquals(Color.RED, framed.getPixel(94, 56));
		assertNotEquals(Color.RED, framed.getPixel(4, 30));
		assertNotEquals(Color.RED, framed.getPixel(95, 30));
		assertNotEquals(Color.RED, framed.getPixel(50, 2));
		assertNotEquals(Color.RED, framed.getPixel(50, 57));
	}

	@Test
	public void tintKeepsMidGreyAtZero() {
		// Both adjustment arguments are zero, and the test then draws the tinted drawable into a
		// 4x4 bitmap.
		Drawable tinted = OldPhotoFilter.applyColorTint(
				new BitmapDrawable(solid(4, 4, Color.rgb(128, 128, 128))), 0f, 0f);
		Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		tinted.setBounds(0, 0, 4, 4);
		tinted.draw(new Canvas(out));
		// One level of tolerance for rounding in the colour filter.
		assertEquals(128, Color.red(out.getPixel(1, 1)), 1);
		assertEquals(128, Color.green(out.getPixel(1, 1)), 1);
		assertEquals(128, Color.blue(out.getPixel(1, 1)), 1);
	}
}
