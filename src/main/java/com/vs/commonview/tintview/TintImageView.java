package com.vs.commonview.tintview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that takes its tint from the layout (app:tint / android:tint).
 */
public class TintImageView extends AppCompatImageView {

    /**
     * Only the XML constructor exists, so the view is meant to be inflated from a layout.
     */
    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
