package com.vs.browser.core.impl.tab;

/**
 * Empty {@link TabObserver}.
 */
public class EmptyTabObserver implements TabObserver {
	/**
	 * No-op implementation of every callback, so subclasses override only the events they need.
	 */
	@Override
	public void onTabReady(Tab tab) {
	}

	@Override
	public void onProgressChanged(Tab tab, int progress) {
	}

	@Override
	public void onTitleChanged(Tab tab, String title) {
	}

	@Override
	public void onLoadingChanged(Tab tab, boolean loading) {
	}

	@Override
	public void onTabClosed(Tab tab) {
	}

	@Override
	public void onSecurityChanged(Tab tab, int securityLevel) {
	}

	@Override
	public void onUrlChanged(Tab tab, String url) {
	}

	@Override
	public void onPageFinished(Tab tab) {
	}

	@Override
	public void onPageShown(Tab tab) {
	}

	@Override
	public void onPageHidden(Tab tab) {
	}

	@Override
	public void onFullscreenChanged(Tab tab) {
	}

	@Override
	public void onNavigationChanged(Tab tab) {
	}

	@Override
	public void onFaviconChanged(Tab tab) {
	}
}
