/*
 * Sends the user to an app's store listing. openMarketPage first tries a market: link, then reuses
 * the same intent with a web URL, and rateApp points it at this app's own package.
 */
package com.vs.a.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /**
     * Opens the app store page of the package; without a store app the web page is opened.
     */
    public static void openMarketPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the store activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void rateApp(Context context) {
        openMarketPage(context, context.getPackageName());
    }
}
