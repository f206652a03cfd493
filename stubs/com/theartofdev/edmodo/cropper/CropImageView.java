// SKELETON: placeholder so the tree compiles; to be replaced by the real stand-in.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

public class CropImageView extends View {
	public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }
	public enum CropShape { RECTANGLE, OVAL }
	public enum Guidelines { OFF, ON_TOUCH, ON }

	public interface OnSetImageUriCompleteListener {
		void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
	}

	public interface OnCropImageCompleteListener {
		void onCropImageComplete(CropImageView view, CropResult result);
	}

	public static class CropResult {
		public Bitmap getBitmap() { return null; }
		public Exception getError() { return null; }
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener l) { }
	public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) { }
	public void setImageBitmap(Bitmap bitmap) { }
	public void setImageResource(int resId) { }
	public void setImageUriAsync(Uri uri) { }
	public void rotateImage(int degrees) { }
	public void setCropRect(Rect rect) { }
	public void resetCropRect() { }
	public void getCroppedImageAsync() { }
	public void setScaleType(ScaleType t) { }
	public ScaleType getScaleType() { return null; }
	public void setCropShape(CropShape s) { }
	public CropShape getCropShape() { return null; }
	public void setGuidelines(Guidelines g) { }
	public Guidelines getGuidelines() { return null; }
	public void setAspectRatio(int x, int y) { }
	public Pair<Integer, Integer> getAspectRatio() { return null; }
	public void setFixedAspectRatio(boolean b) { }
	public boolean isFixAspectRatio() { return false; }
	public void setShowCropOverlay(boolean b) { }
	public boolean isShowCropOverlay() { return false; }
	public void setShowProgressBar(boolean b) { }
	public boolean isShowProgressBar() { return false; }
	public void setAutoZoomEnabled(boolean b) { }
	public boolean isAutoZoomEnabled() { return false; }
	public void setMaxZoom(int z) { }
	public int getMaxZoom() { return 0; }
}
