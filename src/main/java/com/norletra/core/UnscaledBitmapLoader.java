package com.norletra.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UnscaledBitmapLoader {
	/**
	 * Decodes a drawable at its own pixel size, whatever the screen density. Null options are
	 * allowed.
	 */
	public static Bitmap loadFromResource(Resources resources, int resId, BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inScaled = false;
		return BitmapFactory.decodeResource(resources, resId, options);
	}
}
