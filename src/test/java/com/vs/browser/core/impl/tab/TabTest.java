/*
 * Exercises a single Tab created directly, outside any tab model. It covers loading pages and
 * moving back and forward through them, desktop mode and its user agent, the home page, loading
 * after destroy, and restoring from a TabState saved without page history.
 */
package com.vs.browser.core.impl.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.TestCore;
import com.vs.browser.core.impl.tabmodel.TabModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabTest {

    @Test
    public void backAndForwardAcrossPagesThenHome() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Tab tab = Tab.create(-1, activity, false, TabModel.TabLaunchType.FROM_EXTERNAL_APP, 1, false);
        tab.loadUrl("http://one.test/");
        tab.loadUrl("http://two.test/");
        // The last URL handed to the WebView is the second page, with one page behind it and none
        // ahead.
        assertEquals("http://two.test/", shadowOf((WebView) tab.getProviderView()).getLastLoadedUrl());
        assertTrue(tab.canGoBack());
        assertFalse(tab.canGoForward());

        // goBack updates the tab's URL and leaves the second page ahead.
        tab.goBack();
        assertEquals("http://one.test/", tab.getUrl());
        assertTrue(tab.canGoForward());
        tab.goForward();
        assertEquals("http://two.test/", tab.getUrl());

        // Turning desktop mode on makes the tab report the settings' desktop user agent.
        tab.setDesktopMode(true, true);
        assertTrue(tab.isDesktopMode());
        assertEquals(CoreManager.getInstance().getSettings().getDesktopUserAgent(), tab.getUserAgentString());
        tab.setDesktopMode(false, true);
        assertFalse(tab.isDesktopMode());

        // A new load after going back drops the pages ahead.
        tab.goBack();
        tab.loadUrl("http://three.test/");
        assertFalse(tab.canGoForward());

        // The home button loads the home page, the new tab page by default.
        tab.loadHomePage();
        assertTrue(tab.isNewTabPage());
        assertEquals("v://newtab/", CoreManager.getInstance().getSettings().getHomepage());
        tab.goBack();
        assertEquals("http://three.test/", tab.getUrl());
    }

    @Test
    public void destroyedTabReportsItAndLoadsAfresh() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Tab tab = Tab.create(-1, activity, false, TabModel.TabLaunchType.FROM_EXTERNAL_APP, 1, false);
        // Two loads give the tab history before destroy. The load after destroy must still become
        // the tab's URL.
        tab.loadUrl("http://one.test/");
        tab.loadUrl("http://two.test/");
        tab.destroy();
        assertTrue(tab.isDestroyed());
        // After its pages are closed, a new request becomes the current page.
        tab.loadUrl("http://three.test/");
        assertEquals("http://three.test/", tab.getUrl());
    }

    @Test
    public void restoresStateSavedWithoutPages() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TabState state = new TabState();
        state.url = "http://one.test/";
        // The tab is restored from a state holding only a URL, and that state is still readable
        // after attach with a null argument.
        Tab tab = Tab.restore(-1, activity, false, 2, state);
        tab.attach(null, false);
        assertEquals("http://one.test/", tab.getSavedState().url);
    }
}
