/*
 * Contract for one page held in a tab's stack, implemented by the web pages and new tab pages that
 * TabPageFactory builds. Tab forwards navigation, find, script, user-agent and cache calls to it
 * through its TabStack. The onShow, onHide, onPause and onResume calls carry lifecycle changes
 * down to the page, and getType reports which kind of page it is.
 */
package com.vs.browser.core.impl.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.vs.browser.core.apis.ICallback;
import com.vs.browser.core.apis.IFindListener;

public interface TabPage {
	void findAll(String query);
	void destroy();
	void setFindListener(IFindListener findListener);
	void reload();
	void setForceZoom(boolean isForceZoom);
	View getView();
	View getProviderView();
	int getType();
	void setActive(boolean active, boolean show);
	int getSecurityLevel();
	void setActive(boolean active);
	String getTitle();
	Bitmap getFavicon();
	String getUrl();
	boolean isLoading();
	boolean isPrivate();
	void setSwipeRefresh(boolean isSwipeRefreshEnabled);
	void goBack();
	boolean canGoBack();
	void goForward();
	boolean canGoForward();
	void evaluateScript(String script, boolean sync, ICallback<String> callback);
	void injectScript(String script);
	void stopLoading();
	String getUserAgentString();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void clearCache();
	void loadTab(TabLoadParams loadUrlParams);
	void onShow();
	void onHide();
	void onPause();
	void onResume();
	/**
	 * True when the desktop user agent is set.
	 */
	boolean isDesktopUserAgent();
	void applyUserAgent(boolean desktop, boolean reload);
	void saveWebArchive(String path, boolean autoname, ICallback<String> callback);
}
