/*
 * Carries out each long-press menu choice for one tab: opening a url in a new tab, copying it,
 * sharing it through a chooser, downloading it, and marking an image as an ad. ContextMenuHandler
 * calls these with urls from its ContextMenuInfo, and each works through the activity, the web
 * view or shared singletons rather than state of its own.
 */
package com.vs.browser.core.impl.contextmenu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.R;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.impl.adblock.filter.AdBlockManager;
import com.vs.browser.core.impl.download.DownloadStarter;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.dataprovider.DataProvider;

/**
 * What the context menu items do, for the tab and web view the menu was opened on.
 */
public class ContextMenuActions {
    private final Tab tab;
    private final IKWebView webView;
    private final Activity activity;

    public ContextMenuActions(Tab tab, IKWebView webView, Activity activity) {
        this.tab = tab;
        this.webView = webView;
        this.activity = activity;
    }

    public void openInNewTab(String url, boolean background) {
        // The new tab takes this tab as parent and keeps its incognito mode. The background launch
        // type is what keeps the selector from making the new tab current.
        CoreManager.getInstance().getTabModel().openTab(url, background
                        ? TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND
                        : TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND,
                tab, tab.isIncognito());
    }

    public void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(activity, R.string.ctx_copied, Toast.LENGTH_SHORT).show();
    }

    public void share(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void download(String url) {
        // The web view's user agent goes with the request; disposition and mime type are passed
        // empty and the length as 0.
        DownloadStarter.startDownload(activity, url, webView.getSettings().getUserAgentString(), "", "", 0);
    }

    /**
     * Hides the image on every later visit to the page's host, and at once on this page.
     */
    public void markAd(String pageUrl, String imageUrl) {
        JSONObject rule = new JSONObject();
        // Double quotes in the url are escaped, so the url cannot end the quoted attribute value
        // early.
        rule.put("selector", "img[src=\"" + imageUrl.replace("\"", "\\\"") + "\"]");
        // The rule is keyed by the page's host, not its full url, so it covers other pages on that
        // host too.
        DataProvider.getInstance().getDatabase().addAdblockRule(Uri.parse(pageUrl).getHost(), rule.toJSONString());
        AdBlockManager.getInstance().applyMarkAd(webView, pageUrl);
    }
}
