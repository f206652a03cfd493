/*
 * Robolectric tests of the text dialog, opened as arc-menu item 3. The first test sets text, a
 * font button, bold, italic and a colour, then checks that OK adds one item as large as the
 * dialog's EditText. The second checks that OK with no text keeps the dialog open and that cancel
 * and back close it without adding anything. It reuses items, call and pickRed from
 * StickerBackgroundTest.
 */
package com.syredex.romantic.photoeditor;

import static android.os.Looper.getMainLooper;
import static com.syredex.romantic.photoeditor.StickerBackgroundTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;

import com.syredex.romantic.photoeditor.customview.TextDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {
	PhotoSortrActivity editor = Robolectric.buildActivity(PhotoSortrActivity.class).setup().get();

	TextDialog open() {
		PaintTest.tapItem(editor, 3);
		return (TextDialog) ShadowDialog.getLatestDialog();
	}

	/** Lets the dialog's background task and the editor's loading thread run for up to 3 s. */
	static void await(List<?> items) throws Exception {
		// Runs 60 rounds of 50 ms and stops once the first item has a positive width, so with no
		// item it runs the full 3 s.
		for (int i = 0; i < 60 && (items.isEmpty() || (Integer) call(items.get(0), "getWidth") <= 0); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void typedTextWithFontBoldItalicAndColourComesBackAsAnItem() throws Exception {
		TextDialog dialog = open();
		EditText text = (EditText) dialog.findViewById(R.id.output_autofit);
		text.setText("Love you");
		Button font = (Button) dialog.findViewById(R.id.btnF7);
		font.performClick();
		// The EditText takes the button's own Typeface object.
		assertSame(font.getTypeface(), text.getTypeface());
		dialog.findViewById(R.id.checkBold).performClick();
		dialog.findViewById(R.id.checkItalic).performClick();
		assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
		dialog.findViewById(R.id.btnColor).performClick();
		pickRed();
		assertEquals(Color.RED, text.getCurrentTextColor());
		dialog.findViewById(R.id.btnOK).performClick();
		List<?> items = items(editor);
		await(items);
		assertFalse(dialog.isShowing());
		assertEquals(1, items.size());
		// Guards against both sizes being 0x0 and still matching.
		assertTrue(text.getHeight() > 0);
		assertEquals(text.getWidth() + "x" + text.getHeight(),
				call(items.get(0), "getWidth") + "x" + call(items.get(0), "getHeight"));
	}

	@Test
	public void emptyOkLeavesItOpenAndCancelAndBackCloseItWithNoItem() throws Exception {
		TextDialog dialog = open();
		dialog.findViewById(R.id.btnOK).performClick();
		List<?> items = items(editor);
		await(items);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.buttonCancel).performClick();
		assertFalse(dialog.isShowing());
		dialog = open();
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		// Checked once, after both the cancel and the back close.
		assertEquals(0, items.size());
	}
}
