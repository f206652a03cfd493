package com.syredex.romantic.photoeditor.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syredex.romantic.photoeditor.R;

/** Asks whether to leave the editor: yes finishes the activity, no dismisses. */
public class ExitDialog extends AlertDialog {

	public ExitDialog(final Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.exit_question));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.no), (DialogInterface.OnClickListener) null);
	}
}
