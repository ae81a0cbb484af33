/*
 * Application-wide holder for one Bitmap, which DefaultOldActivity stores before opening
 * EditActivity.
 */
package com.seltavio.oldphoto;

import android.app.Application;
import android.graphics.Bitmap;

public class AppInfo extends Application {
	private Bitmap bitmap;

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
