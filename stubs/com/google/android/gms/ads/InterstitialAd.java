// Stand-in for the ad library's full-screen ad (play-services-ads is not served; ads are not
// rebuilt). There is no ad server: every load fails at once and no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	/** No ad is served here. */
	public static final int ERROR_CODE_NO_FILL = 3;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	/**
	 * Drops the id, which the library keeps.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/** Answers on the main looper, with the listener set by the time the message runs. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing; the library shows a loaded ad.
	 */
	public void show() {
	}
}
