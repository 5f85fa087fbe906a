/*
 * Answers a page's geolocation request for an origin. On Android M and later, when fine-location
 * permission is missing, it either shows a rationale hint or asks the system for the permission,
 * and the page's callback is not invoked on that path. Otherwise it reads the stored decision for
 * the origin from BrowserDatabase. A stored allow or deny answers the callback at once. An
 * undecided origin gets a themed dialog whose choice answers the callback and, if the remember box
 * stays checked, is saved. Exceptions are caught and logged or printed, never passed to the
 * caller.
 */
package com.vs.browser.core.impl.webclient;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.webkit.GeolocationPermissions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.base.log.Logger;
import com.vs.browser.core.AppResources;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.commonview.permission.NetworkUtils;

public class GeolocationHelper {


    public static void handleGeolocation(Activity context, boolean boolean_night_mode, final String origin, final GeolocationPermissions.Callback callback) {
        try {
            final Activity activity = context;
            final Context app_context = context.getApplicationContext();
            // The runtime check applies only from Android M; older versions go straight to the
            // stored decision.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(app_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Provide an additional rationale to the user. This would happen if the user denied the
                    // request previously, but didn't check the "Don't ask again" checkbox.
                    NetworkUtils.showLocationPermissionLackHint(activity, origin);
                } else {
                    // Request location permission. This is an asynchronous call and the response is
                    // received in onRequestPermissionsResult().
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else {
                try {
                    final BrowserDatabase db = BrowserDatabase.getInstance();
                    // A status other than 0, 1 or 2 matches no branch and leaves the callback
                    // unanswered.
                    final int perm = db.getGeolocationStatus(origin);
                    // 1 = allowed, 2 = denied, 0 = not decided yet
                    if (perm == 1) {
                        // The final true asks the web view to retain the grant.
                        callback.invoke(origin, true, true);
                    } else if (perm == 2) {
                        // The denial is not retained, so the page may ask again later.
                        callback.invoke(origin, false, false);
                    } else if (perm == 0) {
                        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
                        // Night mode selects the dark dialog theme.
                        dialog.theme((boolean_night_mode ? Theme.DARK : Theme.LIGHT));
                        dialog.title(AppResources.ResString.lbspermistitle);
                        // The origin fills the placeholder in the localized message.
                        dialog.content(String.format(activity.getString(AppResources.ResString.lbspermisinfo), origin));
                        dialog.positiveText(AppResources.ResString.allow);
                        dialog.negativeText(AppResources.ResString.deny);

                        // The remember box starts checked, so saving the choice is the default.
                        dialog.checkBoxPromptRes(AppResources.ResString.remember_my_choice, true,
                                null);

                        dialog.onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                        DialogAction which) {
                                // The page is answered first. The choice is persisted only when
                                // dialog.isPromptCheckBoxChecked() returns true. Actions other than POSITIVE and
                                // NEGATIVE leave the callback uninvoked.
                                if (which == DialogAction.POSITIVE) {
                                    callback.invoke(origin, true, true);
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        BrowserDatabase.getInstance().setGeolocationPermission(origin, true);
                                    }
                                } else if (which == DialogAction.NEGATIVE) {
                                    callback.invoke(origin, false, false);
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        BrowserDatabase.getInstance().setGeolocationPermission(origin, false);
                                    }
                                }
                            }
                        });

                        dialog.show();
                    }
                } catch (Exception e) {
                    // A database or dialog failure is logged with its message, and the callback
                    // stays unanswered.
                    Logger.logError("handleGeolocation errorpage=%s", e.toString());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
