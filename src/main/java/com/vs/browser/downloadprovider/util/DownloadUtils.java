/*
 * Works out a file name for a download from its Content-Disposition header, its URL and its MIME
 * type, and tells HTTP URLs apart. getFileName tries the header first through
 * parseContentDisposition, which tries three patterns in turn and decodes Base64 encoded words
 * with decodeRfc2047, then the last URL path segment, then "downloadfile". It then settles the
 * extension using MimeTypeMap and the fallback table in getExtensionFromMime, and strips any path
 * part so the result is a bare name.
 */
package com.vs.browser.downloadprovider.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtils {

    /**
     * Returns the filename or the default file name.
     */
    public static final String getFileName(String url, String contentDisposition,
                                           String mimeType) {
        // Try to get the filename from the Content-Disposition header first
        String filename = null;
        if (contentDisposition != null) {
            filename = parseContentDisposition(contentDisposition);
            if (filename != null) {
                // Only the part after the last slash is kept, so a header name such as "a/b.pdf"
                // yields "b.pdf".
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // We couldn't find a filename so we will use the last part of the URL
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                // strip the query parameters
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        // Finally, if we couldn't get a filename use a default one
        if (filename == null) {
            filename = "downloadfile";
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        int dotIndex = filename.lastIndexOf('.');
        String extension = null;
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null) {
                    extension = getExtensionFromMime(mimeType);
                }
                else {
                    extension = ".bin";
                }
            }
        } else {
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            // Extensions longer than five characters including the dot, such as ".backup" (7), are
            // replaced by one derived from the mime type, which may be "".
            if (extension != null && extension.length() > 5){
                extension = getExtensionFromMime(mimeType);
            }
            // The base is cut at the dot only when a replacement extension exists; with an empty
            // one, e.g. "data.backup" and an unknown mime, the name keeps its own ending and "" is
            // appended.
            if (!TextUtils.isEmpty(extension))
                filename = filename.substring(0, dotIndex);
        }

        // The name is decoded a second time and any slash that appears, e.g. from a double-encoded
        // slash in the URL, is cut off; an empty result or a bare "." or ".." would name a folder,
        // so it is replaced by "downloadfile".
        String decodedName = Uri.decode(filename + extension.toLowerCase());
        int nameIndex = decodedName.lastIndexOf('/') + 1;
        if (nameIndex > 0) {
            decodedName = decodedName.substring(nameIndex);
        }
        if (decodedName.isEmpty() || ".".equals(decodedName) || "..".equals(decodedName)) {
            decodedName = "downloadfile";
        }
        return decodedName;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)
                || !url.startsWith("http")) {
            return false;
        }

        return true;
    }

    /**
     * Matches an attachment whose file name, optionally quoted, ends the header; the back
     * reference requires a closing quote exactly when an opening one was found, and group 2 holds
     * the name.
     */
    static private final Pattern ATTACHMENT_FILENAME_PATTERN = Pattern.compile(
            "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Same as the pattern above but allows further parameters after the name, captured in group 3,
     * so it is tried second.
     */
    static private final Pattern ATTACHMENT_FILENAME_TRAILING_PATTERN = Pattern.compile(
            "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*(.*)$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Matches an RFC 2047 encoded word at the end of the string: charset in group 1, encoding
     * letter in group 2, encoded text in group 3.
     */
    static private final Pattern ENCODED_WORD_PATTERN = Pattern.compile(
            "=\\?([^\\?]+)\\?([^\\?]+)\\?([^\\?]+)\\?=$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Same layout as the trailing attachment pattern, for inline dispositions.
     */
    static private final Pattern INLINE_FILENAME_PATTERN = Pattern.compile(
            "inline;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*(.*)$",
            Pattern.CASE_INSENSITIVE);

    /**
     * The patterns are searched with find, so the disposition may sit anywhere in the header, and
     * the first pattern that matches wins; returns null when none match or decoding throws.
     */
    static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = ATTACHMENT_FILENAME_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return decodeRfc2047(m.group(2));
            }
            m = ATTACHMENT_FILENAME_TRAILING_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return decodeRfc2047(m.group(2));
            }
            m = INLINE_FILENAME_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return decodeRfc2047(m.group(2));
            }
        } catch (Exception ex) {
            // This function is defined as returning null when it can't parse
            // the
            // header
        }
        return null;
    }

    /**
     * Maps a MIME type, lowercased with Locale.ROOT, to a dotted extension. Unlisted subtypes fall
     * back per family: other text to ".txt", other images to ".jpg", other audio to ".mp3", other
     * video to ".mp4", so "image/webp" gives ".jpg". Unlisted application types, other families
     * and null give "".
     */
    private static String getExtensionFromMime(String mime){
        if (mime == null)
            return "";
        mime = mime.toLowerCase(Locale.ROOT);
        String ext = "";
        if (mime.startsWith("text/")){
            if (mime.equalsIgnoreCase("text/html")){
                ext = ".html";
            }
            else{
                ext = ".txt";
            }
        }
        else if (mime.startsWith("image/")){
            if (mime.equalsIgnoreCase("image/bmp")){
                ext = ".bmp";
            }
            else if (mime.equalsIgnoreCase("image/jpeg")){
                ext = ".jpg";
            }
            else if (mime.equalsIgnoreCase("image/png")){
                ext = ".png";
            }
            else if (mime.equalsIgnoreCase("image/tiff")){
                ext = ".tif";
            }
            else if (mime.equalsIgnoreCase("image/gif")){
                ext = ".gif";
            }else {
                ext = ".jpg";
            }
        }
        else if (mime.startsWith("audio/")){
            if (mime.equalsIgnoreCase("audio/mpeg")){
                ext = ".mp3";
            }else if (mime.equalsIgnoreCase("audio/ogg")){
                ext = ".ogg";
            }else{
                ext = ".mp3";
            }
        }
        else if (mime.startsWith("video/")){
            if (mime.equalsIgnoreCase("video/3gpp")){
                ext = ".3gp";
            }
            else if (mime.equalsIgnoreCase("video/mp4")){
                ext = ".mp4";
            }
            else if (mime.equalsIgnoreCase("video/mpeg")){
                ext = ".mpg";
            }
            else if (mime.equalsIgnoreCase("video/vnd.rn-realvideo")){
                ext = ".rv";
            }
            else if (mime.equalsIgnoreCase("video/x-msvideo")){
                ext = ".avi";
            }
            else{
                ext = ".mp4";
            }
        }
        else if (mime.startsWith("application/")){
            if (mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                ext = ".docx";
            }
            else if (mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")){
                ext = ".pptx";
            }
            else if (mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){
                ext = ".xlsx";
            }
            else if (mime.equalsIgnoreCase("application/vnd.ms-excel")){
                ext = ".xls";
            }
            else if (mime.equalsIgnoreCase("application/msword")){
                ext = ".doc";
            }
            else if (mime.equalsIgnoreCase("application/vnd.ms-powerpoint")){
                ext = ".ppt";
            }
            else if (mime.equalsIgnoreCase("application/x-gzip")){
                ext = ".gz";
            }
            else if (mime.equalsIgnoreCase("application/rtf")){
                ext = ".rtf";
            }
            else if (mime.equalsIgnoreCase("application/x-tar")){
                ext = ".tar";
            }
            else if (mime.equalsIgnoreCase("application/x-compressed")){
                ext = ".tgz";
            }
            else if (mime.equalsIgnoreCase("application/vnd.ms-works")){
                ext = ".wps";
            }
            else if (mime.equalsIgnoreCase("application/zip")){
                ext = ".zip";
            }
            else if (mime.equalsIgnoreCase("application/json")){
                ext = ".json";
            }
            else if (mime.equalsIgnoreCase("application/xml")){
                ext = ".xml";
            }
            else if (mime.equalsIgnoreCase("application/java-archive")){
                ext = ".jar";
            }
            else if (mime.equalsIgnoreCase("application/pdf")){
                ext = ".pdf";
            }
        }
        else if (mime.startsWith("flv-application/")){
            if (mime.equalsIgnoreCase("flv-application/octet-stream")){
                ext = ".flv";
            }
        }
        else if (mime.startsWith("message/")){
            if (mime.equalsIgnoreCase("message/rfc822")){
                ext = ".mht";
            }
        }
        return ext;
    }

    /**
     * If the given string is a Base64 ("B") RFC 2047 encoded word, decode it and
     * return a new string containing the result of the decoding; otherwise
     * return the original string.
     */
    private static String decodeRfc2047(String encodedString) {
        Matcher m = ENCODED_WORD_PATTERN.matcher(encodedString);
        // if we don't match, just return the original
        if (!m.find()) {
            return encodedString;
        }
        // the encoding (B or Q) is stored in group #2
        String encoding = m.group(2);
        // text (to be decoded) should be stored in group #3
        String text = m.group(3);
        if (encoding != null && encoding.equalsIgnoreCase("B")) {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which reaches
            // parseContentDisposition's catch and turns the whole result into null.
            encodedString = new String(Base64.decode(text,Base64.DEFAULT));
        }
        return encodedString;
    }
}
