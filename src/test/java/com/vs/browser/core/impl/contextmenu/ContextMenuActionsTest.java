/*
 * Drives ContextMenuActions against a tab opened through the core's tab model. Opening a link in
 * the background adds a tab without selecting it, and marking an ad image injects a hiding style
 * into that page, while a page on another host gets no script.
 */
package com.vs.browser.core.impl.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.TestCore;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.impl.adblock.filter.AdBlockManager;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContextMenuActionsTest {

    @Test
    public void openInBackgroundAndMarkedAdsPerHost() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CoreManager.getInstance().initTabModel(activity, 0);
        TabModelSelector tabs = CoreManager.getInstance().getTabModel();
        Tab tab = tabs.openTab("http://news.test/a", TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false);
        IKWebView page = (IKWebView) tab.getPage();
        ContextMenuActions actions = new ContextMenuActions(tab, page, activity);

        // true opens the link in the background, so the count grows to 2 while the original tab
        // stays current.
        actions.openInNewTab("http://news.test/b", true);
        assertEquals(2, tabs.getTotalCount());
        assertSame(tab, tabs.getCurrentTab());

        actions.markAd("http://news.test/a", "http://img.test/ad.png");
        // The hiding style is applied through work posted to the main looper, so the looper is
        // idled before the last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = (WebView) tab.getProviderView();
        // The expected selector has the image URL's quotes and slashes escaped inside the script,
        // hence the backslashes in the expected text.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("img[src=\\\"http:\\/\\/img.test\\/ad.png\\\"]{display:none"));

        Tab other = tabs.openTab("http://other.test/", TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false);
        // For a page on a different host, applyMarkAd evaluates no script, so marks are kept per
        // page host.
        AdBlockManager.getInstance().applyMarkAd((IKWebView) other.getPage(), "http://other.test/");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((WebView) other.getProviderView()).getLastEvaluatedJavascript());
    }
}
