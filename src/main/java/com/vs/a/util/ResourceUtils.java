/*
 * Reads raw resources and assets as text, copies a raw resource to a file, and decodes asset
 * images into a Bitmap or Drawable. Every method catches any exception and returns a fallback
 * instead: an empty string, false or null. Streams are closed in finally blocks through
 * IoUtils.close, so they are released on both the success and the failure path.
 */
package com.vs.a.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils {
    /**
     * Joins the lines with no separator, because readLine strips line endings: a resource holding
     * the lines a and b returns "ab".
     */
    public static String readRawResourceText(Context context, int resId) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // No charset is given to the reader, so bytes are decoded with the platform default
            // charset.
            inputStreamReader = new InputStreamReader(context.getResources().openRawResource(resId));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string stands for both a missing resource and an empty one, so callers
            // cannot tell them apart.
            return "";
        } finally {
            IoUtils.close(inputStreamReader);
            IoUtils.close(bufferedReader);
        }
    }

    /**
     * Same line-joining and charset rules as readRawResourceText, but reads the named file from
     * the APK assets.
     */
    public static String readAssetText(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.close(inputStreamReader);
            IoUtils.close(bufferedReader);
        }
    }

    /**
     * Copies in 4096-byte chunks and overwrites any existing file at path; the parent directory
     * must already exist or opening the output fails.
     */
    public static boolean copyRawResourceToFile(Context context, int resId, String path) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            fileOutputStream = new FileOutputStream(new File(path));
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            // Returns false on any failure without logging, and bytes already written before the
            // failure stay in the file at path.
            return false;
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(fileOutputStream);
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, so a null result means either a
            // failed open or an undecodable image.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inputStream);
        }
        return bitmap;
    }

    public static Drawable loadAssetDrawable(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // A failed decode still yields a BitmapDrawable wrapping a null bitmap; only a failed
            // open returns null.
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(inputStream));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.close(inputStream);
        }
    }
}
