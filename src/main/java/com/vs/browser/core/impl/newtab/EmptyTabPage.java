/*
 * Gives a TabPage whose every method does nothing: commands return at once, and queries return
 * null, an empty string, false or 0. It holds no state, so its methods may be called in any order
 * and any number of times. Subclasses override only the queries they need to answer and inherit
 * the rest as no-ops.
 */
package com.vs.browser.core.impl.newtab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.vs.browser.core.apis.ICallback;
import com.vs.browser.core.apis.IFindListener;
import com.vs.browser.core.impl.tab.TabLoadParams;
import com.vs.browser.core.impl.tab.TabPage;

/*
 * A class that implements the TabPage interface by having all its methods
 * do nothing.
 */
class EmptyTabPage implements TabPage {
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void loadTab(TabLoadParams p) {

    }

    /**
     * No provider view exists here, so a caller gets null and has nothing to attach.
     */
    @Override
    public View getProviderView() {
        return null;
    }

    /**
     * Returns null, like getProviderView, so neither view accessor ever yields a view from this
     * class.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Title, URL and user-agent queries return an empty string rather than null.
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    /**
     * Type 0 marks this base page; NewTabPage overrides it to return 1, which is how the two are
     * told apart here.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void setFindListener(IFindListener findListener) {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public String getUserAgentString() {
        return "";
    }

    /**
     * Reports security level 0 because no page is ever loaded.
     */
    @Override
    public int getSecurityLevel() {
        return 0;
    }

    @Override
    public void setSwipeRefresh(boolean enabled) {

    }

    @Override
    public void setForceZoom(boolean forceZoom) {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

    }

    /**
     * Both setActive overloads ignore their flags, so activation changes nothing here.
     */
    @Override
    public void setActive(boolean active, boolean show) {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void findAll(String query) {
    }

    @Override
    public void onHide() {
    }

    /**
     * The callback is never invoked, so a caller waiting on the script's result receives nothing.
     */
    @Override
    public void evaluateScript(String script, boolean sync, ICallback<String> callback) {
    }

    @Override
    public void injectScript(String script) {
    }

    @Override
    public boolean isDesktopUserAgent() {
        return false;
    }

    @Override
    public void applyUserAgent(boolean desktop, boolean reload) {
    }

    /**
     * As with evaluateScript, the callback is never called and no archive is written to the path.
     */
    @Override
    public void saveWebArchive(String path, boolean autoname, ICallback<String> callback) {
    }
}
