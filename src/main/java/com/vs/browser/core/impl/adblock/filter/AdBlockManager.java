package com.vs.browser.core.impl.adblock.filter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.braranor.browser.core.models.AdbMatchJni;
import com.vs.browser.core.R;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.database.AdblockMarkAd;
import com.vs.browser.dataprovider.DataProvider;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Blocks ad requests and hides ad elements by the rules of assets/adblock/rules.txt (the format is
 * described at its top), and hides the images marked as ads, kept per host in the database. The
 * request rules are matched by the native AdbMatchJni.
 */
public class AdBlockManager {
    private static final String RULES = "adblock/rules.txt";
    private static AdBlockManager instance;

    private final List<String> whiteHosts = new ArrayList<>();
    private final List<String> appPrefixes = new ArrayList<>();
    private final List<String> globalSelectors = new ArrayList<>();
    private final Map<String, List<String>> hostSelectors = new HashMap<>();
    /**
     * Counts blocked requests since the last report. Atomic so counting and reporting from
     * different threads lose no counts.
     */
    private final AtomicInteger blocked = new AtomicInteger();
    private Context context;

    public static synchronized AdBlockManager getInstance() {
        if (instance == null) {
            instance = new AdBlockManager();
        }
        return instance;
    }

    /**
     * Failures are only logged, leaving the rule lists partly or wholly empty.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        try {
            // AdbMatchJni reads the rules from a file, so the asset is copied to the app's files.
            File file = new File(this.context.getFilesDir(), "adblock_rules.txt");
            // The copy is made on every init, so a changed asset replaces the older file.
            InputStream in = this.context.getAssets().open(RULES);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream and never 0 for a non-empty buffer.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // The native matcher and the Java lists both read the same copied file.
            AdbMatchJni.initFromFile(file.getPath());
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed, so leading spaces don't hide a "!" or "##".
                    addRule(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRule(String rule) {
        // Empty lines and lines starting with "!" are comments.
        if (rule.isEmpty() || rule.startsWith("!")) {
            return;
        }
        // The position of "##": 0 means a selector for every host; above 0, a selector for the
        // host before it. Other lines are left to the native matcher.
        int css = rule.indexOf("##");
        if (rule.startsWith("@@||") && rule.endsWith("^")) {
            // For example, "@@||example.com^" whitelists example.com and its subdomains.
            whiteHosts.add(rule.substring(4, rule.length() - 1));
        } else if (rule.startsWith("app:")) {
            appPrefixes.add(rule.substring(4));
        } else if (css == 0) {
            globalSelectors.add(rule.substring(2));
        } else if (css > 0) {
            // For example, "example.com##.ad" hides .ad on example.com and its subdomains.
            String host = rule.substring(0, css);
            if (!hostSelectors.containsKey(host)) {
                hostSelectors.put(host, new ArrayList<String>());
            }
            hostSelectors.get(host).add(rule.substring(css + 2));
        }
    }

    /**
     * True when the host is one of the hosts or a subdomain of one.
     */
    private static boolean hostMatches(String host, String h) {
        // The dot keeps "badexample.com" from matching "example.com". A null host matches nothing.
        return host != null && (host.equals(h) || host.endsWith("." + h));
    }

    private static boolean hostMatches(String host, List<String> hosts) {
        for (String h : hosts) {
            if (hostMatches(host, h)) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String url) {
        // null for an empty url or one without a host, which then matches no host rule.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    /**
     * True when the url would open another app that the rules keep pages from opening.
     */
    public boolean containsThirdAppRule(String url) {
        // Case-sensitive prefix match on the raw url.
        for (String prefix : appPrefixes) {
            if (url != null && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWhiteListedUrl(String url) {
        return hostMatches(hostOf(url), whiteHosts);
    }

    /**
     * An empty response for a blocked request, counted; null lets the request through. The plain
     * rules are matched against the url's fixed part, before its query.
     */
    public WebResourceResponse shouldIntercept(String pageUrl, String url) {
        if (!AdbMatchJni.matches(url, url.split("[?#]", 2)[0])) {
            return null;
        }
        blocked.incrementAndGet();
        // An empty body stands in for the blocked resource.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Adds the requests blocked since the last report to the total, with a hint when it is on.
     */
    public void reportBlockedCount(SharedPrefsWebSettings settings, Tab tab) {
        // getAndSet takes and resets the count in one step, so a request blocked meanwhile counts
        // in the next report.
        int count = blocked.getAndSet(0);
        if (count > 0) {
            settings.setAdBlockCount(settings.getAdBlockCount() + count);
            if (settings.isAdBlockHint() && tab != null) {
                // The hint needs a tab and shows this batch's count, not the total.
                Toast.makeText(context, context.getString(R.string.adblock_blocked_hint, count), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void applyCssBlock(IKWebView webView, String url) {
        // Copied so that adding host selectors leaves globalSelectors untouched.
        List<String> selectors = new ArrayList<>(globalSelectors);
        String host = hostOf(url);
        // Every host key is tested, so a domain's rules also apply on its subdomains.
        for (Map.Entry<String, List<String>> entry : hostSelectors.entrySet()) {
            if (hostMatches(host, entry.getKey())) {
                selectors.addAll(entry.getValue());
            }
        }
        hide(webView, "vs_adblock_style", selectors);
    }

    /**
     * Hides what was marked as ad on the url's host.
     */
    public void applyMarkAd(IKWebView webView, String url) {
        String host = hostOf(url);
        List<String> selectors = new ArrayList<>();
        // Loads all marks and filters them in memory. Here the host must match exactly, unlike the
        // rule hosts.
        for (AdblockMarkAd markAd : DataProvider.getInstance().getDatabase().loadAdblockMarkAds()) {
            if (markAd.getHost() != null && markAd.getHost().equals(host)) {
                // rules is a JSON array of objects, each with a "selector".
                JSONArray rules = JSONArray.parseArray(markAd.getRules());
                for (int i = 0; i < rules.size(); i++) {
                    selectors.add(rules.getJSONObject(i).getString("selector"));
                }
            }
        }
        hide(webView, "vs_markad_style", selectors);
    }

    /**
     * One style element per id is reused, so a repeated call replaces its rules instead of adding
     * more.
     */
    private static void hide(IKWebView webView, String id, List<String> selectors) {
        // With nothing to hide, the style is left as it was, so earlier rules stay.
        if (selectors.isEmpty()) {
            return;
        }
        // For example, [".ad", "#b"] becomes ".ad,#b{display:none !important;}".
        String css = TextUtils.join(",", selectors) + "{display:none !important;}";
        // JSONObject.quote turns the css into a JS string literal. When head is absent, the root
        // element takes the style.
        webView.evaluateScript("(function(){var s=document.getElementById('" + id + "');"
                + "if(!s){s=document.createElement('style');s.id='" + id + "';"
                + "(document.head||document.documentElement).appendChild(s);}"
                + "s.innerHTML=" + JSONObject.quote(css) + ";})();", false);
    }
}
