/*
 * Checks AdBlockManager's URL rules for one page: which request URLs are intercepted, which URLs
 * count as whitelisted or match an app-scheme rule, and how its blocked count is added into the
 * settings.
 */
package com.vs.browser.core.impl.adblock.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vs.browser.core.TestCore;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdBlockManagerTest {

    @Test
    public void rulesBlockCountAndWhitelist() throws Exception {
        TestCore.init();
        AdBlockManager adBlock = AdBlockManager.getInstance();
        String page = "https://news.test/";
        // A non-null result means the request is intercepted. A host rule applies to subdomains
        // but not to a different host that merely ends with the same text, and a path rule applies
        // on any host but not to text inside a query string.
        assertNotNull(adBlock.shouldIntercept(page, "https://securepubads.doubleclick.net/tag.js"));
        assertNotNull(adBlock.shouldIntercept(page, "https://cdn.test/pagead/js/adsbygoogle.js"));
        assertNull(adBlock.shouldIntercept(page, "https://notdoubleclick.net/app.js"));
        assertNull(adBlock.shouldIntercept(page, "https://news.test/search?q=/adsbygoogle.js"));
        assertNull(adBlock.shouldIntercept(page, "https://news.test/style.css"));

        // The whitelist entry covers that subdomain, not its parent domain.
        assertTrue(adBlock.isWhiteListedUrl("https://accounts.google.com/signin"));
        assertFalse(adBlock.isWhiteListedUrl("https://google.com/"));
        // Only the custom app scheme matches the app rule; the same host over https does not.
        assertTrue(adBlock.containsThirdAppRule("tbopen://m.taobao.com/item"));
        assertFalse(adBlock.containsThirdAppRule("https://m.taobao.com/"));

        SharedPrefsWebSettings settings = SharedPrefsWebSettings.peekInstance();
        // 7 is 5 plus 2, the number of requests intercepted above. The second report adds nothing,
        // so each intercepted request is counted once.
        settings.setAdBlockCount(5);
        adBlock.reportBlockedCount(settings, null);
        assertEquals(7, settings.getAdBlockCount());
        adBlock.reportBlockedCount(settings, null);
        assertEquals(7, settings.getAdBlockCount());
    }
}
