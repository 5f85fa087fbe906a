/*
 * Adds toolbar handling to BaseActivity: after the layout is set, it finds the toolbar, title and
 * done views. A tap on the title closes the screen, and setNightMode swaps the toolbar background.
 */
package com.vs.commonview.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vs.commonview.ResourceIds;

public abstract class BaseToolbarActivity extends BaseActivity {

    private View mToolbar;
    private TextView mTitle;
    private TextView mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout from getLayoutResId must contain these ids; if the title view is missing,
        // setting its click listener below throws a NullPointerException.
        mToolbar = findViewById(ResourceIds.id.toolbar);
        mTitle = (TextView) findViewById(ResourceIds.id.title);
        mDone = (TextView) findViewById(ResourceIds.id.done);

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 返回上个界面
            }
        });
    }

    protected void setNightMode(boolean isNightMode) {
        mToolbar.setBackgroundResource(isNightMode ? ResourceIds.background.toolbar_bg_night : ResourceIds.background.toolbar_bg);
    }
}
