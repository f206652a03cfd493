/*
 * Builds a menu of item views held in a TpLayout next to a hint image, and animates them when the
 * menu is toggled or an item is picked. Pressing the hint spins it and calls switchState(true,
 * callback) on the layout. Clicking an item grows and fades that item and shrinks and fades the
 * others. It then calls switchState(true, …) at once and switchState(false, …) after the clicked
 * item's animation ends. Both paths act only while the layout's isTouch() is true.
 */
package com.syredex.romantic.photoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syredex.romantic.photoeditor.R;

public class TpMenu extends RelativeLayout{
	
	private TpLayout mTpLayout;
	private ImageView mHintView;
	private ClickedMenuCallback  callback;
	public ClickedMenuCallback getCallback() {
		return callback;
	}
	public void setCallback(ClickedMenuCallback callback) {
		this.callback = callback;
	}

	public TpMenu(Context context) {
		super(context);
		init(context);
	}
	
	public TpMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors call this. It inflates tp_menu with this view as root, so item_layout and
	 * control_hint must exist in that layout for the casts and setClickable to succeed.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tp_menu, this);
		mTpLayout = (TpLayout)findViewById(R.id.item_layout);
		mHintView = (ImageView)findViewById(R.id.control_hint);
		mHintView.setClickable(true);
		mHintView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the down event acts, and the listener returns false every time, so the
				// event is never consumed here. The spin direction is read from isExpanded()
				// before switchState changes the layout. setTouch(false) also blocks item clicks
				// while the flag stays false.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(!mTpLayout.isTouch()) return false;
					mTpLayout.setTouch(false);
					mHintView.startAnimation(createHintSwitchAnimation(mTpLayout.isExpanded()));
					mTpLayout.switchState(true,callback);
				}
				return false;
			}
		});
	}

	/**
	 * The item's listener is wrapped, so the given one runs only after the menu animations are set
	 * up; a null listener is allowed.
	 */
	public void addItem(View view, View.OnClickListener clickListener) {
		mTpLayout.addView(view);
		view.setOnClickListener(getItemClickListener(clickListener));
	}

	private OnClickListener getItemClickListener(
			final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if(!mTpLayout.isTouch()) return;
				
				// The clicked item grows to twice its size while fading over 400 ms, and only its
				// end leads to itemDidDisappear. The other items use 300 ms, shorter than this.
				bindItemAnimation(view, true, 400).setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A zero delay runs itemDidDisappear on a later pass of the UI thread's
						// queue, not inside this animation's own end callback.
						TpMenu.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								itemDidDisappear();
							}
						},0);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				
				int count = mTpLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = mTpLayout.getChildAt(i);
					if (view != v) {
						bindItemAnimation(v, false, 300);
					}
				}
				// Always passes true, so the hint turns from 359 to 0 degrees whatever the
				// layout's state.
				mHintView.startAnimation(createHintSwitchAnimation(true));
				mTpLayout.switchState(true,callback);
				if (null != listener)
					listener.onClick(view);
			}
		};
	}
	
	private Animation bindItemAnimation(final View child, final boolean current,
			final long duration) {
		Animation animation = createItemDisappearAnimation(duration, current);
		child.setAnimation(animation);
		return animation;
	}

	/**
	 * fillAfter leaves each item scaled and transparent; clearing the animations restores them
	 * before switchState(false, …).
	 */
	private void itemDidDisappear() {
		
		int count = mTpLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mTpLayout.getChildAt(i);
			v.clearAnimation();
		}
		
		mTpLayout.switchState(false,callback);
	}
	
	/**
	 * Frees the menu images from memory.
	 */
	public void clearView() 
	{
		//of tpLayout
		int count = mTpLayout.getChildCount();
		// ImageView children have their drawing cache recycled and images dropped; other children
		// are only removed. mHintView is null afterwards.
		for (int i = 0; i < count; i++) {
			View v = mTpLayout.getChildAt(i);
			if (v instanceof ImageView) {
				ImageView img = (ImageView) v;
				if (img != null) {
					if (img.getDrawingCache() != null
							&& !img.getDrawingCache().isRecycled()) {
						img.getDrawingCache().recycle();
					}
					img.destroyDrawingCache();
					img.setBackgroundDrawable(null);
					img.setImageBitmap(null);
					img.setImageDrawable(null);
					img.setBackgroundResource(0);
					img.setImageResource(0);
					Log.d("TpMenu", "Clear memory");
				}
			}
		}
		// The items are children of mTpLayout, not of this view.
		mTpLayout.removeAllViews();
		
		if (mHintView != null) {
			if (mHintView.getDrawingCache() != null
					&& !mHintView.getDrawingCache().isRecycled()) {
				mHintView.getDrawingCache().recycle();
			}
			mHintView.destroyDrawingCache();
			mHintView.setBackgroundDrawable(null);
			mHintView.setImageBitmap(null);
			mHintView.setImageDrawable(null);
			mHintView.setBackgroundResource(0);
			mHintView.setImageResource(0);
			mHintView = null;
		}
	}
	
	/**
	 * With current true the view grows from 1 to 2 times its size about its centre; otherwise it
	 * shrinks to 0. Both fade from alpha 1 to 0 under one shared duration and decelerate
	 * interpolator.
	 */
	private static Animation createItemDisappearAnimation(long duration,
			boolean current) {
		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, current ? 2 : 0,
				1, current ? 2 : 0, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		animationSet.addAnimation(scaleAnimation);

		Animation alpha = new AlphaAnimation(1, 0);
		animationSet.addAnimation(alpha);

		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setFillAfter(true);
		return animationSet;

	}
	
	/**
	 * true turns 359 to 0 degrees and false turns 0 to 359, about the image centre over 300 ms;
	 * fillAfter keeps the final angle.
	 */
	private static Animation createHintSwitchAnimation(boolean expanded) {
		
		Animation rotate = new RotateAnimation(expanded ? 359 : 0, expanded ? 0 : 359, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setStartOffset(0);
		rotate.setDuration(300);
		rotate.setInterpolator(new DecelerateInterpolator());
		rotate.setFillAfter(true);

		return rotate;
	}

}
