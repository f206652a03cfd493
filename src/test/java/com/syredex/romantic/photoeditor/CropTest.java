package com.syredex.romantic.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	/** From the editor: item 0, pick a 2000x1200 photo, frame colour, turn, crop, item on the picture. */
	@Test
	public void cropsTurnedFramedPhotoOntoPicture() throws Exception {
		ActivityController<PhotoSortrActivity> editor = Robolectric.buildActivity(PhotoSortrActivity.class).setup();
		PaintTest.tapItem(editor.get(), 0);
		final ActivityController<CropImgActivityDemo> crop = pick(editor.get(), picture(2000, 1200));
		editor.pause().stop();

		tapMenu(crop.get(), R.id.main_action_frame);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PaintTest.idle();
		tapMenu(crop.get(), R.id.main_action_rotate);
		tapMenu(crop.get(), R.id.main_action_crop);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return crop.get().isFinishing();
			}
		});
		crop.pause().stop().destroy();

		editor.restart().resume();
		final List<?> images = ReflectionHelpers.getField(editor.get().findViewById(R.id.textView1), "mImages");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return images.size() == 1;
			}
		});
		// Sampled down to 1000x600, then turned a quarter: 600 wide, 1000 tall.
		assertEquals(600, (int) ReflectionHelpers.getField(images.get(0), "width"));
		assertEquals(1000, (int) ReflectionHelpers.getField(images.get(0), "height"));
		assertEquals(Color.WHITE, (int) ReflectionHelpers.getField(images.get(0), "frameColor"));
	}

	/** A photo that can't be read shows dialog_not_open, whose button closes the crop screen. */
	@Test
	public void unreadableFileShowsDialogThatClosesCropScreen() throws Exception {
		File gone = picture(10, 10);
		gone.delete();
		ActivityController<CropImgActivityDemo> crop = pick(
				Robolectric.buildActivity(PhotoSortrActivity.class).setup().get(), gone);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(crop.get().getString(R.string.dialog_not_open_title),
				shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		PaintTest.idle();
		assertTrue(crop.get().isFinishing());
	}

	/** Starts the crop screen as the editor asked and answers its gallery request with the file. */
	static ActivityController<CropImgActivityDemo> pick(Activity editor, File file) {
		Intent started = shadowOf(editor).getNextStartedActivity();
		ActivityController<CropImgActivityDemo> crop = Robolectric.buildActivity(CropImgActivityDemo.class, started).setup();
		ShadowActivity.IntentForResult request = shadowOf(crop.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		shadowOf(crop.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		PaintTest.idle();
		return crop;
	}

	static void tapMenu(Activity activity, int id) {
		assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
	}

	static File picture(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Runs the main looper until the background work has answered (at most 10 s). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			PaintTest.idle();
		}
		assertTrue(done.call());
	}
}
