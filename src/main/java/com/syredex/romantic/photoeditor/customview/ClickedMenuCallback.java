package com.syredex.romantic.photoeditor.customview;

/** Told when the arc menu starts and stops moving. */
public interface ClickedMenuCallback {
	void onMenuClickedStart();

	void onMenuClickedEnd();
}
