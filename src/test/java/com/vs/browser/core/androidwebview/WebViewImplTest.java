/*
 * Checks two behaviours of WebViewImpl: the URL it reports is the last one set, even when read
 * from another thread, and its underlying WebView never allows mixed content.
 */
package com.vs.browser.core.androidwebview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vs.browser.core.impl.tab.TabLoadParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewImplTest {

    @Test
    public void urlOffTheMainThreadIsTheLastOneSeen() throws Exception {
        final WebViewImpl view = new WebViewImpl(RuntimeEnvironment.getApplication(), false);
        view.loadTab(new TabLoadParams("http://first.test/"));
        // setCurrentUrl after loadTab replaces the reported URL, so the value read below must be
        // the second URL, not the loaded one.
        view.setCurrentUrl("http://second.test/");
        // A one-slot array lets the anonymous Runnable hand its result back, and join makes that
        // write visible before the assertion.
        final String[] url = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                url[0] = view.getUrl();
            }
        });
        thread.start();
        thread.join();
        assertEquals("http://second.test/", url[0]);
    }

    @Test
    public void securePagesLoadNoPlainContent() {
        WebView view = (WebView) new WebViewImpl(RuntimeEnvironment.getApplication(), false).getView();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }
}
