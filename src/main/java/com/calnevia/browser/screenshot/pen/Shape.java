package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape, SUPER CLASS for all shapes;
 * All the one who want to draw need to inherit this class
 * and implement three methods: commit, draw, drawAll
 */
public abstract class Shape {
	/**
	 * startPoints, endPoints and paints are parallel lists: index i in each describes the same
	 * committed shape.
	 */
	public List<PointF> startPoints=new ArrayList<PointF>();
	public List<PointF> endPoints=new ArrayList<PointF>();
	public List<Paint> paints=new ArrayList<Paint>(); //the Paint which are recorded for each brush for on-screen drawing
	public PointF start;
	public PointF end;
	/**
	 * Shares the BrushPaint singleton; commit implementations copy it so that later colour or
	 * width changes do not alter finished shapes.
	 */
	protected Paint paint = BrushPaint.getInstance();

	public int type;
	public Shape(int t){
		type=t;
	}

	public abstract void commit();

	/**
	 * Get paint
	 * @return the current paint
	 */
	public Paint getPaint(){
		return paint;
	}

	/**
	 * Reset the 2 point
	 */
	public void resetPoints(){
		// Fresh objects are needed because commit stores start and end by reference.
		start=new PointF(0, 0);
		end=new PointF(0, 0);
	}

	/**
	 * Set start 
	 * @param x
	 * @param y
	 * @param canvas
	 */
	public void begin(float x, float y, Canvas canvas) {
		// begin must run before move or finish, since start and end are null until resetPoints has
		// been called.
		resetPoints();
		start.x = x;
		start.y = y;
	}

	/**
	 * Set shape color
	 * @param color
	 */
	public void setColor(int color){
		paint.setColor(color);
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Update the end point
	 * @param x
	 * @param y
	 * @param canvas
	 */
	public void move(float x, float y, Canvas canvas){
		end.x=x;
		end.y=y;
	}

	/**
	 * Set stroke width
	 * @param width
	 */
	public void setStrokeWidth(int width){
		paint.setStrokeWidth(width);
	}

	/**
	 * Call draw and commit method to complete
	 * @param x
	 * @param y
	 * @param canvas
	 */
	public void finish(float x, float y, Canvas canvas) {
		end.x = x;
		end.y = y;
		// The order matters: draw uses the final end point, and commit must run before resetPoints
		// replaces start and end.
		draw(canvas);
		commit();
		resetPoints();
	}

	public abstract void drawAll(Canvas canvas);

	/**
	 * Undo method
	 */
	public boolean undo(){
		// Returns false when nothing is committed, so callers can tell an empty history from a
		// successful undo.
		if(startPoints.size() > 0){
			startPoints.remove(startPoints.get(startPoints.size() - 1));
			endPoints.remove(endPoints.get(endPoints.size() - 1));
			paints.remove(paints.get(paints.size() - 1));
			return true;
		}else{
			return false;
		}
	}
}
