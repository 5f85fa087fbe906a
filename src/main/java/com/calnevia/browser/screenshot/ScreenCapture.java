/*
 * Holds two static entry points. startCaptureActivity opens CaptureWindow, passing the current
 * orientation and the edges of the visible display frame as extras. captureScreen copies the decor
 * view's drawing cache into a cropped bitmap and stores it as ScreenshotHolder.screenshot,
 * recycling the previous one first. getOrientation turns the configuration orientation, plus the
 * display rotation on FROYO and later, into an ActivityInfo screen-orientation constant.
 */
package com.calnevia.browser.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

public class ScreenCapture {

    public static void startCaptureActivity(Activity activity) {
        Intent intent = new Intent(activity, CaptureWindow.class);
        Rect frame = new Rect();
        // The visible display frame is the part of the window not covered by system decorations;
        // its four edges are passed as extras.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        intent.putExtra("Orientation", getOrientation(activity));
        intent.putExtra("TopHeight", frame.top);
        intent.putExtra("BottomHeight", frame.bottom);
        intent.putExtra("LeftWidth", frame.left);
        intent.putExtra("RightWidth", frame.right);
        activity.startActivity(intent);
    }

    public static void captureScreen(Activity activity, int bottomHeight) {
        Bitmap originBitmap = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            originBitmap = decorView.getDrawingCache();
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

            Rect frame = new Rect();
            decorView.getWindowVisibleDisplayFrame(frame);
            int capWidth = displayMetrics.widthPixels;
            // Example: frame top 72, frame bottom 1920 and bottomHeight 144 give 1920 - 72 - 144 =
            // 1704 rows, copied starting at y = 72.
            int capHeight = frame.bottom - frame.top - bottomHeight;
            // The width always spans the full display width.
            Bitmap screenShotBitmap = Bitmap.createBitmap(originBitmap, 0, frame.top , capWidth, capHeight);
            decorView.destroyDrawingCache();
            // The old screenshot is recycled only once the new one exists, so the holder never
            // keeps two.
            ScreenshotHolder.getInstance().recycleScreenshot();
            ScreenshotHolder.getInstance().screenshot = screenShotBitmap;

        } catch (java.lang.OutOfMemoryError oe) {

        } catch (Exception ex) {

        } finally {
            if (originBitmap != null && !originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
        }
    }

    private static int getOrientation(Activity mContext) {
        // Portrait is the default when the configuration is neither landscape nor portrait.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        int changeOrientation = mContext.getResources().getConfiguration().orientation;
        switch (changeOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Before FROYO, only the plain landscape or portrait constant is returned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, rotation 0 or 90 maps to LANDSCAPE, and 180 or 270 maps to
                    // REVERSE_LANDSCAPE.
                    orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
                    // In portrait, rotation 90 or 180 maps to REVERSE_PORTRAIT; any other rotation
                    // stays PORTRAIT.
                    orientation = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
        }

        return orientation;
    }
}
