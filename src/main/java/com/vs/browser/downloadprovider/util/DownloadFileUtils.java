/*
 * Helpers for files in the download folder: reading a name's extension, picking an icon for it,
 * making a name unique against existing files, notifying the media scanner and launching a viewer.
 * getExtension feeds both openFile's MIME lookup and getFileIconResId's icon choice.
 * getSafeFileName cleans a name and then relies on getUniqueFileName, which reads the folder from
 * DownloadSettings, so those settings must be loaded before names are chosen. handleDownloadedFile
 * runs scanMediaFile first and then broadcasts the file's absolute path.
 */
package com.vs.browser.downloadprovider.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.vs.a.util.FileProviderUtils;
import com.vs.a.util.FileUtils;
import com.vs.browser.downloadprovider.DownloadResources.DownloadDrawables;
import com.vs.browser.downloadprovider.settings.DownloadSettings;

import java.io.File;

public class DownloadFileUtils {

    /**
     * Returns the text after the last dot, or the input unchanged when there is no dot or the dot
     * is last: "a.tar.gz" gives "gz", while "readme" and "a." come back whole. Null and "" are
     * also returned as is.
     */
    public static String getExtension(String fileName){
        if (fileName != null && fileName.length() > 0){
            int index =  fileName.lastIndexOf('.');
            if (index > -1 && index <  fileName.length() - 1)
                fileName = fileName.substring(index + 1);
        }
        return fileName;
    }

    /**
     * Asks the system media scanner to index the file through a broadcast carrying its file URI;
     * any failure is printed and ignored, so callers get no signal.
     */
    public static void scanMediaFile(Context context, File file) {
        try {
            Uri data = Uri.fromFile(file);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            context.sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a viewer for an existing file; an empty path or a missing file does nothing.
     */
    public static void openFile(Context context, String path){
        if(!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Intent intent =  new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The type comes from the extension; MimeTypeMap returns null for an unknown one,
                // and the intent then carries no type.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context) , file);
                    //Granting Temporary Permissions to a URI
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileUri, type);

                } else {
                    intent.setDataAndType( Uri.fromFile(file), type);
                }
                // When no app can handle the intent, the exception is printed and swallowed.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses the icon by case-insensitive extension; an empty extension and any extension not
     * listed fall through to the unknown-file icon. Since getExtension returns a dotless name
     * whole, "readme" is looked up as an extension and also lands on the unknown icon.
     */
    public static int getFileIconResId(String name){
        String ext = getExtension(name);
        if (TextUtils.isEmpty(ext)){

        }
        else if (ext.equalsIgnoreCase("apk")){
            return DownloadDrawables.ic_file_apk;
        }
        else if (ext.equalsIgnoreCase("avi")
            || ext.equalsIgnoreCase("mp4")
            ||  ext.equalsIgnoreCase("wmv")
            ||  ext.equalsIgnoreCase("3gp")){

            return DownloadDrawables.ic_file_video;
        }
        else if (ext.equalsIgnoreCase("mp3")
            || ext.equalsIgnoreCase("wav")
            || ext.equalsIgnoreCase("amr")
            || ext.equalsIgnoreCase("ape")){
            return DownloadDrawables.ic_file_music;
        }
        else if (ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("gif")){
            return DownloadDrawables.ic_file_pic;
        }
        else if (ext.equalsIgnoreCase("doc")
                || ext.equalsIgnoreCase("txt")
                || ext.equalsIgnoreCase("docx")){
            return DownloadDrawables.ic_file_video;
        }
        else if (ext.equalsIgnoreCase("rar")
                || ext.equalsIgnoreCase("zip")){
            return DownloadDrawables.ic_file_zip;
        }
        return DownloadDrawables.ic_file_unkown;
    }

    /**
     * Checks the name against the configured download folder, adding a slash when the path lacks
     * one.
     */
    public static String getUniqueFileName(String name){
        try {
            String filePath = DownloadSettings.getInstance().getDownloadPath();
            if (!filePath.endsWith("/"))
                filePath += "/";
            File file = new File(filePath + name);
            if (file.exists()){
                //file duplication
                String origName = FileUtils.removeExtension(name);
                String origExt = FileUtils.getFileExtension(name);
                // Tries suffixes (1) through (99) and takes the first whose file is absent, e.g.
                // origName "a" and origExt "pdf" with a(1).pdf taken gives a(2).pdf. When all 99
                // are taken, or any step throws, the name is returned unchanged.
                for (int i = 1 ; i < 100 ; i++){
                    // When the extension helper hands back the whole name, the name has no
                    // extension, so no dot part is added.
                    String name_new = origName + "(" + i  + ")" + (origExt.equals(name) ? "" : "." + origExt);
                    if (!FileUtils.exists(filePath + name_new)){
                        name = name_new;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Replaces the characters a file name cannot hold; an empty name becomes "downloadfile", and a
     * name already taken in the download folder gets a "(n)" suffix.
     */
    public static String getSafeFileName(String name) {
        // Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket, pipe
        // or control character becomes an underscore before trimming, e.g. "a/b:c.txt" becomes
        // "a_b_c.txt".
        String safeName = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        if (TextUtils.isEmpty(safeName)) {
            safeName = "downloadfile";
        }
        return getUniqueFileName(safeName);
    }

    /**
     * A finished download is made known to the media scanner and handed to DownloadReceiver,
     * which opens it.
     */
    public static void handleDownloadedFile(Context context, File file) {
        scanMediaFile(context, file);
        Intent intent = new Intent("com.calnevia.browser.intent.action.DOWNLOAD_COMPLETE");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("filePath", file.getAbsolutePath());
        context.sendBroadcast(intent);
    }
}
