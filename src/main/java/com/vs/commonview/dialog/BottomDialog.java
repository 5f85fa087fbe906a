/*
 * Shows a caller-supplied view in a dialog pinned to the bottom of the screen, as wide as the
 * screen's shorter side, with an enter animation. The theme and content view are fixed at
 * construction. show builds a fresh Dialog on every call, and dismiss and setOnDismissListener act
 * on the most recent one.
 */
package com.vs.commonview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vs.commonview.ResourceIds;

public class BottomDialog {

    private int themeResId;
    private Context context;
    private View contentView;
    private Dialog dialog;
    private int animStyle = ResourceIds.style.BottomToTopAnimDefault;
    /**
     * Read by show: decides whether a touch outside the window closes the dialog.
     */
    private boolean cancelable = true;

    public BottomDialog(Context context, int themeResId, View contentView) {
        this.themeResId = themeResId;
        this.context = context;
        this.contentView = contentView;
    }

    /**
     * Picks the smaller of the display's width and height in pixels. A 1080x1920 portrait screen
     * and a 1920x1080 landscape screen both give 1080, so the dialog keeps the same width after
     * rotation.
     */
    private static int getScreenMinSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w;
        if (metrics.heightPixels > metrics.widthPixels) {
            w = metrics.widthPixels;
        } else {
            w = metrics.heightPixels;
        }
        return w;
    }

    /**
     * Each call builds a new Dialog and replaces the previous reference, so a listener set earlier
     * is not carried over. The content view leaves the previous dialog first.
     */
    public void show() {
        dialog = new Dialog(context, themeResId);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        int width = getScreenMinSize(context);
        window.setWindowAnimations(animStyle); //*设置窗口弹出动画*
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // Any exception from Dialog.show is printed and not rethrown, so the caller is not told
        // the dialog failed to appear.
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        // Takes effect only while the current dialog is showing, so it must be called after show.
        if (null != dialog && dialog.isShowing()) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
