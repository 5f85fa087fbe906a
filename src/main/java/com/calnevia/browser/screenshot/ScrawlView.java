/*
 * Provides a drawing surface laid over a fitted screenshot. The caller passes the source through
 * setBitmap before the first size change, and also sets a Shape, a listener and the touchable
 * flag. On the first non-zero size, the source is letterboxed into backgroundBitmap and a
 * transparent paintBitmap is created as the drawing layer. Touch events drive the current Shape,
 * which draws into that layer's canvas. Finished shapes are kept in order, so undo can rebuild the
 * layer by replaying them. saveBitmap merges the layer into the background and writes a JPEG.
 */
package com.calnevia.browser.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.calnevia.browser.screenshot.pen.EraserShape;
import com.calnevia.browser.screenshot.pen.Shape;
import com.braranor.base.res.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScrawlView extends View {
    private Bitmap sourceBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap paintBitmap;
    private Canvas canvas;
    private int viewWidth,viewHeight;
    private Context context;
    /**
     * When false, onTouchEvent declines every event, so nothing is drawn.
     */
    boolean touchable;
    /**
     * Ensures the bitmaps are built only on the first non-zero size; later size changes keep the
     * existing ones.
     */
    private boolean needsLayout;

    /**
     * Must be set before the first touch, because the touch handlers call into it.
     */
    private Shape currentDrawing = null;
    OnDrawedListener onDrawedListener;
    private float lastX, lastY;
    /**
     * True only after a move and until the next down or up. onDraw uses it to decide whether to
     * draw a live preview of the shape.
     */
    private boolean drawing = false;

    public interface OnDrawedListener {
        void onDrawStateChanged(boolean hasChanges);
    }

    /**
     * Kept in drawing order: replay follows this order, and undo always works on the last entry.
     */
    private List<Shape> drawings = new ArrayList<Shape>();

    public ScrawlView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        needsLayout = true;
    }

    /**
     * Clears the preview flag so a bare tap draws no preview until the first move.
     */
    private void onTouchDown(float x, float y) {
        drawing = false;
        currentDrawing.begin(x, y, this.canvas);
    }

    private void onTouchMove(float x, float y) {
        lastX = x;
        lastY = y;
        drawing = true;
        currentDrawing.move(x, y, this.canvas);
    }

    private void initCanvas() {
        // ARGB_8888 keeps an alpha channel, so undrawn areas stay transparent over the background
        // in onDraw.
        paintBitmap = Bitmap.createBitmap(viewWidth,viewHeight, Config.ARGB_8888);
        canvas = new Canvas(paintBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        drawing = false;
    }

    private void onTouchUp(float x, float y) {
        lastX = lastY = 0;
        currentDrawing.finish(x, y, this.canvas);
        drawing = false;
    }

    /**
     * Asks the last shape to undo. When undo() returns false, that shape is removed and the new
     * last one is tried. The loop stops at the first true result or an empty list. Example: with
     * [A, B], if B.undo() returns false and A.undo() returns true, B is removed and A stays.
     */
    private void undoLastDrawing() {
        if (drawings.size() > 0 && !drawings.get(drawings.size() - 1).undo()) {
            drawings.remove(drawings.size() - 1);
            undoLastDrawing();
        }
    }

    private void redrawDrawings() {
        // Allocates a fresh paint layer instead of clearing the old one, then replays every
        // remaining shape through drawAll.
        initCanvas();

        int length = drawings.size();
        for (int i = 0; i < length; i++) {
            drawings.get(i).drawAll(this.canvas);
        }
        invalidate();
    }

    // Merges the painted layer onto the background bitmap.
    private void mergePaintLayer()
    {
        Canvas bmpDrawCanvas=null;
        if(backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
            bmpDrawCanvas = new Canvas(backgroundBitmap);
        }
        if( paintBitmap!=null && !paintBitmap.isRecycled() ) {
            bmpDrawCanvas.drawBitmap(paintBitmap, 0, 0, null);
            // The layer is recycled after being merged, so onDraw's isRecycled check stops drawing
            // both bitmaps afterwards.
            paintBitmap.recycle();
        }
    }

    /**
     * Returns the written path, or null when opening or writing the file throws. The directory
     * created is ShareHelper.saveDir, while the file goes under dirPath.
     */
    public String saveBitmap(String name, String dirPath) {
        String path = null;
        mergePaintLayer();
        try{
        	if(!ShareHelper.saveDir.exists()){
        		ShareHelper.saveDir.mkdirs();
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        path = dirPath + "/"+ name;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            // JPEG at quality 90. Both the background and the layer are recycled after a save, so
            // the view has nothing left to draw or save.
            backgroundBitmap.compress(CompressFormat.JPEG, 90, bos);
            backgroundBitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * Undoes the last drawing, dropping trailing shapes whose undo() fails, repaints the rest, and
     * then tells the listener there are no changes once no drawing is left.
     */
    public void undo() {
        if (drawings.size() > 0) {
            undoLastDrawing();
            redrawDrawings();
        }

        // The listener hears false whenever the list ends up empty, including when undo is called
        // with nothing to undo.
        if (drawings.isEmpty()) {
            onDrawedListener.onDrawStateChanged(false);
        }
    }

    public void setBackground(Bitmap background){
		// Fits the source into a black viewWidth by viewHeight RGB_565 bitmap. If it fits, it is
		// centred at its own size; otherwise it is scaled by the smaller ratio. Example: a
		// 2160x1920 source in a 1080x1920 view gives scale = min(0.5, 1.0) = 0.5, so the image is
		// 1080x960 drawn at top (1920-960)/2 = 480.
		Bitmap backgroundTemp = Bitmap.createBitmap(viewWidth, viewHeight, Config.RGB_565);
		backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Config.RGB_565);
		Canvas canvas = new Canvas(backgroundBitmap);
		canvas.drawBitmap(backgroundTemp, 0, 0, null);
		canvas.drawColor(Color.BLACK);
		float scale;
		int sourceWidth = background.getWidth();
        int sourceHeight = background.getHeight();
		if (backgroundTemp.getWidth() >= sourceWidth && backgroundTemp.getHeight() >= sourceHeight) {
            try {
            	// Integer centring: a 720x1280 source in a 1080x1920 view lands at offset (180,
            	// 320).
            	canvas.drawBitmap(background, (backgroundTemp.getWidth() - sourceWidth) / 2, 
            			(backgroundTemp.getHeight() - sourceHeight) / 2, null);
            } catch (Exception oe) {

            }
        } else {
            scale = Math.min((float)backgroundTemp.getWidth() / (float)sourceWidth, (float)backgroundTemp.getHeight() / (float)sourceHeight);
            RectF dstSize = new RectF();
            dstSize.left = (backgroundTemp.getWidth() - (sourceWidth * scale)) / 2;
            dstSize.top = (backgroundTemp.getHeight() - (sourceHeight * scale)) / 2;
            dstSize.right = (sourceWidth * scale) + dstSize.left;
            dstSize.bottom = (sourceHeight * scale) + dstSize.top;
            canvas.drawBitmap(background, null, dstSize, null);
        }
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Recycles the holder's shared screenshot. If the background passed in is that bitmap, it
		// is unusable after this call.
		ScreenshotHolder.getInstance().recycleScreenshot();
		backgroundTemp.recycle();
	}

    /**
     * The holder helper skips bitmaps that are null or already recycled. Nulling drawings leaves
     * this view unusable for undo or touch afterwards.
     */
    public void release(){
        ScreenshotHolder.getInstance().recycleBitmap(sourceBitmap);
        ScreenshotHolder.getInstance().recycleBitmap(paintBitmap);
        ScreenshotHolder.getInstance().recycleBitmap(backgroundBitmap);
        drawings = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing until both bitmaps exist and a size has been recorded.
        if(backgroundBitmap!=null 
        		&& paintBitmap!=null 
        		&& viewWidth>0
        		&& viewHeight>0){
	        if(!backgroundBitmap.isRecycled() && !paintBitmap.isRecycled()) {
	            try {
	                canvas.drawBitmap(backgroundBitmap, 0, 0, null);
	                canvas.drawBitmap(paintBitmap, 0, 0, null);
	            } catch (Exception e) {
	
	            }
	        }
	
	        if (currentDrawing != null) {
	            // During a move, the in-progress non-eraser shape is drawn on top of the layer as
	            // a preview; eraser shapes get no preview.
	            if (drawing && !(currentDrawing instanceof EraserShape)) {
	                currentDrawing.draw(canvas);
	            }
	        }
        }
    }

    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (needsLayout && w>0 && h>0) {
	        	needsLayout = false;
	            try {
	                this.viewWidth = w;
	                this.viewHeight = h;
	                setBackground(sourceBitmap);
		            initCanvas();
	            } catch (OutOfMemoryError oe) {
	            	Toast.makeText(context, context.getText(R.string.too_large_capture_pic), Toast.LENGTH_SHORT).show();
	            } catch (Exception e) {
	            	
	            }
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }

        // Every touch event with a non-eraser shape, including a down event, reports that there
        // are changes.
        if (!(currentDrawing instanceof EraserShape)) {
            onDrawedListener.onDrawStateChanged(true);
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Adds the shape on release unless it is already last, so consecutive strokes made
            // with the same Shape object add it only once.
            if ((drawings.size() == 0)|| (drawings.get(drawings.size()-1) != currentDrawing)) {
                drawings.add(currentDrawing);
            }

            onTouchUp(x, y);
            invalidate();
            break;
        }

        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setDrawing(Shape shape) {
        currentDrawing = shape;
    }

    public void setOnDrawedListener(OnDrawedListener onDrawedListener) {
        this.onDrawedListener = onDrawedListener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
