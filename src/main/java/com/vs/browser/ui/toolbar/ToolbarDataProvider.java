package com.vs.browser.ui.toolbar;

import com.vs.browser.core.impl.tab.Tab;

/**
 * Lets views read the tab the toolbar reflects without holding it themselves.
 */
public interface ToolbarDataProvider {
	/**
	 * Returns the current Tab (active Tab, displayed Tab)
	 * @return A {@link Tab} to be referenced.
	 */
	Tab getCurrentTab();
}
