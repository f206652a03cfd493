/*
 * Runs the photo editing screen: a PhotoSortrView canvas sits over a RelativeLayout whose
 * background can change, and a TpMenu offers seven items by index: crop screen, sticker picker,
 * background picker, text dialog, paint fragment, unload one item, and save. Items 0 to 3 may
 * first load an interstitial ad, and the chosen action runs once the ad closes or fails to load.
 * After that, the static isShowAd flag lets later taps skip the ad. Picker choices come back
 * through shared preferences read in onActivityResult. The crop screen instead sets a preference
 * flag that onResume reads, and an AsyncTask then loads the image from PhotoApp's bitmap cache.
 */
package com.syredex.romantic.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syredex.romantic.photoeditor.app.Constants;
import com.syredex.romantic.photoeditor.app.PhotoApp;
import com.syredex.romantic.photoeditor.customview.ClickedMenuCallback;
import com.syredex.romantic.photoeditor.customview.ExitDialog;
import com.syredex.romantic.photoeditor.customview.PaintCloseDialog;
import com.syredex.romantic.photoeditor.customview.PhotoSortrView;
import com.syredex.romantic.photoeditor.customview.SaveDialog;
import com.syredex.romantic.photoeditor.customview.TextDialog;
import com.syredex.romantic.photoeditor.customview.TpMenu;
import com.syredex.romantic.photoeditor.fragment.PaintFragment;
import com.syredex.romantic.photoeditor.utils.PhotoEditorSharedPref;
import com.syredex.romantic.photoeditor.utils.StorageUtils;

import dmax.dialog.SpotsDialog;

import java.io.InputStream;

