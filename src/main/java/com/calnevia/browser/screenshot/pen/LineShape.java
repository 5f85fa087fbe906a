/*
 * Draws straight lines from start to end. commit records both points with a copy of the current
 * paint. drawAll replays every recorded line with its own paint, and the inherited undo pops all
 * three lists in step.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Line Shape, draw line by supper paint object
 */
public class LineShape extends Shape {
	public LineShape(int t) {
		super(t);
	}

	@Override
	public void commit() {
		startPoints.add(start);
		endPoints.add(end);
		paints.add(new Paint(this.paint));
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		int i, size = startPoints.size();
        for(i = 0; i < size; i++) {
            float x = startPoints.get(i).x;
            float x2 = endPoints.get(i).x;
            float y = startPoints.get(i).y;
            float y2 = endPoints.get(i).y;
            canvas.drawLine(x,y,x2,y2,paints.get(i));
        }
	}
	
}
