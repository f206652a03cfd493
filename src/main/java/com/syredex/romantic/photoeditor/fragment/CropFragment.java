/*
 * Hosts a CropImageView inside CropImgActivityDemo, choosing its layout from the preset in the
 * fragment arguments, and saves the cropped result. newInstance stores the preset name and URI
 * string, and onAttach reads them back and registers the fragment with the activity. onViewCreated
 * wires the crop view, publishes its options and loads either the URI's bitmap or a default
 * drawable. The crop action calls getCroppedImageAsync, whose result passes through
 * onCropImageComplete and handleCropResult to doneCrop. doneCrop caches the bitmap under
 * Constants.path, updates preferences and finishes the activity.
 */
package com.syredex.romantic.photoeditor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syredex.romantic.photoeditor.CropImgActivityDemo;
import com.syredex.romantic.photoeditor.R;
import com.syredex.romantic.photoeditor.app.Constants;
import com.syredex.romantic.photoeditor.app.PhotoApp;
import com.syredex.romantic.photoeditor.utils.CropDemoPreset;
import com.syredex.romantic.photoeditor.utils.ImageUtils;
import com.syredex.romantic.photoeditor.utils.PhotoEditorSharedPref;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

	/** The request code of the crop activity result. */
	private static final int REQUEST_CROP_CUSTOM = 203;

	/** The argument key of the URI that is set to the fragment. */
	private static final String CROP_FRAGMENT_STR_URI = "DEMO_URI";

	/** The argument key of the preset that is set to the fragment. */
	private static final String CROP_FRAGMENT_PRESET = "DEMO_PRESET";

	/** Demo image presets like rectangular or circular */
	private CropDemoPreset mDemoPreset;

	/** This fragment's crop view, set in onViewCreated. */
	public CropImageView mCropImageView;

	/**
	 * Filled in onAttach from the arguments or by setImageUri, and read in onViewCreated.
	 */
	private Uri mImageUri;
	private PhotoEditorSharedPref mSharedPref;
	private PhotoApp mPhotoApp;
	/**
	 * Quarter turns applied, kept between 0 and 3 and mirrored in CropImgActivityDemo's static
	 * counter.
	 */
	private int mNumberOfRotate = 0;

	/**
	 * 
	 * Creates a CropFragment
	 * 
	 * @param demoPreset
	 *            Demo Preset like rectangular or circular
	 * @param strImageUri
	 *            URI of image
	 * @return Instance of CropFragment
	 */
	public static CropFragment newInstance(CropDemoPreset demoPreset, String strImageUri) {
		// demoPreset must not be null, since name() is called on it. strImageUri may be null, and
		// then onAttach leaves mImageUri unset and a default drawable is shown.
		Bundle args = new Bundle();
		args.putString(CROP_FRAGMENT_PRESET, demoPreset.name());
		args.putString(CROP_FRAGMENT_STR_URI, strImageUri);
		CropFragment fragment = new CropFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set the given URI for loading to the CropImageView.
	 */
	public void setImageUri(Uri imageUri) {
		// Does nothing before onViewCreated or for a null URI. The load is asynchronous and ends
		// in onSetImageUriComplete.
		if (mCropImageView != null && imageUri != null) {
			mImageUri = imageUri;
			mCropImageView.setImageUriAsync(imageUri);
		}
	}

	/**
	 * Set the cropImageView options of the crop view widget.
	 */
	public void setCropImageViewOptions(CropImageViewOptions options) {
		// mCropImageView has no null check here, so call this only after onViewCreated.
		mCropImageView.setScaleType(options.scaleType);
		mCropImageView.setCropShape(options.cropShape);
		mCropImageView.setGuidelines(options.guidelines);
		mCropImageView.setAspectRatio(options.aspectRatio.first, options.aspectRatio.second);
		mCropImageView.setFixedAspectRatio(options.fixAspectRatio);
		mCropImageView.setShowCropOverlay(options.showCropOverlay);
		mCropImageView.setShowProgressBar(options.showProgressBar);
		mCropImageView.setAutoZoomEnabled(options.autoZoomEnabled);
		mCropImageView.setMaxZoom(options.maxZoomLevel);
	}

	/**
	 * Set the initial crop window rectangle demo.
	 */
	public void setInitialCropRect() {
		if (mCropImageView != null) {
			// Left, top, right and bottom are 100, 300, 500 and 1200, a 400 by 900 window.
			mCropImageView.setCropRect(new Rect(100, 300, 500, 1200));
		}
	}

	/**
	 * Reset crop window to initial rectangle.
	 */
	public void resetCropRect() {
		if (mCropImageView != null) {
			mCropImageView.resetCropRect();
		}
	}

	/**
	 * Read the current options of the cropImageView and pass them to the activity.
	 */
	public void updateCurrentCropViewOptions() {
		// Built from the view's getters, so the activity gets the view's current values; the host
		// must be a CropImgActivityDemo or the cast fails.
		CropImageViewOptions options = new CropImageViewOptions();
		options.scaleType = mCropImageView.getScaleType();
		options.cropShape = mCropImageView.getCropShape();
		options.guidelines = mCropImageView.getGuidelines();
		options.aspectRatio = mCropImageView.getAspectRatio();
		options.fixAspectRatio = mCropImageView.isFixAspectRatio();
		options.showCropOverlay = mCropImageView.isShowCropOverlay();
		options.showProgressBar = mCropImageView.isShowProgressBar();
		options.autoZoomEnabled = mCropImageView.isAutoZoomEnabled();
		options.maxZoomLevel = mCropImageView.getMaxZoom();
		((CropImgActivityDemo) getActivity()).setCurrentOptions(options);
	}

	//
	// Fragment life cycle
	//

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// mDemoPreset comes from onAttach, which runs first. CUSTOM reuses the rectangular layout,
		// and an unexpected preset throws.
		switch (mDemoPreset) {
		case RECT:
			view = inflater.inflate(R.layout.fragment_main_rect, container, false);
			break;

		case CIRCULAR:
			view = inflater.inflate(R.layout.fragment_main_oval, container, false);
			break;

		case CUSTOMIZED_OVERLAY:
			view = inflater.inflate(R.layout.fragment_main_customized, container, false);
			break;

		case MIN_MAX_OVERRIDE:
			view = inflater.inflate(R.layout.fragment_main_min_max, container, false);
			break;

		case SCALE_CENTER_INSIDE:
			view = inflater.inflate(R.layout.fragment_main_scale_center, container, false);
			break;

		case CUSTOM:
			view = inflater.inflate(R.layout.fragment_main_rect, container, false);
			break;

		default:
			throw new IllegalStateException("Unknown preset: " + mDemoPreset);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mCropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
		mCropImageView.setOnSetImageUriCompleteListener(this);
		mCropImageView.setOnCropImageCompleteListener(this);

		mSharedPref = new PhotoEditorSharedPref(getActivity());
		mPhotoApp = PhotoApp.getInstance();

		updateCurrentCropViewOptions();

		// The image is loaded only on a fresh start, not on restore. With no URI,
		// SCALE_CENTER_INSIDE gets default_s and every other preset default_small. With a URI,
		// ImageUtils.getBitmap reads the bitmap on this thread.
		if (savedInstanceState == null) {
			if (mImageUri == null) {
				if (mDemoPreset == CropDemoPreset.SCALE_CENTER_INSIDE) {
					mCropImageView.setImageResource(R.drawable.default_s);
				} else {
					mCropImageView.setImageResource(R.drawable.default_small);
				}
			} else {
				mCropImageView.setImageBitmap(ImageUtils.getBitmap(getActivity(), mImageUri));
			}
		}
		// Reapplied on every creation; for example, a stored count of 3 turns the image 270
		// degrees.
		mNumberOfRotate = CropImgActivityDemo.getNumberOfRotate();
		mCropImageView.rotateImage(CropImgActivityDemo.getNumberOfRotate() * 90);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == R.id.main_action_crop) {

			if (mCropImageView != null) {
				// Re-registering restores the listener even if onDetach cleared it, so the cropped
				// bitmap still arrives in onCropImageComplete.
				mCropImageView.setOnCropImageCompleteListener(this);
				mCropImageView.getCroppedImageAsync();
			}
		} 
		else if (item.getItemId() == R.id.main_action_rotate) {

			if (mCropImageView != null) {

				// Counts from the activity's static value, not mNumberOfRotate, and wraps at 4.
				// From 3 it becomes 4 and then 0, because the fourth 90-degree turn returns the
				// image to its first orientation.
				mNumberOfRotate=CropImgActivityDemo.getNumberOfRotate()+1;
				mCropImageView.rotateImage(90);

				if (mNumberOfRotate == 4) {
					mNumberOfRotate = 0;
				}

				CropImgActivityDemo.setNumberOfRotate(mNumberOfRotate);
			}
		} 
		else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// valueOf throws if the stored name is missing or unknown; a missing URI key yields null.
		mDemoPreset = CropDemoPreset.valueOf(getArguments().getString(CROP_FRAGMENT_PRESET));
		String strUri = getArguments().getString(CROP_FRAGMENT_STR_URI, null);
		if (strUri != null) {
			mImageUri = Uri.parse(strUri);
		}

		((CropImgActivityDemo) activity).setCurrentFragment(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing both listeners stops the crop view from calling back into a fragment that has
		// left its activity.
		if (mCropImageView != null) {
			mCropImageView.setOnSetImageUriCompleteListener(null);
			mCropImageView.setOnCropImageCompleteListener(null);
		}
	}

	@Override
	public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
		handleCropResult(result.getBitmap(), result.getError());
	}

	@Override
	public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
		// getResources throws IllegalStateException on a detached fragment, so the catch logs that
		// case. On failure the error message is appended to the toast text.
		try {
			if (error == null) {
				Toast.makeText(CropImgActivityDemo.context, getResources().getString(R.string.image_load_successful), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CropImgActivityDemo.context, getResources().getString(R.string.image_load_failed) + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("CropFragment", "onSetImageUriComplete: ", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CROP_CUSTOM) {
			CropImage.getActivityResult(data);
		}
	}

	/**
	 * Finishes the crop
	 */
	private void doneCrop(Bitmap bitmap) {

		// Needs both the bitmap and Constants.path; otherwise only the not-done toast shows and
		// the activity stays open. A failed cache put is only printed, and the toast and finish
		// still run.
		if ((bitmap != null) && (Constants.path != null)) {
			try {
				mPhotoApp.getBitmapCache().put(Constants.path, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Toast.makeText(CropImgActivityDemo.context, getResources().getString(R.string.cropped_image_success), Toast.LENGTH_LONG).show();

			// Each flag copies the cached path to its own key, and the background flag also blanks
			// bg_image_id; both flags may be set at once.
			if (mSharedPref.getBoolValueFromPreference("goto_crop_background",false)) {
				mSharedPref.save("bg_image_url", Constants.path);
				mSharedPref.save("bg_image_id", "");
			}
			
			if (mSharedPref.getBoolValueFromPreference("goto_crop_accessories",false)) {
				mSharedPref.save("accessories_image_url", Constants.path);
			}
			
			getActivity().finish();
		} else {
			Toast.makeText(CropImgActivityDemo.context, getResources().getString(R.string.not_image_done), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Handling result
	 */
	private void handleCropResult(Bitmap bitmap, Exception error) {

		// An OVAL crop shape passes the bitmap through CropImage.toOvalBitmap, while other shapes
		// keep it as is. If the bitmap or crop view is null, nothing happens and no message
		// appears.
		if (error == null) {
			Bitmap cropBitmap = null;
			if (bitmap != null) {
				if (mCropImageView != null) {
					if (mCropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
						cropBitmap = CropImage.toOvalBitmap(bitmap);
					} else {
						cropBitmap = bitmap;
					}
				}
			}

			if (cropBitmap != null)
				doneCrop(cropBitmap);
		} else {
			Toast.makeText(CropImgActivityDemo.context, getResources().getString(R.string.image_crop_failed) + error.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
