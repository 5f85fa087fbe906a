/*
 * A WebView subclass that applies fixed settings when built, forwards scroll and touch events to
 * optional listeners, and turns zoom on or off on each touch according to how many pointers are
 * down. Once destroy runs, the destroyed flag makes scroll events vanish and every touch event be
 * consumed without reaching the page. The touch listener goes first: if it returns true, neither
 * the zoom handling nor the default touch handling runs.
 */
package com.vs.browser.core.androidwebview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vs.browser.core.apis.IScrollListener;
import com.vs.browser.core.apis.ITouchListener;

public class AWebView extends WebView {

    /**
     * Set at the start of destroy and never cleared, so the view stays inert for the rest of its
     * life.
     */
    protected boolean destroyed = false;

    private IScrollListener scrollListener;
    protected ITouchListener touchListener;
    /**
     * Cached from getSettings in the constructor; onTouchEvent changes the zoom flags on this
     * object.
     */
    private WebSettings settings;

    public AWebView(Context context) {
        this(context, null);
    }

    public AWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settings = getSettings();
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is never allowed; both this call and the third-party cookie call exist
            // only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void destroy() {
        // Set before teardown so that callbacks fired while the view is detached are ignored by
        // onScrollChanged and onTouchEvent.
        destroyed = true;
        try {
            setVisibility(View.GONE);
            final ViewParent parent = getParent();
            // The view is taken out of its parent before it is stopped and destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            freeMemory();
            removeAllViews();
            // Clearing the clients and listeners drops references to outside objects before the
            // platform destroy runs.
            setWebChromeClient(null);
            setWebViewClient(null);
            setOnTouchEventListener(null);
            setOnScrollChangedListener(null);
            setOnLongClickListener(null);
            setDownloadListener(null);
            super.destroy();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public int getVerticalScrollRange() {
        // Exposes the protected computeVerticalScrollRange so outside code can read the full
        // scrollable content height.
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!destroyed) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!destroyed) {
            if (touchListener != null && touchListener.onTouchEvent(event)) {
                return true;
            }
            final int action = event.getAction();
            // Zoom is only enabled while more than one pointer is down.
            if (action == MotionEvent.ACTION_DOWN || action == 5 || action == 5 || action == 261 || action == 517) {
                if (event.getPointerCount() > 1) {
                    settings.setBuiltInZoomControls(true);
                    settings.setSupportZoom(true);
                } else {
                    settings.setBuiltInZoomControls(false);
                    settings.setSupportZoom(false);
                }

                // When a touch starts, a page at or above the top is moved to y = 1; for example,
                // scrollY 0 becomes 1 before the event reaches the WebView.
                if (getScrollY() <= 0) {
                    scrollTo(0, 1);
                }
            } else if (action == MotionEvent.ACTION_UP || action == 6 || action == 6 || action == 262 || action == 518) {
                settings.setBuiltInZoomControls(false);
                settings.setSupportZoom(false);
            }
            return super.onTouchEvent(event);
        }
        // After destroy, every touch is reported as handled.
        return true;
    }

    public void setOnScrollChangedListener(final IScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnTouchEventListener(ITouchListener listener) {
        touchListener = listener;
    }

}