@SuppressWarnings("deprecation")
public class PhotoSortrActivity extends Activity implements TextDialog.ISelectText,
		ClickedMenuCallback, PaintFragment.ISelectPaint {

	private static final String DEBUG_TAG = "PhotoSortrActivity";
	public RelativeLayout root;
	private PhotoSortrView photoSorter;
	/**
	 * Request codes that onActivityResult switches on to tell a sticker pick from a background
	 * pick.
	 */
	public static final int GO_SELECT_ACCESSORIES = 1000;
	public static final int GO_SELECT_BG = 1001;
	private TpMenu mTpMenu;
	/**
	 * Holds one ImageView per entry in Constants.ITEM_DRAWABLES, so a menu item's index doubles as
	 * its drawable index and its switch case.
	 */
	private ImageView[] itemMenu = new ImageView[Constants.ITEM_DRAWABLES.length];
	private PhotoEditorSharedPref shared;
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	public PhotoApp photoApp;
	/**
	 * Written by LoadFromCache.doInBackground and read by its onPostExecute, so every
	 * LoadFromCache instance shares this one field.
	 */
	Drawable draw;
	private AlertDialog mAlertDialog;
	/**
	 * Records the index of the last tapped item before any ad flow starts.
	 */
	private int mCaseMenu;
	/**
	 * Static, so once an ad has closed or failed to load, every later tap of items 0 to 3 skips
	 * ads for as long as the class stays loaded.
	 */
	public static boolean isShowAd = true;
	private static final int REQUEST_STORAGE = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlayout);
		initAds();

		photoApp = PhotoApp.getInstance();
		shared = new PhotoEditorSharedPref(getApplicationContext());

		photoSorter = (PhotoSortrView) findViewById(R.id.textView1);
		root = (RelativeLayout) findViewById(R.id.root);
		// The SpotsDialog stays on screen while an ad loads and is dismissed by the ad listener,
		// so touching outside must not cancel it.
		mAlertDialog = new SpotsDialog(this, R.style.Custom);
		mAlertDialog.setCanceledOnTouchOutside(false);

		// Load and add items and set their respective listeners
		mTpMenu = (TpMenu) findViewById(R.id.arc_menu);
		mTpMenu.setCallback(this);
		for (int i = 0, l = Constants.ITEM_DRAWABLES.length; i < l; i++) {
			itemMenu[i] = new ImageView(this);
			itemMenu[i].setImageResource(Constants.ITEM_DRAWABLES[i]);
			// Copied into a final local so each anonymous listener keeps its own index rather than
			// the loop variable.
			final int position = i;
			mTpMenu.addItem(itemMenu[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCaseMenu = position;
					switch (position) {
					case 0:
						if (isShowAd)
							loadAds(mCaseMenu);
						else
							openCropImageActivity();
						break;
					case 1:
						if (isShowAd)
							loadAds(mCaseMenu);
						else
							openSelectAccessories();
						break;
					case 2:
						if (isShowAd)
							loadAds(mCaseMenu);
						else
							openSelectBackground();
						break;
					case 3:
						if (isShowAd)
							loadAds(mCaseMenu);
						else
							openTextDialog();
						break;
					case 4:
						// Hides the menu while painting. The fragment goes on the back stack, and
						// onBackPressed uses a non-empty back stack to show PaintCloseDialog
						// instead of ExitDialog.
						mTpMenu.setVisibility(View.INVISIBLE);
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						paintFragment = PaintFragment.newInstance();
						ft.replace(R.id.lo_root, paintFragment, "PaintFragment");
						ft.addToBackStack("PaintFragment");
						ft.commit();
						break;

					case 5:
						photoSorter.unloadOne();
						photoSorter.invalidate();
						break;

					case 6:
						//show dialog save
						if (ActivityCompat.checkSelfPermission(getApplicationContext(),
								Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
								|| ActivityCompat.checkSelfPermission(getApplicationContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// The save dialog is not shown here; onRequestPermissionsResult shows
							// it if both permissions are granted.
							ActivityCompat.requestPermissions(PhotoSortrActivity.this,
									new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
									REQUEST_STORAGE);

						} else {
							if (StorageUtils.checkSDCard())
								new SaveDialog(PhotoSortrActivity.this).show();
							else
								Toast.makeText(getApplicationContext(),
										getString(R.string.sdcarNotFound),
										Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			});
			// Items start invisible; this loop only makes them hidden, so whatever shows them is
			// outside this method.
			itemMenu[i].setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case REQUEST_STORAGE:
				// Requires exactly two results, both granted, matching the two permissions
				// requested. A partial grant or an empty result array falls through to the toast.
				if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
					if (StorageUtils.checkSDCard())
						new SaveDialog(PhotoSortrActivity.this).show();
					else
						Toast.makeText(getApplicationContext(),
								getString(R.string.sdcarNotFound),
								Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), R.string.permissions_not_granted, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@SuppressLint("NewApi") @Override
	protected void onResume() {
		// openCropImageActivity sets this flag before leaving, so it only triggers after returning
		// from the crop screen. The flag is cleared right away so later resumes do not reload the
		// image.
		if (shared.getBoolValueFromPreference("goto_crop_background", false)) {
			String bg_file = (String) shared.get("bg_image_url", null);
			if (bg_file != null)
				new LoadFromCache(root, bg_file).execute();

			shared.writeBooleanValueIntoPreference("goto_crop_background", false);
		}
		
		if (shared.getBoolValueFromPreference("goto_crop_accessories", false)) {
			String file = (String) shared.get("accessories_image_url", null);
			if (file != null)
				new LoadFromCache(photoSorter, file).execute();
			shared.writeBooleanValueIntoPreference("goto_crop_accessories", false);
			// The accessory path is cleared after use, but bg_image_url is kept because
			// onActivityResult for GO_SELECT_BG also reads it.
			shared.save("accessories_image_url", null);
		}
		
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.trackballClicked();
			return true;
		}
		return super.onKeyDown(keyCode, evt);
	}

	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is never checked; the pickers' choices are read from shared preferences
		// instead.
		switch (requestCode) {
		case GO_SELECT_ACCESSORIES:
			String image = shared.get("image_sticker", "");
			if (!image.equals("")) {
				Bitmap bm = null;

				// A path whose first segment is Sticker, such as Sticker/a.png, is read from
				// assets. Any other path is decoded as a file on storage.
				if (image.split("/")[0].equals("Sticker")) {
					bm = getBitmapFromAsset(this, image);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bm = BitmapFactory.decodeFile(image, options);
				}

				BitmapDrawable draw = new BitmapDrawable(bm);

				photoSorter.loadOne(draw, this, 0, false);
			}
			break;

		case GO_SELECT_BG:
			String bgUrl = shared.get("bg_image_url", "");
			String image_id = shared.get("bg_image_id", "");
			int color_code = shared.getIntValueFromPreference("color_code",
					Integer.MAX_VALUE);

			// Integer.MAX_VALUE is the default that means no colour was saved. The priority is:
			// nothing saved gives default_1, then bg_image_id, then the cached bg_image_url, and
			// finally the plain colour.
			if (image_id.equals("") && bgUrl.equals("")
					&& color_code == Integer.MAX_VALUE)
				root.setBackgroundResource(R.drawable.default_1);
			else if (!image_id.equals("")) {
				Bitmap bm = null;

				if (image_id.split("/")[0].equals("Background")) {
					bm = getBitmapFromAsset(this, image_id);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bm = BitmapFactory.decodeFile(image_id, options);
				}

				BitmapDrawable draw = new BitmapDrawable(bm);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					root.setBackground(draw);
				else
					root.setBackgroundDrawable(draw);
			} else if (!bgUrl.equals("")) {
				new LoadFromCache(root, bgUrl).execute();
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					root.setBackgroundDrawable(null);
				else
					root.setBackground(null);

				// The drawable and resource backgrounds are cleared before the colour is applied,
				// so the colour replaces whatever image was there.
				root.setBackgroundResource(0);
				root.setBackgroundColor(color_code);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			new PaintCloseDialog(this).show();
		} else {
			new ExitDialog(this).show();

		}
	}

	/**
	 * Decodes an asset at its stored pixel size, because inScaled is false and no density scaling
	 * is applied. Returns null if opening or decoding throws.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String strName) {
		AssetManager assetManager = context.getAssets();
		Bitmap bitmap = null;
		InputStream istr;
		try {
			istr = assetManager.open(strName);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inScaled = false;
			bitmap = BitmapFactory.decodeStream(istr, null, opt);
			istr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Looks up the key passed to onSelectPaint in the bitmap cache off the UI thread. The drawable
	 * is then added to the canvas with the saved border colour, which defaults to 0.
	 */
	class LoadPaintFromCache extends AsyncTask<String, Void, Drawable> {

		@Override
		protected Drawable doInBackground(String... params) {

			Drawable drawable = photoApp.getBitmapCache().get(params[0]);
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			int color_code = shared.getIntValueFromPreference("color_code_border", 0);
			photoSorter.loadOne(result, PhotoSortrActivity.this, color_code, false);
		}

	}

	class LoadFromCache extends AsyncTask<Void, Void, Void> {
		private View view;
		private String url;

		public LoadFromCache(View v, String Url) {
			view = v;
			url = Url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			draw = photoApp.getBitmapCache().get(url);
			return null;
		}

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(Void result) {
			// A null cache result changes nothing. A RelativeLayout target always sets root's
			// background; any other target adds the drawable to the canvas.
			if (draw != null)
				if (view instanceof RelativeLayout) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						root.setBackgroundDrawable(draw);
					else
						root.setBackground(draw);

				} else {
					int color_code = shared.getIntValueFromPreference("color_code_border", 0);
					photoSorter.loadOne(draw, PhotoSortrActivity.this, color_code, false);

					// The border colour is reset to 0 after use, so the next accessory added
					// without a new colour gets 0.
					shared.writeIntValueIntoPreference("color_code_border", 0);
				}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onSelectText() {
		// Called on the UI thread, so the item is loaded there before the view is redrawn.
		photoSorter.loadOne(photoApp.getBitmapCache().get("http://www.RomanticPhotoEditor.com.vn"),
				PhotoSortrActivity.this, 0, true);
		// Unlike every other loadOne call in this class, this one passes true as the last
		// argument.
		photoSorter.invalidate();
	}

	@Override
	public void onSelectPaint(String urls) {
		new LoadPaintFromCache().execute(urls);
	}

	@Override
	public void onMenuClickedStart() {
		// Makes every menu item unclickable until onMenuClickedEnd makes them clickable again.
		for (int i = 0, l = Constants.ITEM_DRAWABLES.length; i < l; i++) {
			itemMenu[i].setClickable(false);
		}
	}

	@Override
	public void onMenuClickedEnd() {
		for (int i = 0, l = Constants.ITEM_DRAWABLES.length; i < l; i++) {
			itemMenu[i].setClickable(true);
		}
	}

	/**
	 * Set up the full screen admob ad and its request
	 */
	private void initAds() {
		interstitialAd = new InterstitialAd(PhotoSortrActivity.this);
		interstitialAd
				.setAdUnitId(getResources().getString(R.string.ad_unit_interstitial_id));

		adRequest = new AdRequest.Builder()
				.addTestDevice("6C59B86DF189DABFA74BF5F990C7A5F8")
				.build();
	}

	/**
	 * Shows the progress dialog, requests an ad and registers a listener that captures caseMenu.
	 * The action then runs from onAdFailedToLoad or onAdClosed, not from onAdLoaded.
	 */
	private void loadAds(final int caseMenu) {
		mAlertDialog.show();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int error) {
				try {
					if (mAlertDialog != null && mAlertDialog.isShowing())
						mAlertDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed load turns ads off before running the action, so later taps go straight
				// to their action.
				isShowAd = false;
				startActivityByCaseMenu(caseMenu);
			}

			@Override
			public void onAdLoaded() {
				try {
					if (mAlertDialog != null && mAlertDialog.isShowing())
						mAlertDialog.dismiss();
					// isShowAd is checked again because it may have become false since this
					// request started.
					if (interstitialAd != null && interstitialAd.isLoaded() && isShowAd)
						interstitialAd.show();
				} catch (Exception ev) {
					ev.printStackTrace();
				}
			}

			@Override
			public void onAdClosed() {
				isShowAd = false;
				startActivityByCaseMenu(caseMenu);
			}
		});
	}

	/**
	 * Only indices 0 to 3 reach this method through loadAds. Any other value does nothing.
	 */
	private void startActivityByCaseMenu(int caseMenu) {
		switch (caseMenu) {
			case 0:
				openCropImageActivity();
				break;
			case 1:
				openSelectAccessories();
				break;
			case 2:
				openSelectBackground();
				break;
			case 3:
				openTextDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Start CropImgActivityDemo class
	 */
	private void openCropImageActivity() {
		Intent pre = new Intent();
		// The flag is set before the crop screen starts, so onResume on return loads the image
		// saved under accessories_image_url.
		shared.writeBooleanValueIntoPreference("goto_crop_accessories", true);
		pre.setClass(PhotoSortrActivity.this, CropImgActivityDemo.class);
		startActivity(pre);
	}

	/**
	 * Start SelectAccessories class
	 */
	private void openSelectAccessories() {
		Intent select = new Intent();
		select.setClass(this, SelectAccessories.class);
		startActivityForResult(select, PhotoSortrActivity.GO_SELECT_ACCESSORIES);
	}

	/**
	 * Start SelectBackground class
	 */
	private void openSelectBackground() {
		Intent select_bg = new Intent();
		select_bg.setClass(this, SelectBackground.class);
		startActivityForResult(select_bg, GO_SELECT_BG);
	}

	/**
	 * Open the dialog for adding text
	 */
	private void openTextDialog() {
		TextDialog dialog = new TextDialog(PhotoSortrActivity.this);
		// Registering the activity as observer is what routes the dialog's selection back to
		// onSelectText.
		dialog.observer = PhotoSortrActivity.this;
		dialog.show();
	}

	/** Paint fragment */
	private PaintFragment paintFragment;
}
