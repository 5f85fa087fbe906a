/*
 * Carries the url for a page load, plus a headers map; the url stays settable so the factory can
 * blank it.
 */
package com.vs.browser.core.impl.tab;

import java.util.HashMap;

public class TabLoadParams {
	public String getUrl() {
		return url;
	}

	public void setUrl(String mUrl) {
		this.url = mUrl;
	}

	private HashMap<String, String> headers;

	public HashMap<String, String> getHeaders() {
		return this.headers;
	}

	private String url;
	public TabLoadParams(final String url){
		this.url = url;
	}
}
