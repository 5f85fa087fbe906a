/*
 * Asks the system to open a URL through a custom-action intent, optionally in a new tab.
 */
package com.vs.a.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    public static void openUrl(Context context, String uri, boolean inNewTab) {
        try {
            Intent intent = new Intent("com.calnevia.browser.intent.OPENURL");
            if (!(context instanceof Activity)) {
                // A new task is required when starting from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // With an empty URL the intent is sent without data and without the tab extra.
            if (!TextUtils.isEmpty(uri)) {
                intent.putExtra("InNewTab", inNewTab);
                intent.setData(Uri.parse(uri));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
