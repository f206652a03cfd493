// Stand-in for the unavailable image cropper library (android-image-cropper): only the members the
// app calls, written from those callers.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.io.InputStream;

/**
 * Shows an image, turned by quarter turns, with a crop window in the pixels of the turned image,
 * and cuts that window out.
 */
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
		private final Bitmap bitmap;
		private final Exception error;

		CropResult(Bitmap bitmap, Exception error) {
			this.bitmap = bitmap;
			this.error = error;
		}

		public Bitmap getBitmap() { return bitmap; }
		public Exception getError() { return error; }
	}

	private Bitmap mBitmap;
	/** Clockwise turn of the image, 0, 90, 180 or 270. */
	private int mDegrees;
	private final Rect mCropRect = new Rect();
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private CropShape mCropShape = CropShape.RECTANGLE;
	private Guidelines mGuidelines = Guidelines.ON_TOUCH;
	private int mAspectRatioX = 1, mAspectRatioY = 1;
	private boolean mFixAspectRatio, mShowCropOverlay = true, mShowProgressBar = true, mAutoZoomEnabled = true;
	private int mMaxZoom = 4;
	private OnSetImageUriCompleteListener mSetImageListener;
	private OnCropImageCompleteListener mCropListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Ignores attrs and handles no touch, so the window moves only through setCropRect; the
	 * library reads XML settings and lets the user drag the window.
	 */
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.WHITE);
	}

	public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener l) { mSetImageListener = l; }
	public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) { mCropListener = l; }

	/** Shows the bitmap unturned, with the window over all of it. */
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mDegrees = 0;
		resetCropRect();
	}

	public void setImageResource(int resId) {
		setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	/** Decodes the image off the UI thread, then shows it and tells the listener. */
	public void setImageUriAsync(final Uri uri) {
		new AsyncTask<Void, Void, Bitmap>() {
			private Exception error;

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = getContext().getContentResolver().openInputStream(uri);
					// Decoded at full size with no EXIF turn, whereas the library samples large
					// images down and applies their EXIF orientation.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null)
						throw new IllegalArgumentException("not an image: " + uri);
					return bitmap;
				} catch (Exception e) {
					error = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					setImageBitmap(bitmap);
				if (mSetImageListener != null)
					mSetImageListener.onSetImageUriComplete(CropImageView.this, uri, error);
			}
		}.execute();
	}

	/** Turns the image clockwise by the given degrees (quarter turns); the window is reset. */
	public void rotateImage(int degrees) {
		// The library keeps the crop window, turned with the image, rather than resetting it.
		mDegrees = ((mDegrees + degrees) % 360 + 360) % 360;
		resetCropRect();
	}

	/** Sets the window in pixels of the turned image, kept inside the image. */
	public void setCropRect(Rect rect) {
		mCropRect.set(rect);
		if (!mCropRect.intersect(0, 0, turnedWidth(), turnedHeight()))
			mCropRect.set(0, 0, turnedWidth(), turnedHeight());
		if (mFixAspectRatio) {
			// Shrink one side about the centre so the window has the fixed ratio.
			int w = Math.min(mCropRect.width(), mCropRect.height() * mAspectRatioX / mAspectRatioY);
			int h = Math.min(mCropRect.height(), w * mAspectRatioY / mAspectRatioX);
			mCropRect.inset((mCropRect.width() - w) / 2, (mCropRect.height() - h) / 2);
		}
		invalidate();
	}

	/** The window over the whole turned image (shaped by a fixed ratio). */
	public void resetCropRect() {
		setCropRect(new Rect(0, 0, turnedWidth(), turnedHeight()));
	}

	/** Cuts the window out of the turned image off the UI thread and hands it to the listener. */
	public void getCroppedImageAsync() {
		final Bitmap source = mBitmap;
		final int degrees = mDegrees;
		final Rect window = new Rect(mCropRect);
		new AsyncTask<Void, Void, CropResult>() {
			@Override
			protected CropResult doInBackground(Void... params) {
				try {
					if (source == null)
						throw new IllegalStateException("no image");
					Matrix matrix = new Matrix();
					matrix.postRotate(degrees);
					Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
					return new CropResult(Bitmap.createBitmap(turned, window.left, window.top, window.width(), window.height()), null);
				} catch (Exception e) {
					return new CropResult(null, e);
				}
			}

			@Override
			protected void onPostExecute(CropResult result) {
				if (mCropListener != null)
					mCropListener.onCropImageComplete(CropImageView.this, result);
			}
		}.execute();
	}

	private int turnedWidth() {
		return mBitmap == null ? 0 : mDegrees % 180 == 0 ? mBitmap.getWidth() : mBitmap.getHeight();
	}

	private int turnedHeight() {
		return mBitmap == null ? 0 : mDegrees % 180 == 0 ? mBitmap.getHeight() : mBitmap.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || turnedWidth() == 0 || turnedHeight() == 0)
			return;
		float fitX = (float) getWidth() / turnedWidth(), fitY = (float) getHeight() / turnedHeight();
		float scale = mScaleType == ScaleType.CENTER ? 1 : mScaleType == ScaleType.CENTER_CROP ? Math.max(fitX, fitY)
				: mScaleType == ScaleType.CENTER_INSIDE ? Math.min(1, Math.min(fitX, fitY)) : Math.min(fitX, fitY);
		// The turned image is centred; (left, top) is its corner in the view.
		float left = (getWidth() - turnedWidth() * scale) / 2, top = (getHeight() - turnedHeight() * scale) / 2;
		canvas.save();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.rotate(mDegrees);
		canvas.scale(scale, scale);
		canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, null);
		canvas.restore();
		// No dimmed area outside the window and no corner handles are drawn, unlike the library's
		// overlay.
		if (!mShowCropOverlay)
			return;
		RectF window = new RectF(left + mCropRect.left * scale, top + mCropRect.top * scale,
				left + mCropRect.right * scale, top + mCropRect.bottom * scale);
		if (mCropShape == CropShape.OVAL)
			canvas.drawOval(window, mPaint);
		else
			canvas.drawRect(window, mPaint);
		// ON_TOUCH never draws lines here, as there is no touch; the library shows them while the
		// window is dragged.
		if (mGuidelines == Guidelines.ON) {
			for (int i = 1; i < 3; i++) {
				float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
				canvas.drawLine(x, window.top, x, window.bottom, mPaint);
				canvas.drawLine(window.left, y, window.right, y, mPaint);
			}
		}
	}

	public void setScaleType(ScaleType scaleType) { mScaleType = scaleType; invalidate(); }
	public ScaleType getScaleType() { return mScaleType; }
	public void setCropShape(CropShape cropShape) { mCropShape = cropShape; invalidate(); }
	public CropShape getCropShape() { return mCropShape; }
	public void setGuidelines(Guidelines guidelines) { mGuidelines = guidelines; invalidate(); }
	public Guidelines getGuidelines() { return mGuidelines; }

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		resetCropRect();
	}

	public Pair<Integer, Integer> getAspectRatio() { return new Pair<Integer, Integer>(mAspectRatioX, mAspectRatioY); }
	public void setFixedAspectRatio(boolean fixAspectRatio) { mFixAspectRatio = fixAspectRatio; resetCropRect(); }
	public boolean isFixAspectRatio() { return mFixAspectRatio; }
	public void setShowCropOverlay(boolean show) { mShowCropOverlay = show; invalidate(); }
	public boolean isShowCropOverlay() { return mShowCropOverlay; }
	/**
	 * These three are only stored: no progress bar, auto-zoom or zoom limit ever acts, unlike in
	 * the library.
	 */
	public void setShowProgressBar(boolean show) { mShowProgressBar = show; }
	public boolean isShowProgressBar() { return mShowProgressBar; }
	public void setAutoZoomEnabled(boolean enabled) { mAutoZoomEnabled = enabled; }
	public boolean isAutoZoomEnabled() { return mAutoZoomEnabled; }
	public void setMaxZoom(int maxZoom) { mMaxZoom = maxZoom; }
	public int getMaxZoom() { return mMaxZoom; }
}
