package com.syredex.romantic.photoeditor.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syredex.romantic.photoeditor.R;
import com.syredex.romantic.photoeditor.fragment.PaintFragment;

/** Asks whether to stop painting: yes takes the paint fragment away, no dismisses. */
public class PaintCloseDialog extends AlertDialog {

	public PaintCloseDialog(final Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.paint_close_question));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PaintFragment fragment = (PaintFragment) activity.getFragmentManager()
						.findFragmentByTag(PaintFragment.TAG);
				if (fragment != null)
					fragment.removeFragment();
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.no), (DialogInterface.OnClickListener) null);
	}
}
