package com.syredex.romantic.photoeditor.app;

import com.syredex.romantic.photoeditor.R;

public class Constants {
	/**
	 * Arc menu items, in the order of PhotoSortrActivity's switch: crop photo, sticker,
	 * background, text, paint, remove, save.
	 */
	public static final int[] ITEM_DRAWABLES = { R.drawable.menu_crop, R.drawable.menu_sticker,
			R.drawable.menu_background, R.drawable.menu_text, R.drawable.menu_paint,
			R.drawable.menu_remove, R.drawable.menu_save };

	/** Path of the last image ImageUtils.getBitmap decoded; the crop result is cached under it. */
	public static String path;
}
