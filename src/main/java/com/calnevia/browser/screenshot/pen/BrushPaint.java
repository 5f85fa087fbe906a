package com.calnevia.browser.screenshot.pen;

import android.graphics.Paint;

/**
 * Brush Paint, including all the attributes for the brush. The class is designed for singleton.
 */
public class BrushPaint extends Paint {
	/**
	 * Every shape's paint field points at this one instance unless replaced, so configuring it
	 * changes the live brush of all shapes at once.
	 */
	private static BrushPaint instance=new BrushPaint();
	private BrushPaint() {}
	public static BrushPaint getInstance() {
		return instance;
	}
	/**
	 * configure brush
	 * @param color, brush color
	 * @param brushSize, used to change the size of line
	 */
	public void configure(int color, int brushSize){
		this.setAntiAlias(true);
		this.setDither(true);
		this.setColor(color);
		this.setStyle(Paint.Style.STROKE);
		this.setStrokeJoin(Paint.Join.ROUND);
		this.setAntiAlias(true);
		this.setStrokeCap(Paint.Cap.ROUND);
		// The width is an int, so brush sizes are whole pixels only.
		this.setStrokeWidth(brushSize);
		this.setMaskFilter(null);
	}
}
