package com.syredex.romantic.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.syredex.romantic.photoeditor.customview.ExitDialog;
import com.syredex.romantic.photoeditor.customview.PhotoSortrView;
import com.syredex.romantic.photoeditor.customview.TpLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	private PhotoSortrActivity activity;
	private TpLayout items;
	private PhotoSortrView photoSorter;

	/** An item that remembers the box it was last drawn in. */
	static class Box extends GradientDrawable {
		Rect drawn;

		@Override
		public void draw(Canvas canvas) {
			drawn = new Rect(getBounds());
		}
	}

	/** Remembers the turn PhotoSortrView gives the canvas. */
	static class Turns extends Canvas {
		float degrees;

		Turns() {
			super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void rotate(float degrees) {
			this.degrees = degrees;
			super.rotate(degrees);
		}
	}

	@Before
	public void start() {
		activity = Robolectric.buildActivity(PhotoSortrActivity.class).setup().get();
		items = (TpLayout) activity.findViewById(R.id.item_layout);
		photoSorter = (PhotoSortrView) activity.findViewById(R.id.textView1);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tapHint() {
		int[] at = new int[2];
		activity.findViewById(R.id.control_hint).getLocationInWindow(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
		touch(MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
		idle();
	}

	private void tapItem(int position) {
		tapHint();
		items.getChildAt(position).performClick();
		idle();
	}

	/** The items the user can see and tap: shown, inside the screen, round items apart from each other. */
	private int shown() {
		int count = 0;
		Rect last = new Rect();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			Rect box = new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
			if (item.getVisibility() == View.VISIBLE && !box.isEmpty()
					&& Math.hypot(box.exactCenterX() - last.exactCenterX(), box.exactCenterY() - last.exactCenterY()) > box.width() - 1
					&& new Rect(0, 0, items.getWidth(), items.getHeight()).contains(box))
				count++;
			last = box;
		}
		return count;
	}

	/** An item 2000 px square: wherever loadOne puts it, it covers the middle of the picture. */
	private Box add() {
		Box box = new Box();
		box.setSize(2000, 2000);
		photoSorter.loadOne(box, activity, 0, false);
		return box;
	}

	private Turns draw() {
		Turns canvas = new Turns();
		photoSorter.draw(canvas);
		return canvas;
	}

	private void twoFingers(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(SECOND_DOWN, x0, y0, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2, x3, y3);
		touch(SECOND_UP, x2, y2, x3, y3);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	@Test
	public void opensFoldedAndTheHintOpensAndFoldsTheArcMenu() {
		assertEquals(R.drawable.default_1, shadowOf(activity.root.getBackground()).getCreatedFromResId());
		assertEquals(7, items.getChildCount());
		assertFalse(items.isExpanded());
		assertEquals(0, shown());
		tapHint();
		assertTrue(items.isExpanded());
		assertEquals(7, shown());
		tapHint();
		assertFalse(items.isExpanded());
		assertEquals(0, shown());
	}

	@Test
	public void removeTakesTheTopItemAndThenSaysEmpty() {
		Box below = add(), top = add();
		tapItem(5);
		assertEquals(activity.getString(R.string.remove), ShadowToast.getTextOfLatestToast());
		// The tapped item folds the menu; its items can be tapped again.
		assertFalse(items.isExpanded());
		assertEquals(0, shown());
		assertTrue(items.isTouch() && items.getChildAt(5).isClickable());
		below.drawn = top.drawn = null;
		draw();
		assertNotNull(below.drawn);
		assertNull(top.drawn);
		tapItem(5);
		tapItem(5);
		assertEquals(activity.getString(R.string.array_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fingersDragScaleAndTurnAndTheCentreKeyChangesWhatTwoDo() {
		Box box = add();
		draw();
		Rect start = box.drawn;
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_MOVE, 180, 265);
		touch(MotionEvent.ACTION_UP, 180, 265);
		draw();
		assertEquals(start.exactCenterX() + 20, box.drawn.exactCenterX(), 1);
		assertEquals(start.exactCenterY() + 30, box.drawn.exactCenterY(), 1);
		// Twice as far apart and a quarter turn: twice the size, turned 90 degrees.
		twoFingers(140, 265, 220, 265, 180, 185, 180, 345);
		Turns turned = draw();
		Rect pinched = box.drawn;
		assertEquals(2 * start.width(), pinched.width(), 2);
		assertEquals(2 * start.height(), pinched.height(), 2);
		assertEquals(90, turned.degrees, 0.01);
		// Now two fingers stretch along their spans only and turn nothing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER)));
		twoFingers(140, 245, 220, 285, 120, 285, 240, 245);
		turned = draw();
		assertEquals(1.5 * pinched.width(), box.drawn.width(), 2);
		assertEquals(pinched.height(), box.drawn.height());
		assertEquals(90, turned.degrees, 0.01);
	}

	@Test
	public void backAsksAndOnlyYesCloses() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
