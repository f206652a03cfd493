package com.syredex.romantic.photoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.syredex.romantic.photoeditor.R;

/**
 * The arc menu's items, laid out on a quarter circle round the control_hint button (bottom right
 * of TpMenu), from straight above it to straight left of it. They show only while the menu is
 * open.
 */
public class TpLayout extends ViewGroup {
	private static final long DURATION = 300;
	private boolean mExpanded = false;
	private boolean mTouch = true;
	/** True from the start of a switch until it is over. */
	private boolean mSwitching = false;
	private int mCenterX, mCenterY;

	public TpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0)
			return;
		// The hint is laid out after this view, so its centre comes from its size and margins.
		View hint = ((View) getParent()).findViewById(R.id.control_hint);
		MarginLayoutParams hintParams = (MarginLayoutParams) hint.getLayoutParams();
		mCenterX = r - l - hintParams.rightMargin - hint.getMeasuredWidth() / 2;
		mCenterY = b - t - hintParams.bottomMargin - hint.getMeasuredHeight() / 2;
		int natural = getChildAt(0).getMeasuredWidth();
		float radius = Math.min(Math.min(mCenterX, mCenterY) - natural / 2, 4 * natural);
		double step = Math.PI / 2 / Math.max(count - 1, 1);
		// Items shrink when the arc is too short for them to stand side by side.
		int half = (int) Math.min(natural, 2 * radius * Math.sin(step / 2)) / 2;
		for (int i = 0; i < count; i++) {
			int x = mCenterX + (int) (radius * Math.cos(Math.PI / 2 + step * i));
			int y = mCenterY - (int) (radius * Math.sin(Math.PI / 2 + step * i));
			getChildAt(i).layout(x - half, y - half, x + half, y + half);
		}
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public boolean isTouch() {
		return mTouch;
	}

	public void setTouch(boolean touch) {
		mTouch = touch;
	}

	/**
	 * Opens a folded menu or folds an open one, the items flying out of or into the hint when
	 * showAnimation is set. A call while a switch is running ends that switch instead: an item
	 * tap folds the menu while the items play TpMenu's own disappearing animations, and that fold
	 * is over when TpMenu's itemDidDisappear calls again, so the menu stays folded.
	 */
	public void switchState(boolean showAnimation, final ClickedMenuCallback callback) {
		int count = getChildCount();
		if (!mSwitching) {
			mSwitching = true;
			mTouch = false;
			mExpanded = !mExpanded;
			if (callback != null)
				callback.onMenuClickedStart();
			if (showAnimation && count > 0 && getChildAt(0).getAnimation() != null)
				return;
			if (showAnimation && count > 0) {
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					child.setVisibility(View.VISIBLE);
					Animation animation = createSwitchAnimation(child);
					if (i == count - 1)
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								endSwitch(callback);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					child.startAnimation(animation);
				}
				return;
			}
		}
		endSwitch(callback);
	}

	private void endSwitch(ClickedMenuCallback callback) {
		mSwitching = false;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			getChildAt(i).clearAnimation();
			getChildAt(i).setVisibility(mExpanded ? View.VISIBLE : View.INVISIBLE);
		}
		if (callback != null)
			callback.onMenuClickedEnd();
		setTouch(true);
	}

	/** Turns the item once while it moves between its place and the hint's centre. */
	private Animation createSwitchAnimation(View child) {
		float dx = mCenterX - (child.getLeft() + child.getRight()) / 2f;
		float dy = mCenterY - (child.getTop() + child.getBottom()) / 2f;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0, mExpanded ? 360 : -360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(mExpanded ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy));
		set.setDuration(DURATION);
		set.setFillAfter(true);
		return set;
	}
}
