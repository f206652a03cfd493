package com.syredex.romantic.photoeditor.app;

import android.app.Application;

public class PhotoApp extends Application {
	private static PhotoApp instance;
	private BitmapCache bitmapCache;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		bitmapCache = new BitmapCache(getResources());
	}

	public static PhotoApp getInstance() {
		return instance;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}
}
