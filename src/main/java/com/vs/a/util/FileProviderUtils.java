/*
 * Builds a FileProvider authority by appending ".fileprovider" to the app's package name, e.g.
 * com.example.app gives com.example.app.fileprovider.
 */
package com.vs.a.util;

import android.content.Context;

public class FileProviderUtils {

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
