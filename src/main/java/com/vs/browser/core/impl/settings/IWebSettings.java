package com.vs.browser.core.impl.settings;

/**
 * Settings store for the browser's web views, with getters that fall back to defaults when nothing
 * was saved.
 */
public interface IWebSettings {
	int getFontSize();

	boolean isNightMode();

	long getAdBlockCount();

	boolean isIncognitoMode();

	boolean isForceZoom();

	void clearAll();

	boolean isAdBlock();

	String getDefaultUserAgent();

	void setOpenLink(int paramInt);

	boolean isResourcesSniffer();

	int getUserAgentIndex();

	void setUserAgentIndex(int paramInt);

	boolean getRememberPasswords();

	boolean getSaveFormData();

	void setAdBlockHint(boolean paramBoolean);

	void setIncognitoMode(boolean paramBoolean);

	void setResourcesSniffer(boolean paramBoolean);

	void setRememberPasswords(boolean paramBoolean);

	void setSaveFormData(boolean paramBoolean);

	String getHomepage();

	String getDesktopUserAgent();

	void setNightMode(boolean paramBoolean);

	int getOpenLink();

	void setFontSize(int paramInt);

	boolean getAcceptCookies();

	boolean isPullRefresh();

	void setAdBlockCount(long paramLong);

	boolean isAdBlockHint();

	void setBlockImageMode(BlockImageMode paramBlockImageMode);

	void setAcceptCookies(boolean paramBoolean);

	void setForceZoom(boolean paramBoolean);

	BlockImageMode getBlockImageMode();

	void setPullRefresh(boolean paramBoolean);

	void setAdBlock(boolean paramBoolean);

	/**
	 * How images are loaded; BlockImageMobileNet blocks them only when the device is not on Wi-Fi.
	 */
	enum BlockImageMode {
		Default, BlockImage, BlockImageMobileNet
	}
}
