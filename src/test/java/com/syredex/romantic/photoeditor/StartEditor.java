/*
 * Builds the editor through setup() and prints its activity and Application class names. It then
 * walks the window's view tree depth first, printing one line per view with its class, id name,
 * laid-out size and a hidden mark for any view that is not VISIBLE.
 */
package com.syredex.romantic.photoeditor;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the editor as the launcher would, with its real Application and layout, and prints the
 * screen's views. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEditor {
	@Test
	public void start() {
		PhotoSortrActivity activity = Robolectric.buildActivity(PhotoSortrActivity.class).setup().get();
		System.out.println("Started " + activity.getClass().getSimpleName() + " with "
				+ activity.getApplication().getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// getResourceEntryName gives the bare name, such as root for R.id.root; an id with no
		// resource behind it would throw NotFoundException.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x"
				+ view.getHeight() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
