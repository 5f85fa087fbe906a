package com.vs.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone, mail and message links, opened straight in the dialer or the messaging app.
 */
public class SchemeUtils {

    /**
     * Returns true when the url had one of these schemes and was handled.
     */
    public static boolean handleScheme(Context context, String url) {
        Intent intent;
        // url must not be null.
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("smsto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else {
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no app took the intent, so these links are never loaded as pages.
        return true;
    }
}
