package com.vs.a.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class UrlUtils {

    /** Schemes the browser opens as they are typed. */
    private static final Pattern SCHEME_URL = Pattern.compile(
            "(?i)^(https?|file|content|about|javascript|data|ftp|v):\\S*$");

    /** Host (domain with a top-level part, IPv4 or localhost), optional port and rest. */
    private static final Pattern HOST_URL = Pattern.compile(
            "(?i)^(localhost|([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}|\\d{1,3}(\\.\\d{1,3}){3})(:\\d{1,5})?([/?#]\\S*)?$");

    /**
     * True when the text, trimmed, is a URL with a known scheme or a bare host such as
     * "example.com/page"; text with spaces is a search query.
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String url = text.trim();
        // "example.com/page" matches the host pattern. "foo bar" fails both patterns, since
        // neither allows whitespace.
        return SCHEME_URL.matcher(url).matches() || HOST_URL.matcher(url).matches();
    }

    /**
     * Makes typed URL text loadable: trims it and adds "http://" when it has no scheme.
     */
    public static String normalizeUrl(String text) {
        // text must not be null here, unlike in isUrl.
        String url = text.trim();
        if (SCHEME_URL.matcher(url).matches()) {
            return url;
        }
        return "http://" + url;
    }

    public static String getHost(String url) {
        return Uri.parse(normalizeUrl(url)).getHost();
    }

    public static boolean isHttps(String url) {
        return url != null && url.toLowerCase(Locale.ROOT).startsWith("https://");
    }
}
