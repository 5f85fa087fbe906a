/*
 * Embeds a standalone web view in a FrameLayout. The constructor creates a non-incognito view from
 * the core factory, registers its settings, and attaches a tab-less PageClient as both its web and
 * chrome client. loadUrl then wraps a URL in TabLoadParams and hands it to that view.
 */
package com.vs.browser.core.impl.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.impl.webclient.PageClient;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.tab.TabLoadParams;

public class KWebView extends FrameLayout {
    private IKWebView webPage;
    private PageClient pageClient;
    private AWebView androidWebView;
    private Context context;

    public KWebView(@NonNull Context context) {
        this(context, null);
    }

    public KWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebPage();
    }

    private void initWebPage() {
        // Here pageClient is still null, so registerSettings gets null; the client is created on the
        // next lines.
        webPage = CoreManager.getInstance().getWebViewFactory().createWebView(context, false);
        SharedPrefsWebSettings appSettings = SharedPrefsWebSettings.peekInstance();

        appSettings.registerSettings(webPage.getSettings(), pageClient);

        // The context is cast to Activity, so this view must be created with an Activity context,
        // or a ClassCastException is thrown; the client gets no tab.
        pageClient = new PageClient((Activity) context, null, webPage);
        webPage.setWebViewClient(pageClient);
        webPage.setWebViewChromeClient(pageClient);
        addView(webPage.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url){
        if(webPage != null){
            // Goes through the same TabLoadParams path that KWebPage uses to load a tab.
            webPage.loadTab(new TabLoadParams(url));
        }else if(androidWebView != null){
            androidWebView.loadUrl(url);
        }
    }
}
