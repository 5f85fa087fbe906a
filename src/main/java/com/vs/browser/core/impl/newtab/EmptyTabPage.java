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
    public void loadUrl(TabLoadParams p) {

    }

    @Override
    public View getProviderView() {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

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
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public boolean isPrivateBrowsing() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void clearHistory() {

    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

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
    public void freeMemory() {
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public String getUserAgentString() {
        return "";
    }

    @Override
    public int getSecurityLevel() {
        return 0;
    }

    @Override
    public void setSwipeRefresh(boolean enabled) {

    }

    @Override
    public void setForceRoom(boolean forceRoom) {

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

    }

    @Override
    public void setNightMode(final boolean enabled,
            final boolean force) {
    }

    @Override
    public void onShow(final boolean initial) {

    }

    @Override
    public void setTitle(String pageTitle) {

    }

    @Override
    public void find(String prefix, boolean isRegex, ICallback<String> callback) {

    }
}
