package com.calnevia.browser.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * Draws a whole web page, not only its visible part, into a bitmap.
 */
public class WebViewCapture {

    /**
     * The page is content height times scale tall, at the view's width. Large pages may throw
     * OutOfMemoryError, which the caller handles.
     */
    public static Bitmap capture(Context context, WebView webView) {
        int width = webView.getWidth();
        // The height is at least the view's own height, so a page shorter than the view still
        // fills the bitmap.
        int height = Math.max((int) (webView.getContentHeight() * webView.getScale()), webView.getHeight());
        // RGB_565 takes two bytes per pixel, half of ARGB_8888. For example, 1080 x 10000 is about
        // 21.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }
}
