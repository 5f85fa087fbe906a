package com.vs.browser.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Starts the scanner screen for a result and reads the result back.
 */
public class ActivityNavigator {

	private final Activity mActivity;
	private final IntentIntegrator mIntegrator;
	/**
	 * Defaults to the normal transition; only an explicit setAnimated(false) adds
	 * FLAG_ACTIVITY_NO_ANIMATION.
	 */
	private boolean mAnimated = true;

	public ActivityNavigator(Activity activity) {
		mActivity = activity;
		mIntegrator = new IntentIntegrator(activity);
	}

	public void setAnimated(boolean animated) {
		mAnimated = animated;
	}

	public void putExtra(String key, Object value) {
		mIntegrator.addExtra(key, value);
	}

	public void setTargetClass(Class<?> targetClass) {
		mIntegrator.setCaptureActivity(targetClass);
	}

	/**
	 * When the starting screen was itself started for a result (the permission screen), the
	 * result is handed on to its caller, so the scan result reaches the screen that asked for it.
	 */
	public void start() {
		Intent intent = mIntegrator.createScanIntent();
		if (!mAnimated) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		if (mActivity.getCallingActivity() != null) {
			// Android rejects FLAG_ACTIVITY_FORWARD_RESULT together with a request code, so this
			// branch must use startActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			mActivity.startActivity(intent);
		} else {
			// parseScanResult recognises only this request code, so results of other requests come
			// back as null.
			mActivity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
		}
	}

	/**
	 * Returns null unless the request code is the scanner's.
	 */
	public static ScanResult parseScanResult(int requestCode, int resultCode, Intent intent) {
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// The contents can be null, for example when the scan is cancelled.
		return result == null ? null : new ScanResult(result.getContents());
	}
}
