/*
 * Reads this app's version code, version name, label and CHANNEL meta-data from the package
 * manager. Both version getters go through getPackageInfo and fall back to 0 or an empty string
 * when the package cannot be found, so callers never see NameNotFoundException.
 */
package com.vs.a.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * The build channel from the manifest meta-data "CHANNEL" ("gp" for Google Play); "" when
     * absent.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed, because without it metaData stays null and the channel
            // would always come back empty.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    // toString also turns a numeric meta-data value into text, so 7 becomes "7".
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null instead of throwing when the package name is not found; both version getters
     * check for that null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
