// A stand-in for the multitouch controller library, which is not served here. Written from
// PhotoSortrView's calls only: one finger drags the object under it; two fingers move it with
// their midpoint, scale it by the change of their distance (per axis by the change of their x and
// y spans when updateScaleXY is set) and turn it by the change of their angle (in radians) when
// updateAngle is set.
package org.metalev.multitouch.controller;

import android.view.MotionEvent;

public class MultiTouchController<T> {
	private final MultiTouchObjectCanvas<T> objectCanvas;
	private final PointInfo point = new PointInfo();
	/** The fingers and the object's place when the current number of fingers was reached. */
	private final PointInfo startPoint = new PointInfo();
	private final PositionAndScale start = new PositionAndScale();
	private final PositionAndScale moved = new PositionAndScale();
	private T selected;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A finger going up is still in its event; it is left out.
		point.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			selected = objectCanvas.getDraggableObjectAtPoint(point);
			objectCanvas.selectObject(selected, point);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected == null)
				break;
			float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
			if (point.fingers == 2) {
				if (start.updateScale && startPoint.distance > 0)
					scale *= point.distance / startPoint.distance;
				if (start.updateScaleXY && startPoint.spanX > 0)
					scaleX *= point.spanX / startPoint.spanX;
				if (start.updateScaleXY && startPoint.spanY > 0)
					scaleY *= point.spanY / startPoint.spanY;
				if (start.updateAngle)
					angle += point.angle - startPoint.angle;
			}
			moved.set(start.xOff + point.x - startPoint.x, start.yOff + point.y - startPoint.y, start.updateScale,
					scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
			objectCanvas.setPositionAndScale(selected, moved, point);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = null;
			objectCanvas.selectObject(null, point);
			break;
		}
		return true;
	}

	private void anchor() {
		startPoint.set(point);
		if (selected != null)
			objectCanvas.getPositionAndScale(selected, start);
	}

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void selectObject(T obj, PointInfo touchPoint);
	}

	/** One finger, or the midpoint of two with their spans, distance and angle. */
	public static class PointInfo {
		private float x, y, spanX, spanY, distance, angle;
		private int fingers;

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			spanX = other.spanX;
			spanY = other.spanY;
			distance = other.distance;
			angle = other.angle;
			fingers = other.fingers;
		}

		/** The first two fingers of the event, leaving out the one at index skip (-1 for none). */
		private void set(MotionEvent event, int skip) {
			int first = skip == 0 ? 1 : 0;
			int second = skip == first + 1 ? first + 2 : first + 1;
			fingers = second < event.getPointerCount() ? 2 : 1;
			x = event.getX(first);
			y = event.getY(first);
			spanX = spanY = distance = angle = 0;
			if (fingers == 2) {
				float dx = event.getX(second) - x, dy = event.getY(second) - y;
				x += dx / 2;
				y += dy / 2;
				spanX = Math.abs(dx);
				spanY = Math.abs(dy);
				distance = (float) Math.hypot(dx, dy);
				angle = (float) Math.atan2(dy, dx);
			}
		}
	}

	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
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
	}
}
