/*
 * Checks that the core's cookie manager and data cleaner remove what the platform cookie store and
 * the browser database hold. A cookie set through the platform CookieManager must be gone after
 * removeAllCookies, and a recorded visit must be gone after clearHistory.
 */
package com.vs.browser.core.androidwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.TestCore;
import com.vs.browser.core.db.BrowserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDataCleanerTest {

    @Test
    public void cookiesAndHistoryAreCleared() throws Exception {
        // Resets the core singletons first, so the cleaner works on this test's application and
        // database.
        TestCore.init();
        CookieManager.getInstance().setCookie("http://site.test/", "a=1");
        // The core's cookie manager reads the cookie that was set through the platform
        // CookieManager, so both use one store.
        assertEquals("a=1", CoreManager.getInstance().getCookieManager().getCookie("http://site.test/"));
        CoreManager.getInstance().getCookieManager().removeAllCookies();
        assertNull(CoreManager.getInstance().getCookieManager().getCookie("http://site.test/"));

        BrowserDatabase.getInstance().recordVisit("Site", "http://site.test/");
        CoreManager.getInstance().getDataCleaner().clearHistory();
        assertTrue(BrowserDatabase.getInstance().getHistory().isEmpty());
    }
}
