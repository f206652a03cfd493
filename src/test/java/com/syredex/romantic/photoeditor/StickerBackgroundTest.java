/*
 * Robolectric tests of the sticker and background pickers that the editor starts for a result.
 * open taps an arc-menu item, takes the intent started for result and builds that screen from it.
 * back checks that the screen is finishing and feeds its result code into the editor, and tap
 * clicks a grid cell and decodes the same asset for comparison. items, call and pickRed are static
 * so TextDialogTest reuses them.
 */
package com.syredex.romantic.photoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.GridView;

import com.syredex.romantic.photoeditor.customview.PhotoSortrView;

import java.lang.reflect.*;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerBackgroundTest {
	/**
	 * The controller is kept so that a test can pause and resume the editor.
	 */
	ActivityController<PhotoSortrActivity> controller = Robolectric.buildActivity(PhotoSortrActivity.class).setup();
	PhotoSortrActivity editor = controller.get();
	Intent started;

	/** PhotoSortrView's items, in draw order. */
	static List<?> items(PhotoSortrActivity editor) throws Exception {
		Field f = PhotoSortrView.class.getDeclaredField("mImages");
		f.setAccessible(true);
		// Returns the view's own list, so a caller holding it sees items added later, as the
		// sticker test relies on.
		return (List<?>) f.get(editor.findViewById(R.id.textView1));
	}

	static Object call(Object o, String method) throws Exception {
		Method m = o.getClass().getMethod(method);
		// This is needed to invoke a public method of a class that is not itself public.
		m.setAccessible(true);
		return m.invoke(o);
	}

	/** In the open AmbilWarnaDialog, taps the hue bar's top and the square's top right corner, then OK. */
	static void pickRed() {
		shadowOf(getMainLooper()).idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// Action 0 is ACTION_DOWN; each view gets a single down, with no move or up.
		picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue).dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 0, 0, 0));
		picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 9999, 0, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	<T extends Activity> T open(int item, Class<T> screen) {
		PaintTest.tapItem(editor, item);
		started = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	void back(Activity screen) {
		assertTrue(screen.isFinishing());
		// Only the result code goes back; whatever data the screen set is passed on as null.
		shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), null);
	}

	/** Taps the picture at position in screen's grid and gives that asset, decoded here. */
	Bitmap tap(Activity screen, String folder, int position) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		assertEquals(3, grid.getChildCount());
		// The position doubles as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The cell's item is a file name inside folder, read here from the editor's assets.
		return BitmapFactory.decodeStream(editor.getAssets().open(folder + "/" + grid.getItemAtPosition(position)));
	}

	@Test
	public void stickerTapAddsItAtItsPixelSizeAndBackAddsNothing() throws Exception {
		List<?> items = items(editor);
		// Item 1 opens the sticker screen.
		SelectAccessories screen = open(1, SelectAccessories.class);
		Bitmap sticker = tap(screen, "Sticker", 1);
		back(screen);
		assertEquals(1, items.size());
		assertEquals(sticker.getWidth(), call(items.get(0), "getWidth"));
		assertEquals(sticker.getHeight(), call(items.get(0), "getHeight"));

		screen = open(1, SelectAccessories.class);
		// Leaving with back picks nothing, so the list keeps its one item.
		screen.onBackPressed();
		back(screen);
		assertEquals(1, items.size());
	}

	@Test
	public void assetColourAndCroppedPhotoBecomeRootsBackground() throws Exception {
		final View root = editor.findViewById(R.id.root);
		// The starting background is the drawable default_1.
		assertEquals(R.drawable.default_1, shadowOf(root.getBackground()).getCreatedFromResId());

		SelectBackground screen = open(2, SelectBackground.class);
		Bitmap chosen = tap(screen, "Background", 2);
		back(screen);
		Bitmap shown = ((BitmapDrawable) root.getBackground()).getBitmap();
		assertEquals(chosen.getWidth() + "x" + chosen.getHeight(), shown.getWidth() + "x" + shown.getHeight());

		screen = open(2, SelectBackground.class);
		screen.findViewById(R.id.btnColor).performClick();
		pickRed();
		back(screen);
		assertEquals(Color.RED, ((ColorDrawable) root.getBackground()).getColor());

		screen = open(2, SelectBackground.class);
		screen.findViewById(R.id.btnGallery).performClick();
		final ActivityController<CropImgActivityDemo> crop = CropTest.pick(screen, CropTest.picture(50, 30));
		back(screen);
		CropTest.tapMenu(crop.get(), R.id.main_action_crop);
		CropTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return crop.get().isFinishing();
			}
		});
		// The editor is paused and resumed, as on returning to it, before its background is
		// awaited.
		controller.pause().resume();
		CropTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root.getBackground() instanceof BitmapDrawable;
			}
		});
		// 50 is the picked picture's full width: the crop window starts over the whole image, so
		// nothing is cut.
		assertEquals(50, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
	}
}
