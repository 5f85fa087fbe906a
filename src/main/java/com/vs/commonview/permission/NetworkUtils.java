/*
 * Static helpers for runtime permissions and connectivity. The methods that query permission state
 * consult the platform only from Android M on; on older versions they report nothing denied.
 * requestRequiredPermissions combines isAnyPermissionDenied and getPermanentlyDeniedPermissions
 * over the storage and fine-location pair. The two hint methods show a Snackbar or a
 * MaterialDialog whose settings action calls openAppSettings; they and openAppSettings catch and
 * print their own exceptions.
 */
package com.vs.commonview.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.a.util.VersionUtils;
import com.vs.commonview.ResourceIds;

import java.util.ArrayList;

public class NetworkUtils {

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Keeps each permission that is denied and for which shouldShowRequestPermissionRationale is
     * false. That combination also holds before the first request, not only after the user refuses
     * for good. Returns an empty list below M or when no permissions are given.
     */
    public static ArrayList<String> getPermanentlyDeniedPermissions(Activity activity, String... permissions) {
        ArrayList<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(activity, permission);
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (result == PackageManager.PERMISSION_DENIED && !showRationale) {
                    permissionList.add(permission);
                }
            }
        }
        return permissionList;
    }

    public static void requestRequiredPermissions(Activity activity) {
        // Acts only when at least one permission is denied. The request then carries just the
        // denied ones without a rationale, with request code 0; nothing is sent if that subset is
        // empty.
        if (NetworkUtils.isAnyPermissionDenied(activity, REQUIRED_PERMISSIONS)) {
            ArrayList<String> deniedPermissionList = NetworkUtils.getPermanentlyDeniedPermissions(activity, REQUIRED_PERMISSIONS);
            if (!deniedPermissionList.isEmpty()) {
                String[] deniedPermissions = new String[deniedPermissionList.size()];
                deniedPermissionList.toArray(deniedPermissions);
                ActivityCompat.requestPermissions(activity, deniedPermissions, 0);
            }
        }
    }

    public static void showLocationPermissionLackHint(final Activity activity, String locationSource) {
        try {
            String appName = VersionUtils.getAppName(activity.getApplicationContext());
            // locationSource and the app name are passed to String.format in that order.
            String hint = String.format(activity.getResources().getString(ResourceIds.string.permission_location_lack_hint), locationSource, appName);
            // Anchored on the view with id snack_bar_anchor_stub, so the activity's layout must
            // contain it; any failure here lands in the outer catch and no hint appears.
            Snackbar snackbar = Snackbar.make(activity.findViewById(ResourceIds.id.snack_bar_anchor_stub), hint, Snackbar.LENGTH_LONG)
                    .setAction(ResourceIds.string.settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(activity);
                        }
                    });
            // Lets a long hint wrap up to 5 lines. A failure while adjusting the text is caught
            // separately, so the Snackbar is still shown.
            try {
                View snackView = snackbar.getView();
                TextView textView = (TextView) snackView.findViewById(ResourceIds.id.snackbar_text);
                if (null != textView) {
                    textView.setMaxLines(5);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showStoragePermissionLackDialog(final Activity activity, boolean isDarkTheme) {
        try {
            String appName = VersionUtils.getAppName(activity.getApplicationContext());
            // The app name fills both format arguments.
            String hint = String.format(activity.getResources().getString(ResourceIds.string.permission_storage_lack_hint), appName, appName);
            new MaterialDialog.Builder(activity)
                    .theme(isDarkTheme ? Theme.DARK : Theme.LIGHT)
                    .title(ResourceIds.string.permission_attention)
                    .content(hint)
                    .positiveText(ResourceIds.string.settings)
                    .negativeText(ResourceIds.string.cancel)
                    .cancelable(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Only the settings button acts; cancel just closes the dialog.
                            if (which == DialogAction.POSITIVE) {
                                openAppSettings(activity);
                            }
                        }
                    })
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openAppSettings(Context context) {
        try {
            // Opens the system details screen for this app, where permissions can be granted by
            // hand. The data uri is "package:" followed by the package name.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true at the first denied permission; returns false below M or when no permissions
     * are given.
     */
    public static boolean isAnyPermissionDenied(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(context, permission);
                if (result == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Stops at the first denied result; an empty array counts as all granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    /**
     * Unlike getPermanentlyDeniedPermissions, ignores the rationale flag and lists every denied
     * permission in argument order; the list is empty below M.
     */
    public static ArrayList<String> getDeniedPermissions(Context context, String... permissions) {
        ArrayList<String> denyPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(context, permission);
                if (result == PackageManager.PERMISSION_DENIED) {
                    denyPermissions.add(permission);
                }
            }
        }
        return denyPermissions;
    }

    public static boolean checkOrRequestStoragePermission(Context context) {
        boolean granted = true;
        // Returns false as soon as the permission is missing. The request, with code 2, is sent
        // only when the context is an Activity, and its outcome arrives later through the
        // activity's permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        return granted;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as
        // unavailable.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
