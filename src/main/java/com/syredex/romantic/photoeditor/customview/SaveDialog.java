/*
 * Asks the user for a file name and then saves the host PhotoSortrActivity's root view in the
 * background, under a blocking progress spinner. OK validates and normalises the name, rejects an
 * existing file, and starts TaskSaveImage half a second later. On success, an interstitial ad is
 * loaded; when it closes or fails to load, ShareActivity opens with the saved path and the host
 * activity finishes. The fileName field carries the name from onClick into the task and then holds
 * the saved path for openShareActivity. The constructor and the task cast the context, so it must
 * be a PhotoSortrActivity.
 */
package com.syredex.romantic.photoeditor.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syredex.romantic.photoeditor.PhotoSortrActivity;
import com.syredex.romantic.photoeditor.R;
import com.syredex.romantic.photoeditor.ShareActivity;
import com.syredex.romantic.photoeditor.utils.ImageUtils;
import com.syredex.romantic.photoeditor.utils.PhotoEditorSharedPref;

import dmax.dialog.SpotsDialog;

public class SaveDialog extends Dialog implements View.OnClickListener {
	private Activity ctx;
	private String fileName;
	private EditText etFileName;
	private Button btnCancel, buttonOK;
	private static final String DEBUG_TAG = SaveDialog.class.getSimpleName();
	PhotoEditorSharedPref shared;
	private InterstitialAd mInterstitialAd;
	private AdRequest mAdRequest;
	private InputMethodManager imm;

	public SaveDialog(Context context) {
		super(context);
		// Throws ClassCastException unless the dialog is built with an Activity.
		this.ctx = (Activity) context;
		shared = new PhotoEditorSharedPref(context);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_file_name);

		btnCancel = (Button) findViewById(R.id.buttonCancel);
		buttonOK = (Button) findViewById(R.id.buttonOK);

		buttonOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		etFileName = (EditText) findViewById(R.id.edit_file_name);

		etFileName.requestFocus();
		if (this.fileName == null) {
			// The default name is shown without its ".png" extension and fully selected, so typing
			// replaces it.
			this.fileName = ImageUtils.createFileName().replace(".png", "");
		}
		etFileName.setText(fileName);
		etFileName.setSelection(0, fileName.length());
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onBackPressed() {
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard that onCreate forced open, whichever button was pressed.
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		switch (v.getId()) {
		case R.id.buttonCancel:
			this.dismiss();
			break;
		case R.id.buttonOK:
			PhotoSortrActivity.isShowAd = true;

			// The dialog closes before validation, so an empty or duplicate name ends with only a
			// toast and the user has to reopen the dialog.
			this.dismiss();

			fileName = etFileName.getText().toString();
			fileName = fileName.trim();
			// All spaces are removed, not just the outer ones: " my pic " becomes "mypic", and a
			// name of only spaces counts as empty.
			fileName = fileName.replace(" ", "");
			if (fileName.length() > 0) {
				// The normalised name is expanded by ImageUtils, and that result is what the
				// existence check and the save use.
				fileName = ImageUtils.createFileName(fileName, 0);
				if (ImageUtils.isExistFile(fileName)) {
					Toast.makeText(ctx, ctx.getString(R.string.name_exist), Toast.LENGTH_LONG).show();
					fileName = null;
					return;
				} else {
					// The save starts 500 ms after the dialog is dismissed, on the thread that
					// created the Handler.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							new TaskSaveImage().execute();
						}
					}, 500);

				}
			} else {
				Toast.makeText(ctx, ctx.getString(R.string.please_enter_filename), Toast.LENGTH_LONG).show();
				fileName = null;
				return;
			}

			break;
		}
	}

	class TaskSaveImage extends AsyncTask<Void, Void, Void> {
		AlertDialog alertDialog;

		@Override
		protected void onPreExecute() {
			if (alertDialog == null) {
				// The spinner cannot be cancelled, which blocks the editor until onPostExecute
				// dismisses it.
				alertDialog = new SpotsDialog(ctx, R.style.Dialog_save);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The path returned by the save replaces the requested name; null means it failed.
				fileName = ImageUtils.saveImageToLocalfile(fileName, ((PhotoSortrActivity) ctx).root, ctx);
			} catch (Exception e) {
				Log.e("Save file", "Save file failed:" + e.getMessage());
				fileName = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			((PhotoSortrActivity) ctx).photoApp.getBitmapCache().trimMemory();
			
			try {
				if ((alertDialog != null) && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			} catch (final IllegalArgumentException e) {
				Log.d(DEBUG_TAG, "Error IllegalArgumentException :> " + e.toString());
			} catch (final Exception e) {
				Log.d(DEBUG_TAG, "Error Exception :> " + e.toString());
			} finally {
				// The reference is cleared even if dismissing threw an exception, so a reused task
				// would build a fresh spinner.
				alertDialog = null;
			}

			// A failed save keeps the editor open and shares nothing.
			if (fileName == null) {
				Toast.makeText(ctx, ctx.getString(R.string.save_failed), Toast.LENGTH_LONG).show();
				return;
			}
			// The ad flow is the only way this dialog opens ShareActivity.
			loadAds();
			super.onPostExecute(result);
		}

	}

	private void loadAds() {
		mInterstitialAd = new InterstitialAd(ctx);
		mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.ad_unit_interstitial_id));

		// This spinner stays up while the ad loads and is dismissed in onAdLoaded or
		// onAdFailedToLoad.
		final AlertDialog alertDialog = new SpotsDialog(ctx, R.style.Custom);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		mAdRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		mInterstitialAd.loadAd(mAdRequest);
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				try {
					alertDialog.dismiss();
				} catch (Exception e) {
				}
				// A failed ad still leads to sharing, so the saved image is never blocked by ads.
				openShareActivity();
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				openShareActivity();
			}

			@Override
			public void onAdLoaded() {
				try {
					alertDialog.dismiss();
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				} catch (Exception e) {
				}
				super.onAdLoaded();
			}
		});
	}

	private void openShareActivity() {
		Intent intent = new Intent();
		intent.setClass(ctx, ShareActivity.class);
		// ShareActivity gets the saved path through a static field rather than an Intent extra,
		// and it must be set before the activity starts.
		ShareActivity.path = fileName;
		ctx.startActivity(intent); // call share activity

		ctx.finish();
		// Resets the stored border colour code to 0 once the edited image has been handed off.
		shared.writeIntValueIntoPreference("color_code_border", 0);
	}
}
