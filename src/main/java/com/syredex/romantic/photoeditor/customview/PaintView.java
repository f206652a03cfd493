// SKELETON: placeholder so the tree compiles; to be replaced by the real class.
package com.syredex.romantic.photoeditor.customview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PaintView extends View {
	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getPaintColor() { return 0; }
	public void setColor(int color) { }
	public void setPaintAlpha(int alpha) { }
	public int getPaintAlpha() { return 0; }
	public void setBrushSize(float size) { }
	public void setLastBrushSize(float size) { }
	public void setErase(boolean erase) { }
	public Path getDrawPathNoReset() { return new Path(); }
	public int getXLeft() { return 0; }
	public int getYTop() { return 0; }
	public int getXRight() { return 0; }
	public int getYBottom() { return 0; }
}
