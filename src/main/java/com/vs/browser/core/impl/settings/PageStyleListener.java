/*
 * Callback that receives the new night mode value whenever it is set.
 */
package com.vs.browser.core.impl.settings;

public  interface PageStyleListener {
	void onNightModeChanged(final boolean isToOn);
}
