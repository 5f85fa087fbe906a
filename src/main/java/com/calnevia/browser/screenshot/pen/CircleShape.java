/*
 * Draws circles from a drag. The center is the midpoint of start and end, and the radius is half
 * the larger of the horizontal and vertical spans. commit stores the points with a copy of the
 * paint so drawAll can replay every circle.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Circle Shape, draws a circle centered between the start and end points
 */
public class CircleShape extends Shape{
	public CircleShape(int t) {
		super(t);
	}

	@Override
	public void commit() {
		startPoints.add(start);
		endPoints.add(end);
		// Copies the paint because the shared BrushPaint singleton changes with later color or
		// width settings.
		paints.add(new Paint(this.paint));
	}

	@Override
	public void draw(Canvas canvas) {
		float s_x = start.x;
		float e_x = end.x;
		float s_y = start.y;
		float e_y = end.y;
		
		float x = s_x + (e_x - s_x)/2;
		float y = s_y + (e_y - s_y)/2;
		float r1 = Math.abs(s_x - e_x);
		float r2 = Math.abs(s_y - e_y);

		// For example, start (10,20) and end (50,30) give center (30,25), r1 40, r2 10, so r is
		// 20.
		float r = Math.max(r1/2, r2/2);
		canvas.drawCircle(x, y, r, this.paint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		int i, size = startPoints.size();
        for(i = 0; i < size; i++) {
            float s_x = startPoints.get(i).x;
            float e_x = endPoints.get(i).x;
            float s_y = startPoints.get(i).y;
            float e_y = endPoints.get(i).y;
            
    		float x = s_x + (e_x - s_x)/2;
    		float y = s_y + (e_y - s_y)/2;
    		float r1 = Math.abs(s_x - e_x);
    		float r2 = Math.abs(s_y - e_y);

    		float r = Math.max(r1/2, r2/2);
            canvas.drawCircle(x, y, r, paints.get(i));
        }
	}
}
