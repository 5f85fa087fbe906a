/*
 * Contract for the browser's persisted web settings: each getter reads a stored preference and
 * each setter stores one. SharedPrefsWebSettings is the implementation shown here, and it also
 * pushes some changes to live page settings. BlockImageMode selects when network images are
 * blocked.
 */
package com.vs.browser.core.impl.settings;

public interface IWebSettings {
	int getFontSize();

	boolean isNightMode();

	long getAdBlockCount();

	boolean isIncognitoMode();

	boolean isForceZoom();

	void clearAll();

	boolean isAdBlock();

	String getDefaultUserAgent();

	void setOpenLink(int linkbit);

	boolean isResourcesSniffer();

	int getUserAgentIndex();

	void setUserAgentIndex(int index);

	boolean getRememberPasswords();

	boolean getSaveFormData();

	void setAdBlockHint(boolean enable);

	void setIncognitoMode(boolean enable);

	void setResourcesSniffer(boolean enable);

	void setRememberPasswords(boolean enable);

	void setSaveFormData(boolean enable);

	String getHomepage();

	String getDesktopUserAgent();

	void setNightMode(boolean night);

	int getOpenLink();

	void setFontSize(int fontSize);

	boolean getAcceptCookies();

	boolean isPullRefresh();

	void setAdBlockCount(long count);

	boolean isAdBlockHint();

	void setBlockImageMode(BlockImageMode mode);

	void setAcceptCookies(boolean accept);

	void setForceZoom(boolean enable);

	BlockImageMode getBlockImageMode();

	void setPullRefresh(boolean enable);

	void setAdBlock(boolean enable);

	/**
	 * Stored by ordinal, so the order of these constants is part of the saved data. Default blocks
	 * nothing, BlockImage always blocks, and BlockImageMobileNet blocks only when not on Wi-Fi.
	 */
	enum BlockImageMode {
		Default, BlockImage, BlockImageMobileNet
	}
}
