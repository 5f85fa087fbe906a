/*
 * Sends a page's title as the subject and its URL as the text in a plain-text ACTION_SEND shown
 * through a chooser. Any exception while starting it is printed and swallowed, so callers never
 * see a failure.
 */
package com.vs.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a page as plain text through the system chooser.
 */
public class ShareUtils {

    public static void share(Context context, String title, String url, String chooserTitle) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
