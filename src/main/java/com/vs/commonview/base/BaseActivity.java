/*
 * Base activity that sets the subclass's layout, keeps the application context in mContext and
 * reports each start and stop to AnalyticsManager. Each lifecycle override calls super first, then
 * adds its own step.
 */
package com.vs.commonview.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.vs.base.analytics.AnalyticsManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Application context, assigned in onCreate; null until then.
     */
    protected Context mContext;

    public abstract int getLayoutResId();

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(getLayoutResId());
        mContext = getApplicationContext();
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
