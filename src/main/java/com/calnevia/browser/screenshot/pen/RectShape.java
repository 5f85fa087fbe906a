/*
 * Draws rectangles the same way ovals are drawn. bounds is refilled from start and end on each
 * draw, committed as a copy with the paint, and then replayed or popped by index.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class RectShape extends Shape {
	RectF bounds = null;
	public List<RectF> rects = new ArrayList<RectF>(); 

	public RectShape(int t) {
		super(t);
		bounds = new RectF();
	}

	@Override
	public void commit() {
		rects.add(new RectF(bounds));
		paints.add(new Paint(this.paint));
	}

	@Override
	public void draw(Canvas canvas) {
		// Bounds are not sorted, so dragging up or left gives left greater than right or top
		// greater than bottom, and drawRect receives them as they are.
		bounds.left = start.x;
		bounds.right = end.x;
		bounds.top = start.y;
		bounds.bottom = end.y;
		canvas.drawRect(bounds, paint);		
	}

	@Override
	public void drawAll(Canvas canvas) {
		for(int i = 0, len = rects.size(); i < len; i++) {
			RectF rf = rects.get(i);
			canvas.drawRect(rf, paints.get(i));
		}
	}

	@Override
	public boolean undo() {
		if(rects.size() > 0){
			rects.remove(rects.get(rects.size() - 1));
			paints.remove(paints.get(paints.size() - 1));
			return true;
		}else{
			return false;
		}
		
	}
}
