/*
 * Shows page-load progress in the toolbar. It first animates on its own from 0 to 80, slowing as
 * it goes, and then only accepts real progress values above 80. startProgressAnimation makes the
 * bar visible and creates the animator. finishProgress and hideProgress cancel the animator and
 * clear it to null. A non-null animator blocks any new start until one of those two clears it.
 */
package com.vs.browser.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.calnevia.lite.browser.R;

public class ToolbarProgressBar extends ProgressBar {
    /**
     * Non-null from the first start call until finishProgress (with a value over 80) or
     * hideProgress cancels it. It stays non-null after the animation ends on its own.
     */
    private ValueAnimator mProgressAnimator;

    public ToolbarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgressAnimation() {
        setVisibility(VISIBLE);
        // Repeated start calls while a run is active do nothing, so the bar never restarts from 0
        // mid-load.
        if (mProgressAnimator == null) {
            mProgressAnimator = ValueAnimator.ofInt(0, 80);
            mProgressAnimator.setDuration(1800);
            mProgressAnimator.setInterpolator(new DecelerateInterpolator());
            mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    ToolbarProgressBar.this.setProgress(progress);
                }
            });
            mProgressAnimator.start();
        }
    }

    public void finishProgress(int progress) {
        // Values of 80 or less are ignored, so a real report such as 50 cannot pull the bar back
        // below the animated value. A report of 95 sets the bar and stops the animation.
        if (progress > 80) {
            setProgress(progress);
            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
                mProgressAnimator = null;
            }
        }
    }

    /**
     * Cancelling here stops later animation updates from setting progress on the hidden bar.
     */
    public void hideProgress() {
        setVisibility(GONE);
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ca));
        } else {
            setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.c_));
        }
    }
}
