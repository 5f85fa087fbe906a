/*
 * Chooses and builds the page for a url. getLaunchKind classifies the url: a host of newtab yields
 * a NewTabPage, and any other non-empty url yields a KWebPage that starts loading it at once.
 */
package com.vs.browser.core.impl.tab;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.vs.browser.core.impl.newtab.NewTabPage;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.core.impl.view.KWebPage;

/**
 * Factory for creating {@link TabPage} instances. It checks the URL to decide which
 * TabPage to create.
 * 这个是什么类型的页面的工厂类
 */
public class TabPageFactory {
	private static NewTabPage createNewTabPage(Activity activity, Tab tab) {
		return new NewTabPage(activity.getApplicationContext(), tab.isIncognito());
	}

	/**
	 * An empty url is kind -1, which no case handles, so the result is null.
	 */
	public static TabPage createPage(final String tabUrl, final Tab tab, TabModelSelector owner, final Activity activity) {
		TabPage page = null;
		switch (getLaunchKind(tabUrl)) {
			case 1:
				page = createNewTabPage(activity, tab);
				break;
			case 2:
				// The new-window url has host newwindow, so it reaches this case and loads as an
				// empty url.
				String urlString = "v://newwindow/".equals(tabUrl) ? "" : tabUrl;
				page = createWebPageFromUrl(null, urlString, activity, tab);
				break;
		}
		return page;
	}

	public static int getLaunchKind(String url) {
		return TextUtils.isEmpty(url) ? -1 : ("newtab".equals(Uri.parse(url).getHost()) ? 1 : 2);
	}

	public static TabPage createPage(TabLoadParams params, final Tab tab, TabModelSelector owner, final Activity activity) {

		TabPage page = null;

		String tabUrl = params.getUrl();
		switch (getLaunchKind(tabUrl)) {
			case 1:
				page = createNewTabPage(activity, tab);
				break;
			case 2:
				// Changes the caller's params object in place, not a copy.
				if("v://newwindow/".equals(tabUrl)){
					params.setUrl("");
				}

				page = createWebPageFromParams(null, params, activity, tab);
				break;
		}

		return page;
	}

	private static KWebPage createWebPageFromParams(String title, TabLoadParams params, final Activity activity, final Tab tab) {
		KWebPage page = new KWebPage(activity);
		page.loadTab(title, params, activity, tab, false);
		return page;
	}


	/**
	 * Unlike the private builders, it passes true as loadUrl's last argument.
	 */
	public static KWebPage createUrlPage(String title, String url, Activity activity, Tab tab) {
		KWebPage page = new KWebPage(activity);
		page.loadUrl(title, url, activity, tab, true);
		return page;
	}

	private static KWebPage createWebPageFromUrl(String title, String url, Activity activity, Tab tab) {
		KWebPage page = new KWebPage(activity);
		page.loadUrl(title, url, activity, tab, false);
		return page;
	}
}
