package com.syredex.romantic.photoeditor.fragment;

import android.util.Pair;

import com.theartofdev.edmodo.cropper.CropImageView;

/** The crop view's options, as CropFragment reads them back and hands them to the activity. */
public class CropImageViewOptions {
	public CropImageView.ScaleType scaleType;
	public CropImageView.CropShape cropShape;
	public CropImageView.Guidelines guidelines;
	public Pair<Integer, Integer> aspectRatio;
	public boolean fixAspectRatio;
	public boolean showCropOverlay;
	public boolean showProgressBar;
	public boolean autoZoomEnabled;
	public int maxZoomLevel;
}
