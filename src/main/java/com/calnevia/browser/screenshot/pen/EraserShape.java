/*
 * Erases by stroking a smoothed freehand path with a DST_OUT paint, which clears destination
 * pixels under the stroke. begin resets the path and move extends it with quadratic segments.
 * finish ends the path, draws it, commits a copy of path and paint, then resets it. undo pops the
 * latest path and paint together.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * Eraser Shape extends supper class Shape
 * 
 */
public class EraserShape extends Shape {
	Path path=null;
	public List<Path> paths=new ArrayList<Path>(); //list of storage path object
	private float lastX;
	private float lastY;

	Paint eraserPaint;
	
	public EraserShape(int t) {
		super(t);
		path = new Path();
		eraserPaint = new Paint();
		eraserPaint.setColor(Color.WHITE);
		// With DST_OUT only the paint's alpha matters, so the white color itself is never drawn.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeWidth(13);
	}

	@Override
	public void commit() {
		paths.add(new Path(path));
		paints.add(new Paint(this.eraserPaint));
	}

	@Override
	public void begin(float x, float y, Canvas canvas) {
		path.reset();
		path.moveTo(x, y);
		lastX=x;
		lastY=y;
	}

	@Override
	public void draw(Canvas canvas){
		canvas.drawPath(path, eraserPaint);
	}
	
	/**
	 * Extend the path and draw it
	 * @param x, y is the current point
	 */
	@Override
	public void move(float x, float y, Canvas canvas) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Points less than 4 pixels away on both axes are skipped, so small jitter adds no
		// segments.
		if (dx >= 4 || dy >= 4) {
			// The previous point is the control point and the midpoint is the end; from (0,0) a
			// touch at (10,6) adds a curve ending at (5,3).
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
		draw(canvas);
	}
	
	/**
	 * Eraser stroke width 
	 * @param width
	 */
	@Override
	public void setStrokeWidth(int width){
		// Sets the eraser's own paint; the inherited call changes the shared brush paint too.
		super.setStrokeWidth(width);
		eraserPaint.setStrokeWidth(width);
	}

	@Override
	public void drawAll(Canvas canvas) {
		for(int i = 0, len = paths.size(); i < len; i++){
			canvas.drawPath(paths.get(i), paints.get(i));
		}

	}

	@Override
	public void finish(float x, float y, Canvas canvas) {
		// Ends at the last accepted point rather than (x,y), so a final move under the 4-pixel
		// threshold is dropped.
		path.lineTo(lastX, lastY);
		draw(canvas);
		commit();
		path.reset();
	}

	@Override
	public boolean undo(){
		if(paths.size() > 0){
			paths.remove(paths.get(paths.size() - 1));
			paints.remove(paints.get(paints.size() - 1));
			return true;
		}else{
			return false;
		}
		
	}
}
