// Stand-in for the SwipeBackLayout library's SwipeBackLayout (library not obtainable): wraps an
// activity's content; a drag to the right that starts within the edge size of the left side moves
// the content along and, released past a third of the width or flung, slides it out and finishes
// the activity. Otherwise the content slides back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws no shadow or scrim beside the moving content, unlike the library.
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeSize;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        ViewConfiguration config = ViewConfiguration.get(activity);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        mEdgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
    }

    /** Width in pixels of the strip along the left side where a swipe may start. */
    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the window's content into this layout; the content takes the window background so
     * the window behind shows only where the content has been swiped away.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        if (content.getBackground() == null && background != 0) {
            content.setBackgroundResource(background);
        }
        addView(content);
        mContentView = content;
        decor.addView(this);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down reaches here only after onInterceptTouchEvent has seen it.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            track(ev);
        }
        if (mDragging) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Finishes past a third of the width, where the library's default threshold is
                    // 0.3 of it.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (mContentView.getTranslationX() > getWidth() / 3f
                            || mVelocityTracker.getXVelocity() > mMinFlingVelocity));
                    break;
                default:
            }
            return true;
        }
        return mTracking;
    }

    // Follows a gesture that starts at the left edge until it becomes a drag to the right.
    private void track(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            mTracking = false;
            return;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // Only the left edge starts a swipe, where the library can also track the right and
            // bottom edges.
            mTracking = mDownX <= mEdgeSize;
            mDragging = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
        if (!mTracking) {
            return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        if (!mDragging && action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - mDownX;
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
            }
        }
        if (!mDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mTracking = false;
        }
    }

    private void release(boolean out) {
        mDragging = false;
        mTracking = false;
        if (out) {
            mContentView.animate().translationX(getWidth()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }).start();
        } else {
            mContentView.animate().translationX(0).start();
        }
    }
}
