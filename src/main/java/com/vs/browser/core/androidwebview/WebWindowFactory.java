/*
 * Builds each web view as a new WebViewImpl for the given context and passes the privacy flag
 * through unchanged; CoreManager holds one of these factories.
 */
package com.vs.browser.core.androidwebview;

import android.content.Context;

import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.apis.IWebViewFactory;

public class WebWindowFactory implements IWebViewFactory {

    @Override
    public IKWebView createWebView(final Context context, final boolean privacyMode) {
        return new WebViewImpl(context, privacyMode);
    }

}
