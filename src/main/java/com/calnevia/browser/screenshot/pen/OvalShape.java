/*
 * Draws ovals inscribed in the rectangle spanned by the drag. draw reuses one bounds RectF, and
 * commit stores a copy of it with a paint copy. drawAll and undo work on the ovals and paints
 * lists by the same index.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * OvalShape, draws an oval inside the rectangle spanned by the start and end points
 */
public class OvalShape extends Shape {
	RectF bounds = null;
	public List<RectF> ovals = new ArrayList<RectF>();
	
	public OvalShape(int t) {
		super(t);
		bounds = new RectF();
	}

	@Override
	public void commit() {
		// The copy is needed because bounds is overwritten on every draw.
		ovals.add(new RectF(bounds));
		paints.add(new Paint(this.paint));
	}

	@Override
	public void draw(Canvas canvas) {
		bounds.left = start.x;
		bounds.right = end.x;
		bounds.top = start.y;
		bounds.bottom = end.y;
		canvas.drawOval(bounds, paint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		for(int i = 0, len = ovals.size(); i < len; i++) {
			RectF rf = ovals.get(i);
			canvas.drawOval(rf, paints.get(i));
		}
	}

	@Override
	public boolean undo() {
		if(ovals.size() > 0){
			ovals.remove(ovals.get(ovals.size() - 1));
			paints.remove(paints.get(paints.size() - 1));
			return true;
		}else{
			return false;
		}
		
	}
}
