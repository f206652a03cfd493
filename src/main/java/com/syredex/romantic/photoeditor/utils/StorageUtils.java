package com.syredex.romantic.photoeditor.utils;

import android.os.Environment;

public class StorageUtils {
	/** True when external storage is mounted and can be written. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
