/*
 * Robolectric tests of saving the editor's picture as a PNG and sharing it. Save is arc-menu item
 * 6; without a grant it first asks for both storage permissions, which answerPermission answers
 * through onRequestPermissionsResult, and a SaveDialog then takes the file name. file() rebuilds
 * the path the app is expected to write. awaitSave polls until the activity is finishing or a
 * toast has shown, and on success a ShareActivity sends the PNG.
 */
package com.syredex.romantic.photoeditor;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.syredex.romantic.photoeditor.customview.PhotoSortrView;
import com.syredex.romantic.photoeditor.customview.SaveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
	private final PhotoSortrActivity activity = Robolectric.buildActivity(PhotoSortrActivity.class).setup().get();

	private void tapSave() {
		PaintTest.tapItem(activity, 6);
	}

	private void answerPermission(int result) {
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// The request must be for read and then write storage, in that order; both get the same
		// answer, with 0 granting and -1 denying.
		assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
	}

	private void typeName(String name) {
		Dialog save = ShadowDialog.getLatestDialog();
		assertTrue(save instanceof SaveDialog);
		((EditText) save.findViewById(R.id.edit_file_name)).setText(name);
		save.findViewById(R.id.buttonOK).performClick();
		// The refusals test reads toasts right after this single looper second, with no awaitSave.
		PaintTest.idle();
	}

	private static File file(String name) {
		// Uses today's date in the default time zone; for example, the name "mytrip" gives
		// DCIM/RomanticPhoto/IMG_<yyyyMMdd>_mytrip.png under external storage.
		return new File(Environment.getExternalStorageDirectory(), "DCIM/RomanticPhoto/IMG_"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_" + name + ".png");
	}

	private void awaitSave() throws Exception {
		// At most 100 sleeps of 20 ms, each with a looper second; the loop stops early once the
		// activity is finishing or any toast has shown.
		for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(20);
			PaintTest.idle();
		}
	}

	@Test
	public void savesRootAsPngAndSharesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoSortrView picture = activity.findViewById(R.id.textView1);
		// Two blank pictures, 60x40 and 30x90, give the editor something to save.
		picture.loadOne(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)), activity, 0, false);
		picture.loadOne(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(30, 90, Bitmap.Config.ARGB_8888)), activity, 0, false);
		tapSave();
		// The grant comes before the answer so that the activity's own permission check passes
		// once it is told.
		shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		answerPermission(0);
		typeName(" my trip ");
		awaitSave();
		// The typed " my trip " is expected as "mytrip", with every space dropped.
		File png = file("mytrip");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(png.getPath(), size);
		assertEquals(activity.root.getWidth() + "x" + activity.root.getHeight(), size.outWidth + "x" + size.outHeight);
		// The saved path must have been passed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.getPath()));

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		assertEquals(activity.root.getWidth(), ((ImageView) share.findViewById(R.id.img_share)).getDrawable().getIntrinsicWidth());
		share.findViewById(R.id.btn_share).performClick();
		// btn_share wraps the send intent in another intent, under EXTRA_INTENT, as a chooser
		// does.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aFailedSaveKeepsTheEditorOpenAndSharesNothing() throws Exception {
		// Permissions are granted before the tap, so no request is made and the name dialog shows
		// at once.
		shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the folder can't be made: a file stands in its place
		File folder = file("x").getParentFile();
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		tapSave();
		typeName("first");
		awaitSave();
		assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		// a picture of no size can't be drawn: no empty file is left
		folder.delete();
		// Without this reset, awaitSave would stop at once on the earlier toast.
		ShadowToast.reset();
		// The new width takes effect at the next layout pass, which tapSave's idles provide.
		activity.root.getLayoutParams().width = 0;
		activity.root.requestLayout();
		tapSave();
		typeName("second");
		awaitSave();
		assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(file("second").exists());
		assertFalse(activity.isFinishing());
		// No share screen was started after either failure.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void refusals() throws Exception {
		tapSave();
		// Nothing is granted yet, so the tap asks for permission, and -1 denies both.
		answerPermission(-1);
		assertEquals(activity.getString(R.string.permissions_not_granted), ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tapSave();
		assertEquals(activity.getString(R.string.sdcarNotFound), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapSave();
		// A name made only of spaces counts as empty.
		typeName(" ");
		assertEquals(activity.getString(R.string.please_enter_filename), ShadowToast.getTextOfLatestToast());
		file("taken").getParentFile().mkdirs();
		// A file with today's date and the name "taken" already exists, so that name is refused.
		file("taken").createNewFile();
		tapSave();
		typeName("taken");
		assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
