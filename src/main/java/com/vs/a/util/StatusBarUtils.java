/*
 * Colors the status bar and picks light or dark status-bar icons for day and night modes; on
 * versions below Android M (API 23) every method does nothing.
 */
package com.vs.a.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vs.base.R;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int statusColor, boolean nightMode) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The draws-system-bar-backgrounds flag must be set and translucent status cleared for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
            if (nightMode) {
                // setSystemUiVisibility replaces all earlier flags; layout-fullscreen lets content
                // draw under the status bar, and leaving out the light flag keeps the icons light
                // over the dark night bar.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // Light status bar gets dark icons
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public static void setStatusBarMode(Activity activity, boolean nightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(activity,
                    nightMode ? ContextCompat.getColor(activity, R.color.black_1c252e) : ContextCompat.getColor(activity, R.color.white_efefef),
                    nightMode);
        }
    }

    public static void setStatusBarColorOrMode(Activity activity, boolean nightMode, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Night mode ignores the given color; in day mode pure white becomes the white_efefef
            // resource, and any other color, e.g. Color.RED, is used as given with dark icons.
            if (nightMode) statusColor = ContextCompat.getColor(activity, R.color.black_1c252e);
            else if (statusColor == Color.WHITE) statusColor = ContextCompat.getColor(activity, R.color.white_efefef);
            setStatusBarColor(activity, statusColor, nightMode);
        }
    }
}
