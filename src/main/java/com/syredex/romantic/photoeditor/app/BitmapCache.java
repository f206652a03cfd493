package com.syredex.romantic.photoeditor.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Bitmaps handed between screens by key (cropped photos, text, paintings). Filled and read on
 * background threads too, so every access is synchronized.
 */
public class BitmapCache {
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final Resources res;

	public BitmapCache(Resources res) {
		this.res = res;
	}

	public synchronized void put(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}

	/** A drawable of the bitmap stored under key, or null when there is none. */
	public synchronized Drawable get(String key) {
		Bitmap bitmap = bitmaps.get(key);
		return bitmap == null ? null : new BitmapDrawable(res, bitmap);
	}

	/** Lets go of every bitmap held, so they can be freed once nothing shows them. */
	public synchronized void trimMemory() {
		bitmaps.clear();
	}
}
