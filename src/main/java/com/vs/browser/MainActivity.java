/*
 * Launch activity that sets its layout and immediately hands its own launch intent to
 * BrowserActivity, then finishes. Reusing the intent means the browser receives the original
 * action, data and extras.
 */
package com.vs.browser;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.lite.browser.R;
import com.vs.commonview.permission.NetworkUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private void checkPermission() {
        if (NetworkUtils.isAnyPermissionDenied(this.getApplicationContext(), REQUEST_PERMISSIONS)) {
            ArrayList<String> permissions =
                    NetworkUtils.getDeniedPermissions(this.getApplicationContext(), REQUEST_PERMISSIONS);
            if (!permissions.isEmpty()) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                ActivityCompat.requestPermissions(this, permissionArray, 0);
            } else {
                startBrowser();
            }
        } else {
            startBrowser();
        }
    }

    private void showMissingPermissionDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.f5)
                .content(R.string.f6)
                .positiveText(R.string.hr)
                .negativeText(R.string.d9)
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        if (dialogAction == DialogAction.POSITIVE) {
                            NetworkUtils.openAppSettings(MainActivity.this);
                            materialDialog.dismiss();
                            finish();
                        } else if (dialogAction == DialogAction.NEGATIVE) {
                            materialDialog.dismiss();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                })
                .show();
    }

    private void startBrowser() {
        // The caller's intent is reused and only its target class is changed. IntentRouter in
        // BrowserActivity therefore sees the action and data as sent. A new bare intent is built
        // only when there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent(this, BrowserActivity.class);
        } else {
            intent.setClass(this, BrowserActivity.class);
        }

        startActivity(intent);
        // Finishing takes this activity off the back stack, so pressing back in the browser does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first, and then startBrowser runs right away in onCreate.
        super.setContentView(R.layout.ac);
        startBrowser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Every outcome starts the browser: granted or denied, and any request code.
        if (requestCode == 0) {
            if (NetworkUtils.isAllGranted(grantResults)) {
                startBrowser();
            } else {
                startBrowser();
            }
        } else {
            startBrowser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
