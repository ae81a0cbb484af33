/*
 * Makes tinted, worn-looking versions of Android bitmaps. It can cut an image to a jagged outline
 * under a faint light-to-dark overlay, tone a downscaled grey copy and blend it with two texture
 * bitmaps, build a brightness and contrast color filter, and draw a shrunken copy over a dark
 * gradient filling the same outline. addTornEdge builds the random outline once into the static
 * edgePath and reuses it while needsEdgePath stays false. addVignette only reads edgePath, so
 * addTornEdge must run first.
 */
package com.seltavio.oldphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Random;

public final class OldPhotoFilter {
	/**
	 * Setting this back to true makes the next addTornEdge call trace a fresh random outline.
	 */
	public static boolean needsEdgePath = true;
	/**
	 * Stays null until addTornEdge builds it; the outline is in pixel coordinates of the bitmap it
	 * was built for.
	 */
	public static Path edgePath;
	public static boolean isEnabled = false;

	public static Bitmap addTornEdge(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap tempBackBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBackBitmap);
		// The outline runs clockwise: top edge left to right, right edge down, bottom edge right
		// to left, left edge up. Each point lies within a few pixels of the border.
		if (needsEdgePath) {
			edgePath = new Path();
			edgePath.moveTo(0, 0);
			int deltaWidth = 0;
			int i = 1, j;
			// A new divisor from 5 to 14 is drawn at every column, so a jag starts roughly once
			// every ten columns. Each jag adds three points 0 to 2 px below the top, spanning up
			// to 9 columns.
			for (; i <= w; i++) {
				// randomly create some lines
				if (i % (new Random().nextInt(10) + 5) == 0) {
					// randomly make horizontal lines
					edgePath.lineTo(i, new Random().nextInt(3));
					j = new Random().nextInt(3) + i;
					edgePath.lineTo(j > w ? w : j, new Random().nextInt(3));
					j = j + new Random().nextInt(8);
					edgePath.lineTo(j > w ? w : j, new Random().nextInt(3));
					// A value of 1 marks that a jag reached the right edge, so the closing segment
					// below is skipped.
					if (j >= w)
						deltaWidth = 1;
					// the loop increment moves i to j + 1
					i = j;
				}
			}
			if (deltaWidth == 0) {
				// rLineTo is relative to the last point, so this carries the top edge at least w
				// further right, to the corner or past it; the clip has no effect outside the
				// bitmap.
				edgePath.rLineTo(w, new Random().nextInt(3));
			}
			deltaWidth = 0;
			// Same scheme down the right side, with points 0 to 2 px in from x = w.
			for (i = 1; i <= h; i++) {
				if (i % (new Random().nextInt(10) + 5) == 0) {
					// randomly make vertical lines
					edgePath.lineTo(w - new Random().nextInt(3), i);
					j = new Random().nextInt(6) + i;
					edgePath.lineTo(w - new Random().nextInt(3), j > h ? h : j);
					j = j + new Random().nextInt(6);
					edgePath.lineTo(w - new Random().nextInt(3), j > h ? h : j);
					if (j >= h)
						deltaWidth = 1;
					// the loop increment moves i to j + 1
					i = j;
				}
			}
			if (deltaWidth == 0) {
				edgePath.rLineTo(w - new Random().nextInt(3), h - 5);
			}
			deltaWidth = 0;
			// Bottom edge, walking from x = w back to 0 with points 0 to 2 px above y = h.
			for (i = w; i >= 0; i--) {
				if (i % (new Random().nextInt(10) + 5) == 0) {
					// randomly make horizontal lines
					edgePath.lineTo(i, h - new Random().nextInt(3));
					j = i - new Random().nextInt(8);
					edgePath.lineTo(j > 0 ? j : 0, h - new Random().nextInt(3));
					j = j - new Random().nextInt(6);
					edgePath.lineTo(j > 0 ? j : 0, h - new Random().nextInt(3));
					if (j <= 0)
						deltaWidth = 1;
					// the loop decrement moves i to j - 1
					i = j;
				}
			}
			if (deltaWidth == 0) {
				edgePath.rLineTo(5, h - new Random().nextInt(3));
			}
			// Left edge, walking up; there is no flag here because lineTo(0, 0) below closes the
			// outline.
			for (i = h; i >= 0; i--) {
				if (i % (new Random().nextInt(10) + 5) == 0) {
					// randomly make vertical lines
					edgePath.lineTo(new Random().nextInt(3), i - new Random().nextInt(5));
					j = i - new Random().nextInt(8);
					edgePath.lineTo(new Random().nextInt(3), j >= 0 ? j : 0);
					j = j - new Random().nextInt(6);
					edgePath.lineTo(new Random().nextInt(3), j >= 0 ? j : 0);
					// the loop decrement moves i to j - 1
					i = j;
				}
			}
			edgePath.lineTo(0, 0);
			needsEdgePath = false;
		}
		// The new ARGB_8888 bitmap starts transparent, so pixels outside the outline stay
		// transparent after clipping.
		canvas.clipPath(edgePath);
		Paint tornPaint = new Paint();
		canvas.drawBitmap(bitmap, 0, 0, tornPaint);

