/*
 * Robolectric tests of the editor's paint screen, driven by real touches and clicks on a freshly
 * set-up PhotoSortrActivity. tapItem opens the arc menu from control_hint and clicks a child of
 * item_layout; index 4 starts painting, which hides arc_menu until the paint fragment closes.
 * Strokes are DOWN, MOVE and UP events sent to paint_view, and results are read by reflection from
 * textView1's mImages list. idle and tapItem are static so the other editor tests reuse them.
 */
package com.syredex.romantic.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.syredex.romantic.photoeditor.customview.ExitDialog;
import com.syredex.romantic.photoeditor.customview.PaintCloseDialog;
import com.syredex.romantic.photoeditor.fragment.PaintFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own activity, already
	 * created, started and resumed by setup().
	 */
	private final PhotoSortrActivity activity = Robolectric.buildActivity(PhotoSortrActivity.class).setup().get();
	private View paint;

	static void idle() {
		// Advances the paused main looper by one second, running delayed posts as well as due
		// ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the arc menu with a touch on control_hint and taps the item at index. */
	static void tapItem(Activity activity, int index) {
		// Only ACTION_DOWN is sent, at (5, 5) in the view; the idle after it lets the menu's
		// posted work run before a child is clicked.
		activity.findViewById(R.id.control_hint).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle();
		((ViewGroup) activity.findViewById(R.id.item_layout)).getChildAt(index).performClick();
		idle();
	}

	private void openPaint() {
		tapItem(activity, 4);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arc_menu).getVisibility());
		paint = activity.findViewById(R.id.paint_view);
	}

	private void stroke(float x0, float y0, float x1, float y1) {
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// One MOVE at the midpoint: stroke(50, 60, 150, 60) passes through (100, 60).
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private boolean painting() {
		// True while a fragment tagged PaintFragment.TAG is still in the manager, that is, while
		// painting.
		return activity.getFragmentManager().findFragmentByTag(PaintFragment.TAG) != null;
	}

	private List<?> items() {
		return ReflectionHelpers.getField(activity.findViewById(R.id.textView1), "mImages");
	}

	private int itemSize(String getter) {
		// Calls a no-argument getter such as getWidth on the first item; it throws if there is no
		// item.
		return ReflectionHelpers.<Integer>callInstanceMethod(items().get(0), getter);
	}

	@Test
	public void twoStrokesPartlyErasedBecomeOneItemOfTheirSize() throws Exception {
		openPaint();
		click(R.id.imgb_paint_colors);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 60, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(R.id.imgb_paint_brush);
		((SeekBar) activity.findViewById(R.id.sb_brush_or_erase_width)).setProgress(30);
		stroke(50, 60, 150, 60);
		// runs off the bottom: the item is cut at the view's edge (470)
		stroke(100, 100, 100, 500);
		click(R.id.imgb_paint_erase);
		stroke(40, 60, 100, 60);
		click(R.id.imgb_paint_done);
		// Up to 100 rounds of a 20 ms sleep and a looper second, leaving as soon as the paint
		// fragment is gone.
		for (int i = 0; i < 100 && painting(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(1, items().size());
		// the brush (30 px) widens the strokes by 15 px and 1 px more on each side
		assertEquals(132, itemSize("getWidth"));
		// The top is the first stroke's y of 60 less 16, which is 44, and the bottom is the cut at
		// 470, so the height is 426.
		assertEquals(470 - 44, itemSize("getHeight"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arc_menu).getVisibility());
	}

	@Test
	public void doneEmptyCloseAndBack() {
		openPaint();
		activity.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof PaintCloseDialog);
		((AlertDialog) ask).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(painting());
		click(R.id.imgb_paint_close);
		ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof PaintCloseDialog);
		((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(painting());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arc_menu).getVisibility());
		openPaint();
		// With nothing drawn, done closes painting within the click's idle, so no wait loop is
		// needed and no item is added.
		click(R.id.imgb_paint_done);
		assertFalse(painting());
		assertEquals(0, items().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arc_menu).getVisibility());
		activity.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
	}
}
