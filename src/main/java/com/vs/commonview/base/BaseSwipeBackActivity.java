/*
 * Repeats the layout, context and analytics steps of BaseActivity on top of SwipeBackActivity. It
 * also widens the edge zone from which a swipe-back gesture starts.
 */
package com.vs.commonview.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.vs.base.analytics.AnalyticsManager;
import com.vs.a.util.DensityUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

    protected Context mContext;

    public abstract int getLayoutResId();

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        if (getCurrentFocus() != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(getLayoutResId());
        // Must be set first, because the next step reads screen size through it.
        mContext = getApplicationContext();
        int screenMinSize = DensityUtil.getScreenMinSize(mContext);
        // The edge width is half the value from DensityUtil.getScreenMinSize; for example, 1080
        // gives an edge of 540.
        getSwipeBackLayout().setEdgeSize(screenMinSize / 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsManager.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsManager.onStop(this);
    }
}
