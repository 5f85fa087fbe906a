/*
 * Draws a translucent mask over everything outside a movable, resizable rectangle, and cuts that
 * rectangle out of a bitmap. The rectangle lives in left, top, right and bottom, in this view's
 * own pixels. On touch down, onTouchEvent picks a drag mode from where the finger lands; on each
 * move it shifts the matching edges, clamped to the view and to a minimum size. onDraw paints the
 * mask, border and corner dots from the same four values, and cropBitmap uses them directly as
 * pixel coordinates in the source bitmap.
 */
package com.calnevia.browser.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.screenshot.resources.R;

public class CropView extends View {
    /**
     * Holds the last result of cropBitmap; each call overwrites it.
     */
    Bitmap croppedBitmap;
    private int viewHeight;
    private int viewWidth;
    /**
     * Touch-down position in view coordinates. dragOffsetX and dragOffsetY hold its distance from
     * the grabbed edge, so the edge follows the finger instead of jumping to it.
     */
    float touchDownX = 0.0f;
    float dragOffsetX = 0.0f;
    float touchDownY = 0.0f;
    float dragOffsetY = 0.0f;
    private Paint maskPaint;
    private Paint borderPaint;
    private Paint cornerPaint;
    boolean draggingBox = false;
    boolean draggingLeftEdge = false;
    boolean draggingRightEdge = false;
    boolean draggingTopEdge = false;
    boolean draggingBottomEdge = false;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private float cornerRadius;
    Context context;

    /**
     * The box starts inset by a sixth on each side. For a 1080 by 1450 view, integer division
     * gives left 180, top 241, right 900 and bottom 1208.
     */
    public CropView(Context context, int setWidth, int setHeight) {
        super(context);
        this.context = context;
        this.viewHeight = setHeight;
        this.viewWidth = setWidth;
        this.left = this.viewWidth / 6;
        this.top = this.viewHeight / 6;
        this.right = (this.viewWidth * 5) / 6;
        this.bottom = (this.viewHeight * 5) / 6;
        this.cornerRadius = dpToPx(this.context, 9.0f);
        initPaints();
    }

    private void initPaints() {
        int color = ContextCompat.getColor(this.context, R.color.crop_edge);
        this.maskPaint = new Paint();
        this.maskPaint.setStyle(Paint.Style.FILL);
        // Opaque black; the alpha set next makes it translucent.
        this.maskPaint.setColor(Color.BLACK);
        // An alpha of 180 out of 255 leaves the black mask about 70 percent opaque.
        this.maskPaint.setAlpha(180);
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The border width scales with screen density, while the corner stroke width of 5 below is
        // in raw pixels.
        this.borderPaint.setStrokeWidth(dpToPx(this.context, 2.0f));
        this.borderPaint.setColor(color);
        this.cornerPaint = new Paint();
        this.cornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.cornerPaint.setStrokeWidth(5.0f);
        this.cornerPaint.setColor(color);
        dpToPx(this.context, 9.0f);
    }

    public float dpToPx(Context context, float dp) {
        // Adds 0.5 but returns a float, so nothing is rounded. With density 3, 9 dp gives 27.5.
        return (context.getResources().getDisplayMetrics().density * dp) + 0.5f;
    }

