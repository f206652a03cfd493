// Stand-in for the ad library's banner view (play-services-ads is not served; ads are not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	/**
	 * Ad XML attributes go unread, unlike in the library's banner.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
