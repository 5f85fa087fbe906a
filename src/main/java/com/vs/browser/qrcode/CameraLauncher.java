/*
 * Starts the QR scanner when the camera permission is already granted. Otherwise it opens
 * PermissionLeakActivity under the zxing IntentIntegrator request code; that activity calls
 * launchScanner again once access is granted, and the check then takes the first branch.
 */
package com.vs.browser.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;

public class CameraLauncher {
	public static void launchScanner(Activity activity) {
		if (hasCameraPermission(activity)) {
			ActivityNavigator navigator = new ActivityNavigator(activity);
			navigator.setAnimated(false);
			navigator.putExtra("flag", Integer.valueOf(0));
			navigator.setTargetClass(QRCodeActivity.class);
			navigator.start();
		} else {
			activity.startActivityForResult(new Intent(activity, PermissionLeakActivity.class), IntentIntegrator.REQUEST_CODE);
		}
	}

	private static boolean hasCameraPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
