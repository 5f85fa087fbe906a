/*
 * A strip of five TextViews whose text can be inserted into the search box with a tap.
 * setOnClickListener is overridden to hand one listener to every child rather than to the layout
 * itself. SearchInputView's listener reads the tapped view's text to decide what to insert at the
 * cursor.
 */
package com.vs.browser.ui.searchinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.lite.browser.R;

public class UrlInputHelperView extends LinearLayout {
    private TextView firstView;
    private TextView secondView;
    private TextView thirdView;
    private TextView fourthView;
    private TextView fifthView;

    public UrlInputHelperView(Context context) {
        this(context, null);
    }

    public UrlInputHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlInputHelperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.dx, this);
        firstView = (TextView) findViewById(R.id.mp);
        secondView = (TextView) findViewById(R.id.mq);
        thirdView = (TextView) findViewById(R.id.mr);
        fourthView = (TextView) findViewById(R.id.ms);
        fifthView = (TextView) findViewById(R.id.mt);
    }

    /**
     * Each child must carry the listener because the listener casts the clicked view to TextView;
     * the layout itself never gets a click listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        firstView.setOnClickListener(l);
        secondView.setOnClickListener(l);
        thirdView.setOnClickListener(l);
        fourthView.setOnClickListener(l);
        fifthView.setOnClickListener(l);
    }
}
