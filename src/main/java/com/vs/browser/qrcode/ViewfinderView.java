/*
 * Paints the scanner overlay: a mask outside the scan frame, four corner bitmaps, a laser bar
 * moving down the frame, and dots for candidate result points. The frame is the camera manager's
 * preview size anchored at the view's top-left, so nothing is drawn until setCameraManager
 * supplies one. While no result bitmap is set, each onDraw schedules another about 10 ms later,
 * and that loop moves the laser and ages the candidate points.
 */
package com.vs.browser.qrcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.Size;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 10L;
	private static final int OPAQUE = 0xFF;
	private static final int POINT_SIZE = 6;

	private static int laserInset;
	private static int laserHeight;
	private int cornerInset;

	private com.journeyapps.barcodescanner.camera.CameraManager cameraManager;
	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int pointColor;
	private List<ResultPoint> possibleResults;
	private List<ResultPoint> lastResults;

	/**
	 * The first drawLaser call copies the frame's top and bottom into laserY and frameBottom;
	 * later calls keep that bottom even if the frame size changes.
	 */
	private int frameBottom;
	private int laserY;
	boolean firstFrame = true;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dpToPx rounds to the nearest pixel: at density 2.625 the 20 dp laser inset is 52.5 + 0.5
		// = 53 px, the 3 dp height 7.875 + 0.5 = 8 px, and the 0 dp corner inset stays 0.
		cornerInset = dpToPx(context, 0);
		laserInset = dpToPx(context, 20);
		laserHeight = dpToPx(context, 3);

		// Initialize these once for performance rather than calling them every time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.translucent);
		resultColor = resources.getColor(R.color.result_view);
		pointColor = resources.getColor(R.color.possible_result_points);
		possibleResults = new ArrayList<ResultPoint>(5);
		lastResults = null;
	}

	private void drawLaser(Canvas canvas, Rect frame) {
		// Move the laser bitmap down on every frame, wrapping back to the top of the frame
		if (firstFrame) {
			firstFrame = false;
			laserY = frame.top;
			frameBottom = frame.bottom;
		}

		// Each draw moves the laser 10 px; in a frame from 0 to 1080 it wraps after 108 draws, at
		// least about 1.08 s at the 10 ms delay.
		laserY += 10;

		if (laserY >= frameBottom) {
			laserY = frame.top;
		}

		Rect laserSrc = new Rect();
		laserSrc.left = frame.left + laserInset;
		laserSrc.right = frame.right - laserInset;
		laserSrc.top = laserY;
		laserSrc.bottom = laserY + laserHeight;

		// The laser bitmap is stretched into laserSrc, a strip inset laserInset from each side and
		// laserHeight tall.
		Bitmap laserBitmap = ((BitmapDrawable) (getResources().getDrawable(R.drawable.scan_laser))).getBitmap();
		canvas.drawBitmap(laserBitmap, null, laserSrc, paint);
	}

	private void drawViewfinderMask(Canvas canvas, Rect frame) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Four strips cover the area outside the frame: above, left, right of frame.right + 1 and
		// below frame.bottom + 1; with the frame at (0, 0) the top and left strips are empty.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
	}

	private void drawCorners(Canvas canvas, Rect frame) {
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha(OPAQUE);
		Resources resources = getResources();

		Bitmap topLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_left);
		Bitmap topRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_right);
		Bitmap bottomLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_left);
		Bitmap bottomRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_right);

		// Corners sit inside the frame, the right and bottom ones offset by their own bitmap size;
		// the bottom pair is shifted 2 px lower.
		canvas.drawBitmap(topLeft, frame.left + cornerInset, frame.top + cornerInset, paint);
		canvas.drawBitmap(topRight, frame.right - cornerInset - topRight.getWidth(), frame.top + cornerInset, paint);
		canvas.drawBitmap(bottomLeft, frame.left + cornerInset, frame.bottom - cornerInset - bottomLeft.getHeight() + 2, paint);
		canvas.drawBitmap(
				bottomRight, frame.right - cornerInset - bottomRight.getWidth(), frame.bottom - cornerInset - bottomRight.getHeight() + 2, paint
		);

		// The four bitmaps are decoded on every call and recycled once drawn, so none outlives
		// this method.
		topLeft.recycle();
		topRight.recycle();
		bottomLeft.recycle();
		bottomRight.recycle();
	}

	public int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		Size size = cameraManager.getPreviewSize();
		Rect frame = new Rect(0, 0, size.width, size.height);

		if (frame == null) {
			return;
		}

		drawViewfinderMask(canvas, frame);

		if (resultBitmap != null) {
			// Draw the result bitmap over the scanning rectangle
			paint.setAlpha(160);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {

			drawCorners(canvas, frame);
			drawLaser(canvas, frame);

			// Points collected since the last draw are drawn as opaque circles of radius 6 and
			// become lastResults, drawn next time at half alpha with radius 3, while a fresh list
			// takes new points.
			List<ResultPoint> currentPossible = possibleResults;
			List<ResultPoint> currentLast = lastResults;
			if (currentPossible.isEmpty()) {
				// With no new points, the previous set is still drawn once below and then dropped.
				lastResults = null;
			} else {
				possibleResults = new ArrayList<ResultPoint>(5);
				lastResults = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(pointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(pointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE / 2, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	public void setCameraManager(com.journeyapps.barcodescanner.camera.CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}
}
