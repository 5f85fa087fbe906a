package com.vs.a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlUtilsTest {

    @Test
    public void typedTextIsUrlOrSearch() {
        assertTrue(UrlUtils.isUrl("example.com"));
        assertTrue(UrlUtils.isUrl(" https://example.com/a?b=c "));
        assertTrue(UrlUtils.isUrl("v://newtab/"));
        assertTrue(UrlUtils.isUrl("192.168.1.1:8080/x"));
        assertTrue(UrlUtils.isUrl("localhost:8080"));
        assertFalse(UrlUtils.isUrl("hello world"));
        assertFalse(UrlUtils.isUrl("android"));
        assertFalse(UrlUtils.isUrl("example.com is down"));
        assertFalse(UrlUtils.isUrl(null));
    }

    @Test
    public void normalizeAddsSchemeOnlyWhenMissing() {
        assertEquals("http://example.com/a", UrlUtils.normalizeUrl(" example.com/a "));
        assertEquals("https://example.com", UrlUtils.normalizeUrl("https://example.com"));
        assertEquals("v://newtab/", UrlUtils.normalizeUrl("v://newtab/"));
        assertEquals("www.example.com", UrlUtils.getHost("www.example.com/page"));
        assertTrue(UrlUtils.isHttps("HTTPS://example.com"));
        assertFalse(UrlUtils.isHttps("http://example.com"));
    }
}
