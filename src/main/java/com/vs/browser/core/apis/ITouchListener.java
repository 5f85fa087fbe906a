package com.vs.browser.core.apis;

import android.view.MotionEvent;

/**
 * ITouchListener - Interface for touch events
 */
public interface ITouchListener {
    /**
     * The returned flag tells the caller whether the event was consumed.
     */
    boolean onTouchEvent(MotionEvent event);
}
