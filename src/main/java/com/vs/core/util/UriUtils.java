/*
 * Maps a URI to a file-system path. File URIs give their path directly, and document URIs are
 * split by provider. The download and media cases end with a lookup of the data column through
 * query(), which closes its cursor and turns any error into null.
 */
package com.vs.core.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked content URI into a file path.
 */
public class UriUtils {

    /**
     * Resolves document, media, download and file URIs; null when the URI names no file.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest. For example, "primary:Download/a.jpg" gives
            // split[0] "primary" and split[1] "Download/a.jpg".
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped, to the external storage directory plus the
                // rest of the id; other volumes reach the final null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already carries the path, so "raw:/sdcard/x.pdf" gives
                // "/sdcard/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Otherwise the id is parsed as a numeric download row id and appended to the
                // public downloads URI.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return query(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The type prefix picks the media table, and split[1] is matched against _id. For
                // example, "image:42" looks up row 42 of the images table; any other prefix gives
                // null.
                return contentUri == null ? null : query(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // URIs that are neither file nor document URIs give null here; getDataPath looks those up
        // directly.
        return null;
    }

    /**
     * Reads the _data column of a content URI.
     */
    public static String getDataPath(Context context, Uri uri) {
        return query(context, uri, null, null);
    }

    private static String query(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the data column is projected, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
