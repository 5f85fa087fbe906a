/*
 * Full-screen, title-less activity that gets the camera permission before scanning. onCreate
 * checks for denied permissions and requests only those. onRequestPermissionsResult then either
 * hands off to CameraLauncher and finishes, or shows a dialog that cannot be cancelled and offers
 * the app settings or exit. Both dialog buttons finish the activity, so it does not stay open
 * after the user answers.
 */
package com.vs.browser.qrcode;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.commonview.permission.NetworkUtils;

import java.util.ArrayList;

public class PermissionLeakActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	
	private static final int PERMISSION_REQUEST_CODE = 0;
	private static final String[] REQUEST_PERMISSIONS = { Manifest.permission.CAMERA };
	
	/**
	 * Requests only the permissions still denied; if none are denied, or the denied list comes
	 * back empty, it falls through to onPermissionGranted at once.
	 */
	private void checkPermission() {
		boolean result = NetworkUtils.isAnyPermissionDenied(getApplicationContext(), REQUEST_PERMISSIONS);
		// When isAnyPermissionDenied returns false, no request is made and the scanner is launched
		// directly.
		if (result) {
			ArrayList<String> requestPermissions = NetworkUtils.getDeniedPermissions(getApplicationContext(), REQUEST_PERMISSIONS);
			if (!requestPermissions.isEmpty()) {
				String[] permissions = new String[requestPermissions.size()];
				requestPermissions.toArray(permissions);
				// Request code 0 is what onRequestPermissionsResult matches; returning here leaves
				// the activity waiting for that callback.
				ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
				return;
			}
		}
		
		onPermissionGranted();
	}
	
	/**
	 * The permission check inside launchScanner now passes, so it starts the scanner; finishing
	 * removes this activity from the back stack.
	 */
	private void onPermissionGranted() {
		CameraLauncher.launchScanner(this);
		finish();
	}
	
	private void showMissingPermissionDialog() {
		new MaterialDialog.Builder(this).title(R.string.permission_help).content(R.string.permission_help_text).positiveText(R.string.settings).negativeText(R.string.exit).cancelable(false).onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				if (which == DialogAction.POSITIVE) {
					NetworkUtils.openAppSettings(PermissionLeakActivity.this);
					dialog.dismiss();
					finish();
				} else if (which == DialogAction.NEGATIVE) {
					dialog.dismiss();
					finish();
				}
			}
		}).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.activity_permission_leak);
		checkPermission();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any other request code, or results where not every permission is granted, lead to the
		// settings dialog instead.
		if (requestCode == PERMISSION_REQUEST_CODE && NetworkUtils.isAllGranted(grantResults)) {
			onPermissionGranted();
		} else {
			showMissingPermissionDialog();
		}
	}
}
