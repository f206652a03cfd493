/*
 * Shows a stack of images that the user can drag, scale and rotate with multi-touch gestures. The
 * list order of mImages is both the draw order and the reverse hit-test order, so the last entry
 * is drawn on top and is picked first by a touch. MultiTouchController turns touch events into
 * calls back to this view: it finds an object under the finger, selects it, reads its current
 * position and scale, and then pushes new values that Img.setPos accepts or rejects. Each Img
 * caches its screen-space bounding box, and drawing, hit-testing and the on-screen margin check
 * all read that box.
 */
package com.syredex.romantic.photoeditor.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.syredex.romantic.photoeditor.R;

import java.util.ArrayList;

import org.metalev.multitouch.controller.MultiTouchController;
import org.metalev.multitouch.controller.MultiTouchController.MultiTouchObjectCanvas;
import org.metalev.multitouch.controller.MultiTouchController.PointInfo;
import org.metalev.multitouch.controller.MultiTouchController.PositionAndScale;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas<PhotoSortrView.Img> {
	private static int strokeWidth = 20;
	/**
	 * 16, so the frame drawn in Img.draw sits strokeWidth - PADDING = 4 px outside the image
	 * bounds on each side.
	 */
	private static int PADDING = strokeWidth - 4;
	private ArrayList<Img> mImages = new ArrayList<Img>();

	private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(this);
	private PointInfo currTouchPoint = new PointInfo();

	/**
	 * Bit flags: 1 lets gestures rotate, 2 switches to separate X and Y scaling, and 0 (reached by
	 * trackballClicked) allows neither.
	 */
	private int mUIMode = UI_MODE_ROTATE;

	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	public PhotoSortrView(Context context) {
		this(context, null);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	// Load all the images associated with this view.
	public void loadImages(Context context) {
		Resources res = context.getResources();
		// Each Img recomputes its display size and clamps its position here, but its angle is
		// reset to 0 by Img.load.
		int count = mImages.size();
		for (int i = 0; i < count; i++)
			mImages.get(i).load(res);
	}

	public void loadOne(Drawable bitmap, Context context , int frameColor , boolean isText) {
		try {
			// The new image is appended, so it is drawn on top of the others, and it is loaded
			// right away so its first random placement and bounds exist before the next onDraw.
			mImages.add(new Img(bitmap, context.getResources(), frameColor , isText));
			mImages.get(mImages.size() - 1).load(context.getResources());
			invalidate();
		} catch (Exception e) {
			Log.e("photo sort view", "null loadOne()");
		}
	}

	public void unloadOne() {
		try {
			// On an empty list, get(-1) throws IndexOutOfBoundsException, which the catch turns
			// into the "array empty" toast.
			mImages.get(mImages.size() - 1).unload();
			mImages.remove(mImages.size() - 1);
			Toast.makeText(getContext(), getContext().getString(R.string.remove), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getContext(), getContext().getString(R.string.array_empty), Toast.LENGTH_SHORT).show();
		}
	}

	// Unload all the images associated with this view.
	public void unloadImages() {
		// The drawables are released but the entries stay in the list; Img.draw skips an image
		// whose drawable is null.
		int count = mImages.size();
		for (int i = 0; i < count; i++)
			mImages.get(i).unload();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mImages.size();
		for (int i = 0; i < count; i++) {
			mImages.get(i).draw(canvas);
		}
	}

	// Cycle through the UI modes (rotate, anisotropic scale, none)
	public void trackballClicked() {
		// Cycles 1 to 2 to 0 to 1: rotate only, then per-axis scale without rotation, then uniform
		// scale without rotation.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	// Pass touch events to the MT controller
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return multiTouchController.onTouchEvent(event);
	}

	// Drag and rotate the objects
	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		int n = mImages.size();
		// Walks from the end so the topmost image under the finger wins. The test uses the
		// axis-aligned box, which ignores rotation.
		for (int i = n - 1; i >= 0; i--) {
			Img im = mImages.get(i);
			if (im.containsPoint(x, y))
				return im;
		}
		return null;
	}

	@Override
	public void selectObject(Img obj, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if (obj != null) {
			// Moving the picked image to the end brings it to the front for both drawing and later
			// hit tests.
			mImages.remove(obj);
			mImages.add(obj);
		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Img obj, PositionAndScale objPosAndScaleOut) {
		// Uniform scale is reported as the mean of the two axes, and the three flags tell the
		// controller whether to track uniform scale, per-axis scale and angle, based on the mode
		// bits.
		objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (obj.getScaleX() + obj.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, obj.getScaleX(), obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Img img, PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// A false result means the move would put the image outside the margin band, so the image
		// keeps its old state and no redraw is queued.
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok)
			invalidate();
		return ok;
	}

	// Inner class representing an image
	class Img {
		/**
		 * Pixels at each display edge that an image's box must reach into for a position to be
		 * accepted.
		 */
		private static final float SCREEN_MARGIN = 100;

		// The drawable to hold the image
		private Drawable drawable;

		// The bounds of the object in object coordinates.
		// The object coords of the centerpoint are always 0,0,
		// so the object coords of the top left corner are
		// -width/2, -height,2
		private int width, height, displayWidth, displayHeight;

		// Variables for the object's center point x,y and scale in x and y
		private float centerX, centerY, scaleX, scaleY;

		// The object's rotation angle
		private float angle;

		// The bounds of the image in screen coords,
		// used by containsPoint(...) to avoid overhead of transformations
		private float minX, minY, maxX, maxY;
		// default frame color
		private int frameColor = 0;
		// use for load the first time (randomly place the drawable)
		private boolean firstLoad;
		// text drawble
		private boolean isText = false;

		public Img(Drawable drawable, Resources res, int color, boolean isText) {
			this.drawable = drawable;
			this.firstLoad = true;
			this.frameColor = color;
			this.isText = isText;
			getMetrics(res);
		}

		/**
		 * Orientation decides which metric is width: a 1080x1920 screen gives displayWidth 1080
		 * and displayHeight 1920 in portrait, and the reverse in landscape.
		 */
		private void getMetrics(Resources res) {
			DisplayMetrics metrics = res.getDisplayMetrics();
			displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
			displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
		}

		public void load(Resources res) {
			getMetrics(res);
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
			float cx, cy;
			float cs, csY;
			if (firstLoad) {
				// Generate something random so it isn't in the same place
				// exactly
				cx = (float) (SCREEN_MARGIN + (displayWidth - 2 * SCREEN_MARGIN) * Math.random());
				cy = (float) (SCREEN_MARGIN + (displayHeight - 2 * SCREEN_MARGIN) * Math.random());
				// Scale is set so the image's longer side becomes about a tenth of the longer
				// display side, plus 0.2. For a 960x640 image on a 1080x1920 display,
				// 1920/960*0.1+0.2 = 0.4.
				cs = (float) ((float) Math.max(displayWidth, displayHeight) / Math.max(width, height) * 0.1 + 0.2);
				if (isText) {
					// Text is centred horizontally and made three times larger. On a 1080-wide
					// display, cx = 540 and the scale becomes 1.2 in the example above.
					cx = displayWidth / 2;
					cs = cs * 3;
				}
				firstLoad = false;
				csY = cs;
			} else {
				cx = centerX;
				cy = centerY;
				cs = scaleX;
				csY = scaleY;
				// boundary fix
				if (maxX < SCREEN_MARGIN) {
					cx = SCREEN_MARGIN;
				} else if (minX > displayWidth - SCREEN_MARGIN) {
					cx = displayWidth - SCREEN_MARGIN;
				}
				if (maxY < SCREEN_MARGIN) {
					cy = SCREEN_MARGIN;
				} else if (minY > displayHeight - SCREEN_MARGIN) {
					cy = displayHeight - SCREEN_MARGIN;
				}
			}
			setPos(cx, cy, cs, csY, 0.0f);
		}

		public void unload() {
			this.drawable = null;
		}

		public boolean setPos(PositionAndScale newImgPosAndScale) {
			// Outside anisotropic mode, the single gesture scale is applied to both axes.
			return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(), newImgPosAndScale.getAngle());
		}

		private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {

			// width / 2 is integer division before scaling. A width of 960 at scale 0.4 gives ws =
			// 192, so a centre of 540 yields minX 348 and maxX 732.
			float ws = (width / 2) * scaleX;
			float hs = (height / 2) * scaleY;
			float newMinX = centerX - ws;
			float newMinY = centerY - hs;
			float newMaxX = centerX + ws;
			float newMaxY = centerY + hs;
			// Accepts the new state only if the box still overlaps the region inset by
			// SCREEN_MARGIN from each display edge, so an image can never be dragged fully out of
			// reach.
			if (!(newMinX > displayWidth - SCREEN_MARGIN || newMaxX < SCREEN_MARGIN || newMinY > displayHeight - SCREEN_MARGIN || newMaxY < SCREEN_MARGIN)) {
				this.centerX = centerX;
				this.centerY = centerY;
				this.scaleX = scaleX;
				this.scaleY = scaleY;
				this.angle = angle;
				this.minX = newMinX;
				this.minY = newMinY;
				this.maxX = newMaxX;
				this.maxY = newMaxY;
				return true;
			}
			return false;
		}

		public boolean containsPoint(float x, float y) {
			if (x < minX || x > maxX || y < minY || y > maxY)
				return false;
			else
				return true;
		}

		public void draw(Canvas canvas) {
			canvas.save();
			float tx = (maxX + minX) / 2 ;
			float ty = (maxY + minY) / 2 ;
			Log.e("Position", "W:" + this.getWidth() + "H:" + this.getHeight() + " X:" + tx + " Y:" + ty);
			if (drawable != null) {
				// The bounds are the unrotated box. The rotation comes from the canvas transform,
				// which is undone by the restore below.
				drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
				// Rotate the canvas about the midpoint of the image
				canvas.translate(tx, ty);
				// The stored angle is in radians, while Canvas.rotate takes degrees.
				canvas.rotate(angle * 180.0f / (float) Math.PI);
				canvas.translate(-tx, -ty);

				// Draw the drawable onto the canvas
				drawable.draw(canvas);
				// A frame colour of 0 means no frame. The stroke width grows with scaleX, so the
				// frame keeps its size relative to the image.
				if (this.frameColor != 0) {
					Paint p = new Paint();
					p.setColor(this.frameColor);
					p.setStrokeWidth(strokeWidth * scaleX);
					p.setStyle(Paint.Style.STROKE);
					p.setShadowLayer(8.0f, 5.0f, 5.0f, this.frameColor);

					canvas.drawRect((int) minX - strokeWidth + PADDING, (int) minY - strokeWidth + PADDING, (int) maxX + strokeWidth - PADDING, (int) maxY + strokeWidth - PADDING,
							p);
				}
			}

			canvas.restore();
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public float getMinX() {
			return minX;
		}

		public float getMaxX() {
			return maxX;
		}

		public float getMinY() {
			return minY;
		}

		public float getMaxY() {
			return maxY;
		}
	}
}
