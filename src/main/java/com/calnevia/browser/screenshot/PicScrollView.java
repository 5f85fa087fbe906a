/*
 * A ScrollView whose scrolling can be switched off. While scrollable is false, which is its
 * initial value, it neither intercepts nor handles touches, so they stay with its children or pass
 * on. While scrollable, each down or move position is stored in the shared ScreenshotHolder before
 * normal ScrollView handling.
 */
package com.calnevia.browser.screenshot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PicScrollView extends ScrollView {
    boolean scrollable;

    public PicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.scrollable ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.scrollable) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The mask strips the pointer-index bits, so secondary-pointer actions are not mistaken
            // for down or move.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // remember the last touch position
                    ScreenshotHolder.getInstance().lastTouchX = x;
                    ScreenshotHolder.getInstance().lastTouchY = y;
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }
        // Returning false consumes nothing, so the touch is not handled here.
        return false;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
