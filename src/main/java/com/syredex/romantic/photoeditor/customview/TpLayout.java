// SKELETON: placeholder so the tree compiles; to be replaced by the real class.
package com.syredex.romantic.photoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TpLayout extends ViewGroup {
	public TpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public boolean isExpanded() {
		return false;
	}

	public boolean isTouch() {
		return true;
	}

	public void setTouch(boolean touch) {
	}

	public void switchState(boolean showAnimation, ClickedMenuCallback callback) {
	}
}
