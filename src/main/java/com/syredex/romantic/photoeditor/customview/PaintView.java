package com.syredex.romantic.photoeditor.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger painting layer. Brush strokes are kept on the view's own bitmap; the eraser clears
 * pixels of that bitmap.
 */
public class PaintView extends View {
	private Path drawPath = new Path(), drawPathNoReset = new Path();
	private Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG), canvasPaint = new Paint(Paint.DITHER_FLAG);
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private int paintColor = Color.RED, paintAlpha = 100;
	private float brushSize, lastBrushSize;
	private boolean erase;
	// Bounds of all brush strokes, widened by the brush; left > right while nothing is drawn.
	private float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawPaint.setColor(paintColor);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		setBrushSize(10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(canvasBitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvasBitmap != null)
			canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		// The eraser works on the bitmap as the finger moves; a brush stroke shows on top until
		// the finger lifts.
		if (!erase)
			canvas.drawPath(drawPath, drawPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		int action = event.getActionMasked();
		boolean lift = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (action == MotionEvent.ACTION_DOWN)
			drawPath.moveTo(x, y);
		else if (action != MotionEvent.ACTION_MOVE && !lift)
			return false;
		// Every point is drawn, the first too, so a tap alone leaves a dot.
		drawPath.lineTo(x, y);
		if (erase) {
			drawCanvas.drawPath(drawPath, drawPaint);
		} else {
			float r = brushSize / 2 + 1;
			left = Math.min(left, x - r);
			top = Math.min(top, y - r);
			right = Math.max(right, x + r);
			bottom = Math.max(bottom, y + r);
		}
		if (lift) {
			if (!erase) {
				drawCanvas.drawPath(drawPath, drawPaint);
				drawPathNoReset.addPath(drawPath);
			}
			drawPath.reset();
		}
		invalidate();
		return true;
	}

	public int getPaintColor() {
		return paintColor;
	}

	public void setColor(int color) {
		paintColor = color;
		drawPaint.setColor(color);
	}

	/** alpha from 0 (clear) to 100 (opaque). */
	public void setPaintAlpha(int alpha) {
		paintAlpha = alpha;
		drawPaint.setAlpha(Math.round(alpha * 2.55f));
	}

	public int getPaintAlpha() {
		return paintAlpha;
	}

	public void setBrushSize(float size) {
		brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				getResources().getDisplayMetrics());
		drawPaint.setStrokeWidth(brushSize);
	}

	public void setLastBrushSize(float size) {
		lastBrushSize = size;
	}

	public void setErase(boolean isErase) {
		erase = isErase;
		drawPaint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** Every brush stroke since the view opened. */
	public Path getDrawPathNoReset() {
		return drawPathNoReset;
	}

	// The bounds are kept inside the view and at least one pixel wide and high.
	public int getXLeft() {
		return (int) Math.max(0, Math.min(left, getWidth() - 1));
	}

	public int getYTop() {
		return (int) Math.max(0, Math.min(top, getHeight() - 1));
	}

	public int getXRight() {
		return (int) Math.min(getWidth(), Math.max(Math.ceil(right), getXLeft() + 1));
	}

	public int getYBottom() {
		return (int) Math.min(getHeight(), Math.max(Math.ceil(bottom), getYTop() + 1));
	}
}