    public Bitmap cropBitmap(Bitmap bitmap) {
        // Only the bottom is clamped, and the clamp stays in the field, so the drawn box shrinks
        // too. For example, bottom 1208 against a 1100 px bitmap becomes 1100, and the crop height
        // becomes 1100 - 241 = 859. If the rectangle still lies outside the source, createBitmap
        // throws and this method returns null.
        int height = bitmap.getHeight();
        if (this.bottom > height) {
            this.bottom = height;
        }
        try {
            this.croppedBitmap = Bitmap.createBitmap(bitmap, this.left, this.top, this.right - this.left, this.bottom - this.top, null, true);
            return this.croppedBitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public int getbottom() {
        return this.bottom;
    }

    public int getleft() {
        return this.left;
    }

    public int getright() {
        return this.right;
    }

    public int gettop() {
        return this.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The four mask bands cover the full-width strips above and below the box and the side
        // strips beside it, so the box itself stays unmasked.
        canvas.drawRect(0.0f, 0.0f, (float) this.viewWidth, (float) this.top, this.maskPaint);
        canvas.drawRect(0.0f, (float) this.bottom, (float) this.viewWidth, (float) this.viewHeight, this.maskPaint);
        canvas.drawRect(0.0f, (float) this.top, (float) this.left, (float) this.bottom, this.maskPaint);
        canvas.drawRect((float) this.right, (float) this.top, (float) this.viewWidth, (float) this.bottom, this.maskPaint);
        canvas.drawRect((float) this.left, (float) this.top, (float) this.right, (float) this.bottom, this.borderPaint);
        // Corner dots use the radius set in the constructor, which is 9 dp.
        canvas.drawCircle((float) this.left, (float) this.top, this.cornerRadius, this.cornerPaint);
        canvas.drawCircle((float) this.right, (float) this.top, this.cornerRadius, this.cornerPaint);
        canvas.drawCircle((float) this.right, (float) this.bottom, this.cornerRadius, this.cornerPaint);
        canvas.drawCircle((float) this.left, (float) this.bottom, this.cornerRadius, this.cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int boxWidth;
        int boxHeight;
        switch (event.getAction()) {
            // Down and move both fall through to the position update below.
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view, like the box fields.
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.draggingBox = false;
                this.draggingLeftEdge = false;
                this.draggingRightEdge = false;
                this.draggingTopEdge = false;
                this.draggingBottomEdge = false;
                // touches within 35 px of an edge or corner resize, touches further inside move the whole box
                if (this.touchDownX < ((float) (this.right - 35)) && this.touchDownX > ((float) (this.left + 35)) && this.touchDownY < ((float) (this.bottom - 35)) && this.touchDownY > ((float) (this.top + 35))) {
                    this.draggingBox = true;
                    this.dragOffsetX = this.touchDownX - ((float) this.left);
                    this.dragOffsetY = this.touchDownY - ((float) this.top);
                    break;
                } else if (this.touchDownX > ((float) (this.left - 35)) && this.touchDownX < ((float) (this.left + 35))) {
                    if (this.touchDownY > ((float) (this.top - 35)) && this.touchDownY < ((float) (this.top + 35))) {
                        this.draggingLeftEdge = true;
                        this.dragOffsetX = this.touchDownX - ((float) this.left);
                        this.draggingTopEdge = true;
                        this.dragOffsetY = this.touchDownY - ((float) this.top);
                        break;
                    } else if (this.touchDownY > ((float) (this.bottom - 35)) && this.touchDownY < ((float) (this.bottom + 35))) {
                        this.draggingLeftEdge = true;
                        this.dragOffsetX = this.touchDownX - ((float) this.left);
                        this.draggingBottomEdge = true;
                        this.dragOffsetY = this.touchDownY - ((float) this.bottom);
                        break;
                    } else if (this.touchDownY <= ((float) this.top) || this.touchDownY >= ((float) this.bottom)) {
                        break;
                    } else {
                        this.draggingLeftEdge = true;
                        this.dragOffsetX = this.touchDownX - ((float) this.left);
                        break;
                    }
                } else if (this.touchDownX > ((float) (this.right - 35)) && this.touchDownX < ((float) (this.right + 35))) {
                    if (this.touchDownY > ((float) (this.top - 35)) && this.touchDownY < ((float) (this.top + 35))) {
                        this.dragOffsetX = this.touchDownX - ((float) this.right);
                        this.draggingRightEdge = true;
                        this.draggingTopEdge = true;
                        this.dragOffsetY = this.touchDownY - ((float) this.top);
                        break;
                    } else if (this.touchDownY > ((float) (this.bottom - 35)) && this.touchDownY < ((float) (this.bottom + 35))) {
                        this.dragOffsetX = this.touchDownX - ((float) this.right);
                        this.draggingRightEdge = true;
                        this.draggingBottomEdge = true;
                        this.dragOffsetY = this.touchDownY - ((float) this.bottom);
                        break;
                    } else if (this.touchDownY <= ((float) this.top) || this.touchDownY >= ((float) this.bottom)) {
                        break;
                    } else {
                        this.dragOffsetX = this.touchDownX - ((float) this.right);
                        this.draggingRightEdge = true;
                        break;
                    }
                } else if (this.touchDownY > ((float) (this.top - 35)) && this.touchDownY < ((float) (this.top + 35)) && this.touchDownX > ((float) this.left) && this.touchDownX < ((float) this.right)) {
                    this.draggingTopEdge = true;
                    this.dragOffsetY = this.touchDownY - ((float) this.top);
                    break;
                } else if (this.touchDownY > ((float) (this.bottom - 35)) && this.touchDownY < ((float) (this.bottom + 35)) && this.touchDownX > ((float) this.left) && this.touchDownX < ((float) this.right)) {
                    this.draggingBottomEdge = true;
                    this.dragOffsetY = this.touchDownY - ((float) this.bottom);
                    break;
                }
                // Falls through to the update below with no flag set. The resulting false return
                // makes Android deliver no further events of this gesture to the view.
                break;
            case MotionEvent.ACTION_UP:
                this.draggingBox = false;
                this.draggingLeftEdge = false;
                this.draggingRightEdge = false;
                this.draggingTopEdge = false;
                this.draggingBottomEdge = false;
                invalidate();
                // All flags were just cleared, so lifting the finger always returns false.
                return this.draggingBox || this.draggingLeftEdge || this.draggingRightEdge || this.draggingTopEdge || this.draggingBottomEdge;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // Other actions, such as cancel, redraw without moving the box and report the
                // current mode.
                invalidate();
                return this.draggingBox || this.draggingLeftEdge || this.draggingRightEdge || this.draggingTopEdge || this.draggingBottomEdge;
        }
        // Moving the whole box keeps its size. Each axis is clamped at 0 first, then at the far
        // side by shifting the box back. With viewHeight 1450 and a box 967 tall, a drag to top
        // 600 gives bottom 1567, so bottom becomes 1450 and top 483.
        if (this.draggingBox) {
            boxWidth = this.right - this.left;
            boxHeight = this.bottom - this.top;
            this.top = (int) (event.getY() - this.dragOffsetY);
            if (this.top < 0) {
                this.top = 0;
            }
            this.bottom = this.top + boxHeight;
            if (this.bottom > this.viewHeight) {
                this.bottom = this.viewHeight;
                this.top = this.bottom - boxHeight;
            }
            this.left = (int) (event.getX() - this.dragOffsetX);
            if (this.left < 0) {
                this.left = 0;
            }
            this.right = this.left + boxWidth;
            if (this.right > this.viewWidth) {
                this.right = this.viewWidth;
                this.left = this.right - boxWidth;
            }
        }
        // edges keep the box at least 140 px wide and high
        if (this.draggingLeftEdge) {
            // Example: with right at 900, a finger giving left 850 leaves only 50 px, so left
            // becomes 760. A value below 0 is set to 0 and skips the width check.
            this.left = (int) (event.getX() - this.dragOffsetX);
            if (this.left < 0) {
                this.left = 0;
            } else if (this.right - this.left < 140) {
                this.left = this.right - 140;
            }
        }
        if (this.draggingRightEdge) {
            // The right edge uses the offset measured from right at touch down, not from left.
            this.right = (int) (event.getX() - this.dragOffsetX);
            if (this.right > this.viewWidth) {
                this.right = this.viewWidth;
            } else if (this.right - this.left < 140) {
                this.right = this.left + 140;
            }
        }
        if (this.draggingTopEdge) {
            // A corner sets two flags, so both a horizontal and a vertical block run on the same
            // event.
            this.top = (int) (event.getY() - this.dragOffsetY);
            if (this.top < 0) {
                this.top = 0;
            } else if (this.bottom - this.top < 140) {
                this.top = this.bottom - 140;
            }
        }
        if (this.draggingBottomEdge) {
            this.bottom = (int) (event.getY() - this.dragOffsetY);
            if (this.bottom > this.viewHeight) {
                this.bottom = this.viewHeight;
            } else if (this.bottom - this.top < 140) {
                this.bottom = this.top + 140;
            }
        }
        invalidate();
        return this.draggingBox || this.draggingLeftEdge || this.draggingRightEdge || this.draggingTopEdge || this.draggingBottomEdge;
    }

    /**
     * These setters change the box without clamping, ordering or redrawing; a redraw needs
     * invalidate().
     */
    public void setbottom(int b) {
        this.bottom = b;
    }

    public void setleft(int l) {
        this.left = l;
    }

    public void setright(int r) {
        this.right = r;
    }

    public void settop(int t) {
        this.top = t;
    }
}
