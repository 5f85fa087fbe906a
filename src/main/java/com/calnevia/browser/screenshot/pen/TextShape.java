/*
 * Draws fixed text at the end point using its own paint copy, set to size 50 and the default
 * typeface. commit and drawAll do nothing, so the text is not kept for redrawing.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Text Shape, drawing text by supper paint object and implement draw operation
 */
public class TextShape extends Shape {
	String text="a b c";
	Paint textPaint;

	public TextShape(int t) {
		super(t);
		textPaint = new Paint(this.paint);
        textPaint.setTextSize(50);
        textPaint.setTypeface(Typeface.DEFAULT);
	}

	@Override
	public void commit() {
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawText(text, end.x, end.y, textPaint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		
	}

	
}
