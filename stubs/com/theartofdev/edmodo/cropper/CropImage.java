// Stand-in for the unavailable image cropper library (android-image-cropper): only the members the
// app calls, written from those callers.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropImage {
	/** A copy of the bitmap with everything outside the oval that fills it made transparent. */
	public static Bitmap toOvalBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		float rx = width / 2f, ry = height / 2f;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float dx = (x + 0.5f - rx) / rx, dy = (y + 0.5f - ry) / ry;
				if (dx * dx + dy * dy > 1)
					pixels[y * width + x] = 0;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** The Uri of the image a crop screen handed back, or null when there is none. */
	public static Uri getActivityResult(Intent data) {
		// Gives the intent's data Uri; the library returns an ActivityResult read from extras.
		return data == null ? null : data.getData();
	}
}
