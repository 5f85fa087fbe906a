/*
 * Shows an overlay view with an underlined save button, then hides it again either 5 seconds after
 * show() or when the button is clicked. ShareHelper creates it, adds getView() to the activity's
 * content and calls show(). A click on the button passes control back to ShareHelper.openImage.
 * The hide is posted through a Handler created with this object.
 */
package com.calnevia.browser.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.braranor.base.res.R;

public class SaveToast implements OnClickListener {

    private View toastView = null;
    private ShareHelper listener;
    private Handler handler = new Handler();
    private TextView saveButton;

    public SaveToast(Activity activity, ShareHelper listener) {
        this.listener = listener;
        initView(activity);
    }

    /**
     * Posted by show() with a 5000 ms delay. It only sets the view to GONE, so the same view can
     * be shown again later.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toastView.setVisibility(View.GONE);
        }
    };

    private void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.scrawl_save_toast, null);
        saveButton = (TextView) toastView.findViewById(R.id.save_btn);
        TextPaint textPaint = saveButton.getPaint();
        // setFlags replaces every existing paint flag, leaving the underline as the only one.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        saveButton.setTextColor(-12546054);
        saveButton.setOnClickListener(this);

        // The view is visible as soon as it is inflated, so it appears once ShareHelper adds it,
        // before any show() call.
        toastView.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return toastView;
    }

    public void show() {
        toastView.setVisibility(View.VISIBLE);
        handler.postDelayed(hideRunnable, 5000);
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view registered with this listener, so the check just guards
        // against other sources.
        if (v == saveButton) {
            listener.openImage();
            toastView.setVisibility(View.GONE);
        }
    }
}