		int x = w / 2;
		int y = h / 2;
		// For 300x400: sqrt(22500 + 40000) = 250, plus 1 gives 251. The radius just exceeds half
		// the diagonal, so the mirrored gradient never repeats inside the image. Both colours have
		// alpha 0x27, so the centre is lightened slightly and the corners darkened slightly.
		float radius = (float) Math.sqrt(w * w / 4 + h * h / 4) + 1;
		RadialGradient radialGradient = new RadialGradient(x, y, radius,  0X27FFFFFF, 0X27000000, Shader.TileMode.MIRROR);

		tornPaint.setShader(radialGradient);
		canvas.drawRect(0, 0, w, h, tornPaint);
		canvas.save();

		canvas.restore();
		return tempBackBitmap;
	}

	/**
	 * Returns a new bitmap and leaves tmpBitmap untouched. The handler receives what = 1 with the
	 * column count, then what = 2 with each finished column index.
	 */
	public static Bitmap applyColorTone(Bitmap tmpBitmap, Bitmap mb, Bitmap ma, float hueFinal, Handler handler) {
		int width = tmpBitmap.getWidth();
		int height = tmpBitmap.getHeight();

		// set bitmap to grey
		ColorMatrix cm = new ColorMatrix();
		// set saturation to 0 to grey.
		cm.setSaturation(0);
		ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
				cm);

		Drawable drawable = new BitmapDrawable(tmpBitmap);
		drawable.setColorFilter(colorMatrixColorFilter);
		// The filter only takes effect when the drawable is drawn, so it is drawn into a copy.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));

		// A 1600x960 image gives max(2, 1.6... wait 960/480 = 2) = 2, so the copy becomes 800x480.
		// Images already within 800x480 keep scale 1.
		float scale = Math.max(width / 800f, height / 480f);
		if (scale > 1) {
		} else {
			scale = 1;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1 / scale, 1 / scale);
		Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		Log.i("main", "mBitmap: width = " + mBitmap.getWidth() + "- height = " + mBitmap.getHeight());
		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();
		Log.i("main", "==========mBitmap: width = " + mWidth + "- height = " + mHeight);
		Log.i("main", "------mb: width = " + mb.getWidth() + "- height = " + mb.getHeight());
		// Each texture is stretched on its own per axis to exactly mWidth by mHeight, so the
		// getPixel calls below stay in range.
		scale = mWidth / (float) mb.getWidth();
		float scale_y = mHeight / (float) mb.getHeight();

		bitmap = mb;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		matrix.reset();
		matrix.postScale(scale, scale_y);
		mb = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		scale = mWidth / (float) ma.getWidth();
		scale_y = mHeight / (float) ma.getHeight();

		bitmap = ma;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		matrix.reset();
		matrix.postScale(scale, scale_y);
		ma = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = w;

		handler.sendMessage(msg);

		Bitmap dstb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// y walks columns and x walks rows, because getPixel and setPixel take the column first.
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < h; x++) {
				// Subtracting 0xff000000 strips an opaque alpha byte. Green and blue come from
				// taking away the higher channels already extracted.
				int r = mBitmap.getPixel(y, x) - 0xff000000;
				r = r >> 16;
				int g = mBitmap.getPixel(y, x) - 0xff000000 - (r << 16);
				g = g >> 8;
				int b = mBitmap.getPixel(y, x) - 0xff000000 - (r << 16)
						- (g << 8);

				float[] hsb = new float[3];
				Color.RGBToHSV(r, g, b, hsb);
				// Only brightness (value) survives from the grey pixel; hue is forced to hueFinal
				// and saturation to 0.35.
				hsb[0] = hueFinal;
				hsb[1] = 0.35f;
				int hsvrgb = Color.HSVToColor(hsb);
				int r2 = (hsvrgb >> 16) & 0x000000ff;
				int g2 = (hsvrgb >> 8) & 0x000000ff;
				int b2 = hsvrgb & 0x000000ff;

				int r3 = mb.getPixel(y, x) - 0xff000000;
				r3 = r3 >> 16;
				int g3 = mb.getPixel(y, x) - 0xff000000 - (r3 << 16);
				g3 = g3 >> 8;
				int b3 = mb.getPixel(y, x) - 0xff000000 - (r3 << 16)
						- (g3 << 8);
				int rr, gg, bb;
				// The toned channel sets how the mb channel is darkened or lightened. With r3 =
				// 200 and r2 = 64: 200 * 64 / 128 = 100. With r2 = 192: 255 - 55 * 64 / 128 = 228.
				if (r2 <= 128)
					rr = r3 * r2 / 128;
				else
					rr = 255 - (255 - r3) * (256 - r2) / 128;
				if (g2 <= 128)
					gg = g3 * g2 / 128;
				else
					gg = 255 - (255 - g3) * (256 - g2) / 128;
				if (b2 <= 128)
					bb = b3 * b2 / 128;
				else
					bb = 255 - (255 - b3) * (256 - b2) / 128;

				// Only the lowest byte of ma is read, and it scales all three channels. 255 keeps
				// the blended colour, and 0 turns it black.
				r2 = ma.getPixel(y, x) & 0x000000ff;
				g2 = ma.getPixel(y, x) & 0x000000ff;
				b2 = ma.getPixel(y, x) & 0x000000ff;
				r3 = rr;
				g3 = gg;
				b3 = bb;
				rr = r3 * r2 / 255;
				gg = g3 * g2 / 255;
				bb = b3 * b2 / 255;

				if (rr >= 255)
					rr = 255;
				if (gg >= 255)
					gg = 255;
				if (bb >= 255)
					bb = 255;
				int PixelValue = 0xff000000;
				PixelValue |= (rr << 16);
				PixelValue |= (gg << 8);
				PixelValue |= bb;
				dstb.setPixel(y, x, PixelValue);
			}

			Message msg2 = new Message();
			msg2.what = 2;
			msg2.arg1 = y;

			handler.sendMessage(msg2);
		}
		// createBitmap may hand back its source when the matrix is identity, so callers must not
		// reuse mb or ma after this method returns.
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		if (!mb.isRecycled()) {
			mb.recycle();
		}
		if (!ma.isRecycled()) {
			ma.recycle();
		}

		return dstb;
	}

	public static Drawable applyColorTint(Drawable sourcedrawable, float mBrightness, float mContrast) {

		Bitmap bitmap = ((BitmapDrawable) sourcedrawable).getBitmap();
		Bitmap bmpTmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());

		// mContrast maps to an angle from 1 to 89 degrees, so the gain runs from about 0.017 to
		// about 57.3. At mContrast = 0 the gain is exactly 1.
		float contrast = (float)Math.tan(((45+44*mContrast)/180)*Math.PI);
		// With mBrightness = 0 this is 127.5 * (1 - contrast), so mid-grey 127.5 stays fixed while
		// contrast changes. mBrightness = 1 gives an offset of 255.
		float o = 127.5f*(1 + mBrightness) - 127.5f*contrast*(1-mBrightness);
		ColorMatrixColorFilter m = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
				contrast, 0, 0, 0, o,
				0, contrast, 0, 0, o,
				0, 0,contrast, 0, o,
				0, 0, 0, 1, 0 }));

		// The filter takes effect only when this drawable is drawn; the pixels of bmpTmp are not
		// changed.
		Drawable drawable = new BitmapDrawable(bmpTmp);
		drawable.clearColorFilter();
		drawable.setColorFilter(m);

		return drawable;
	}

	/**
	 * Adds vignette to the bitmap.
	 *
	 * @param bitmap
	 *            The bitmap to which vignette should be added.
	 */
	public static Bitmap addVignette(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int maxInset = 5;
		// For 1000x500 the ratios are 0.99 and 0.98. The larger, 0.99, gives 990x495, so width
		// loses 10 px and height about 5.
		float scale = Math.max((float)(width-2*maxInset) / width,
				(float)(height-2*maxInset) / height);

		Matrix matrix = new Matrix();
		Log.d("main", "scale = " + scale);
		matrix.postScale(scale, scale);

		Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		Bitmap tmpBackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmpBackBitmap);

		// The path's standard size equals the bounds, so edgePath is drawn at pixel scale. Its
		// fill fades from faint white to nearly opaque black at the corners.
		final ShapeDrawable borderDrawable = new ShapeDrawable(new PathShape(edgePath, width, height));
		Paint edgePaint = borderDrawable.getPaint();
		int x = width / 2;
		int y = height / 2;
		float radius = (float) Math.sqrt(width * width / 4 + height * height / 4) + 1;
		Shader shader = new RadialGradient(x, y, radius, 0X27FFFFFF, 0XF7000000, Shader.TileMode.MIRROR);
		edgePaint.setShader(shader);
		borderDrawable.setBounds(0, 0, width, height);
		borderDrawable.draw(canvas);

		int maxFinalX = width - tmpBitmap.getWidth();
		int maxFinalY = height- tmpBitmap.getHeight();
		// Halving the size difference centres the shrunken copy, for example at offset (5, 2) for
		// 1000x500.
		canvas.drawBitmap(tmpBitmap, maxFinalX / 2, maxFinalY/2, null);

		canvas.save();
		canvas.restore();

		return tmpBackBitmap;
	}
}
