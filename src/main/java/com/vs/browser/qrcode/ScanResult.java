package com.vs.browser.qrcode;

/**
 * Text read from a scanned code.
 */
public class ScanResult {

	private final String mContent;

	/**
	 * Package-private, so only this package creates results. The content may be null.
	 */
	ScanResult(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
