/*
 * Static helpers for deciding whether a sniffed URL is worth reporting. They filter out listed
 * hosts, recognise a few video MIME types, pull a file extension from an HTTP URL and suppress
 * repeat reports. isDuplicateSniff keeps the last reported URL and key in static fields guarded by
 * a lock, so it compares across all callers and threads.
 */
package com.vs.browser.core.impl.sniffer;

import android.text.TextUtils;

import com.vs.a.util.UrlUtils;
import com.vs.browser.downloadprovider.util.DownloadUtils;

import java.util.regex.Pattern;

public class VideoSnifferUtils {

    /**
     * Guards lastSniffUrl and lastSniffKey so the compare-then-update in isDuplicateSniff runs as
     * one step.
     */
    private static final Object lock = new Object();
    private static String lastSniffUrl = "";
    private static String lastSniffKey = "";

    private static final String[] excludedHosts = {
            "amazon",
            "google.com",
            "googlevideo.com"
    };

    public static boolean isExcludedHost(String url) {
        boolean isFound = false;
        if (url != null) {
            for (String host : excludedHosts) {
                if (url.indexOf(host, 0) > -1) {
                    isFound = true;
                    break;
                }
            }
        }
        return isFound;
    }

    /**
     * Only an exact, case-sensitive match on the four listed types returns true, so "video/MP4" or
     * "video/webm" gives false, as does a null type.
     */
    public static boolean isVideoMimeType(String url, String mimeType) {
        boolean result = false;
        if (mimeType != null) {
            if ("video/mp4".equals(mimeType) ||
                    "video/3gp".equals(mimeType) ||
                    "video/3gpp".equals(mimeType) ||
                    "video/mpg".equals(mimeType)) {
                result = true;
            }
        }
        return result;
    }

    public static final String[] videoExtensions = {
            ".mp4", ".3gp", ".3gpp", ".avi", ".mkv", ".webm"
    };


    /**
     * URLs containing "imdb.com" also allow '@' in the file name; otherwise names with '@' fail
     * the match in getVideoExtension.
     */
    private static String getFileNamePattern(String url) {
        if (url.contains("imdb.com")) {
            return "[a-zA-Z_0-9\\.\\-\\(\\)\\%\\@]+";
        } else {
            return "[a-zA-Z_0-9\\.\\-\\(\\)\\%]+";
        }
    }

    public static String getVideoExtension(String url) {

        String ext = "";
        boolean isBlobUrl = DownloadUtils.isHttpUrl(url);
        if (isBlobUrl) {
            // The fragment is cut before the query, and each cut needs its character past index 0,
            // so a URL beginning with '#' or '?' is left as is.
            int endIndex = url.lastIndexOf('#');
            if (endIndex > 0)
                url = url.substring(0, endIndex);
            endIndex = url.lastIndexOf('?');
            if (endIndex > 0)
                url = url.substring(0, endIndex);
            int index = url.lastIndexOf('/');
            String fileName = url;
            if (index >= 0) {
                fileName = url.substring(index + 1);
            }
            if (!fileName.isEmpty()) {
                // The pattern is chosen from the trimmed URL and compiled anew on every call.
                Pattern pattern = Pattern.compile(getFileNamePattern(url));
                if (pattern.matcher(fileName).matches()) {
                    int extIndex = fileName.lastIndexOf('.');
                    if (extIndex >= 0) {
                        ext = fileName.substring(extIndex + 1);
                    }
                }
            }
        }
        return ext;
    }

    /**
     * Returns false, meaning report it, only when both arguments are non-empty, the normalized URL
     * is non-null, and the URL or the key differs from the last recorded pair; that pair is then
     * stored. Only one pair is remembered, so for A, B, A the third call is not a duplicate. Empty
     * input or a null normalized URL returns true.
     */
    public static boolean isDuplicateSniff(String url, String key) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                String fixedUrl = UrlUtils.normalizeUrl(url);
                if (fixedUrl != null && (!fixedUrl.equals(lastSniffUrl) || !key.equals(lastSniffKey))) {
                    lastSniffUrl = fixedUrl;
                    lastSniffKey = key;
                    return false;
                }
            }
            return true;
        }
    }

    public static String fixBravoTubeUrl(final String url) {
        String result = url;
        if (url.contains("bravotube.net")) {
            result = url.replace("/?", "?");
        }
        return result;
    }

}
