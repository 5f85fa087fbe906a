/*
 * Gives the TabObserver callbacks empty bodies, so an observer can extend this class and override
 * only the events it cares about, such as onPageFinished or onDestroyed, leaving the rest as
 * no-ops.
 */
package com.vs.browser.core.impl.tab;

/**
 * Empty {@link TabObserver}.
 */
public class EmptyTabObserver implements TabObserver {
	@Override
	public void onSelected(Tab tab) {
	}

	@Override
	public void onReceivedError(Tab tab, int errorCode) {
	}

	@Override
	public void onLoadRequested(Tab tab, String url) {
	}

	@Override
	public void onPinnedChanged(Tab tab, boolean pinned) {
	}

	@Override
	public void onDeselected(Tab tab) {
	}

	@Override
	public void onProgressChanged(Tab tab, int progress) {
	}

	@Override
	public void onPageStarted(Tab tab, String url) {
	}

	@Override
	public void onDestroyed(Tab tab) {
	}

	@Override
	public void onPageShown(Tab tab) {
	}

	@Override
	public void onPageFinished(Tab tab) {
	}

	@Override
	public void onSecurityChanged(Tab tab) {
	}

	@Override
	public void onNavigationChanged(Tab tab) {
	}

	@Override
	public void onFaviconChanged(Tab tab) {
	}
}
