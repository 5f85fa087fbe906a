/*
 * Draws freehand strokes as smoothed paths with the shared brush paint. begin starts a path and
 * move adds quadratic segments and redraws. finish ends the path, draws it, commits a copy with
 * the paint, then clears it for the next stroke.
 */
package com.calnevia.browser.screenshot.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ScribbleShape extends Shape {
	Path path=null;
	public List<Path> paths=new ArrayList<Path>();

	private float lastX;
	private float lastY;

	
	public ScribbleShape(int t) {
		super(t);
		path = new Path();
	}

	@Override
	public void commit() {
		// The path is copied because finish resets the working path right after commit.
		paths.add(new Path(path));
		paints.add(new Paint(this.paint));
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
		canvas.drawPath(path, paint);
	}
	
	@Override
	public void move(float x, float y, Canvas canvas) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Movement under 4 pixels on both axes is ignored. From (0,0), a touch at (3,2) adds
		// nothing, while (8,2) adds a curve ending at (4,1).
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
		draw(canvas);
	}

	@Override
	public void drawAll(Canvas canvas) {
		for(int i = 0, len = paths.size(); i < len; i++){
			canvas.drawPath(paths.get(i), paints.get(i));
		}
	}

	@Override
	public void finish(float x, float y, Canvas canvas) {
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
