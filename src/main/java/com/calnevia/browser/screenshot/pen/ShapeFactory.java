package com.calnevia.browser.screenshot.pen;

import android.graphics.Paint;

/**
 * Shape Factory, used to generate instance of shape;
 * In the method 'create', called for constructing by different parameters;
 * We will also need to return instances of shape by copying one shape 
 */
public class ShapeFactory {
	/**
	 * Get shape by integer
	 * @param type of shape
	 * @return Shape object, or null for an unknown type
	 */
	public Shape create(int type) {
		// Type 5 and any other unlisted value give null.
		Shape shape = null;
		switch (type) {
		case 1:
			shape = new LineShape(1);
			break;
		case 2:
			shape = new RectShape(2);
			break;
		case 3:
			shape = new OvalShape(3);
			break;
		case 4:
			shape = new CircleShape(4);
			break;
		case 6:
			shape = new EraserShape(6);
			break;
		case 7:
			shape = new TextShape(7);
			break;
		case 8:
			shape = new ScribbleShape(8);
			break;
		}

		return shape;
	}

	/**
	 * Copy a shape object
	 * @param ss 
	 * @return
	 */
	public Shape copy(Shape ss) {
		// Throws NullPointerException if the type has no case in create.
		Shape shape = create(ss.type);
		// The copy gets its own Paint, so it no longer follows later changes made to the shared
		// brush.
		shape.paint=new Paint(ss.paint);
		return shape;
	}
}
