/*
 * Opens an Android picker or capture activity for a web page's file upload request and hands the
 * chosen content URI back to the page. One of the two `openFileChooser` overloads stores the
 * page's callback, picks an intent from the accepted MIME type and capture hint, and launches it
 * with request code 11. The hosting activity must pass that result to `onFileChooserResult`. That
 * method resolves a URI from the returned data or from the camera file prepared by
 * `createCameraIntent`, delivers it to whichever callback was stored, and marks the upload done.
 */
package com.vs.browser.core.impl.webclient;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.vs.a.util.FileProviderUtils;
import com.vs.browser.core.R;

import java.io.File;

/**
 * File/Image Chooser Helper.
 */
public class FileChooserHelper {

    /**
     * Array-style callback, set only by the `FileChooserParams` overload; `onFileChooserResult`
     * uses it only when `callback` is null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-URI callback, set only by the accept-type string overload; it takes priority over
     * `filePathCallback` when the result is delivered.
     */
    private ValueCallback<Uri> callback;
    /**
     * Becomes true once a result has been delivered, so `isUploadDone` lets the owner tell whether
     * a pending request still needs a cancel.
     */
    private boolean uploadDone;
    /**
     * MediaStore row created for the next camera shot; `onFileChooserResult` returns it when the
     * camera app gives back no intent.
     */
    private Uri cameraUri = null;
    /**
     * File path reserved for the camera shot; reset to null before each request, so a non-empty
     * value means a camera intent was built for this request.
     */
    private String cameraFilePath;
    /**
     * Set when the first launch failed and the fallback chooser was started; a cancel that arrives
     * while it is set only clears the flag and delivers nothing.
     */
    private boolean waitingPermissionResult;

    private Activity activity;

    public FileChooserHelper(Activity a) {
        activity = a;
    }

    private Intent createGetContentIntent(String mimeType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mimeType);
        return i;
    }

    /**
     * Wraps the given intents as extra choices in a system chooser titled with the upload string;
     * callers add the main GET_CONTENT intent as EXTRA_INTENT afterwards.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.choose_upload));
        return chooser;
    }

    /**
     * Launches with request code 11, the code the host routes back to `onFileChooserResult`. If
     * nothing can handle the intent, it retries once with the generic chooser and ignores a second
     * failure.
     */
    private void startFileChooser(Intent i) {
        try {
            activity.startActivityForResult(i, 11);
        } catch (ActivityNotFoundException e) {
            try {
                // Marks the fallback launch so that a later cancel for it is absorbed without
                // calling back into the page.
                waitingPermissionResult = true;
                Intent fileIntent = createFileChooserIntent();
                activity.startActivityForResult(fileIntent, 11);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Generic fallback picker: any MIME type from GET_CONTENT, plus photo and video capture
     * offered as extra chooser entries.
     */
    private Intent createFileChooserIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Building the camera intent here also reserves `cameraFilePath` and `cameraUri`, so a
        // photo taken from this chooser can still be resolved.
        Intent chooser = createChooserIntent(createCameraIntent(), createVideoCaptureIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Reserves a JPEG path under DCIM/browser-photos on external storage, named after the current
     * time in milliseconds (for example 1700000000000.jpg), creating the folder when it is
     * missing.
     */
    private Intent createCameraIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String root = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM;
        File dir = new File(root);
        File f = new File(dir.getAbsolutePath() + File.separator + "browser-photos");
        if (!f.exists()) {
            f.mkdirs();
        }
        cameraFilePath = f.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, cameraFilePath);
        ContentResolver contentResolver = activity.getContentResolver();
        // Inserting a MediaStore row for that path gives the URI the camera app writes to through
        // EXTRA_OUTPUT.
        cameraUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        return i;
    }

    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecordIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Returns true when writing to external storage is allowed: always below API 23, otherwise
     * only if the permission is already granted. If not, it asks for it with request code 2 and
     * returns false, so the current upload ends with a null result and the page has to ask again.
     * Any exception also yields false.
     */
    private boolean checkStoragePermission() {
        try {
            // Check if storage permission has been granted
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return true;
            } else if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        2);
                return false;
            }
        } catch (Exception e) {
            //EmptyImpl
        }
        return false;
    }

    /**
     * Turns an activity result into a URI for the page. It uses the intent's data on RESULT_OK
     * first. Otherwise it falls back to the reserved camera file: a FileProvider URI when an OK
     * intent carried no data, or `cameraUri` when there is no intent and the file exists. A null
     * result reaches the array callback as an empty array.
     */
    public void onFileChooserResult(int resultCode, Intent intent) {
        // A cancel of the fallback launch only clears the flag; no callback is invoked and
        // `uploadDone` stays false.
        if (resultCode == Activity.RESULT_CANCELED && waitingPermissionResult) {
            waitingPermissionResult = false;
        } else {
            try {
                Uri result = null;
                if (intent != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        result = intent.getData();
                    }
                }
                // The FileProvider URI survives only when the result is OK and an intent came
                // back; in every other case it is cleared again on the following lines.
                if (result == null && !TextUtils.isEmpty(cameraFilePath)) {
                    File cameraFile = new File(cameraFilePath);
                    String authority = FileProviderUtils.getFileProviderAuthority(activity);
                    result = FileProvider.getUriForFile(activity, authority, cameraFile);
                    if (intent == null || resultCode != Activity.RESULT_OK) {
                        result = null;
                    }
                }
                // Camera apps given EXTRA_OUTPUT can return OK with no intent; the photo then
                // exists only at the reserved path, and the media scanner broadcast adds it to the
                // gallery.
                if (result == null && intent == null && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraFilePath)) {
                    File cameraFile = new File(cameraFilePath);
                    if (cameraFile.exists()) {
                        result = cameraUri;
                        // Broadcast file creation
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                // Exactly one callback is served: the single-URI one receives a null result as is,
                // while the array one receives either one URI or an empty array.
                if (callback != null) {
                    callback.onReceiveValue(result);
                } else if (filePathCallback != null && result != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
                // Set only after a callback has run, so a pending request can still be cancelled
                // by the owner.
                uploadDone = true;
                waitingPermissionResult = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback-based entry point for API 21 and above. It does nothing below that level or when a
     * callback is already stored, and it requires storage permission first.
     */
    public void openFileChooser(ValueCallback<Uri[]> uploadMessage,
                                WebChromeClient.FileChooserParams fileChooserParams) {
        // This is the callback version of openFileChooser,
        // found on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Answering null at once lets the page issue a new upload request later instead of
            // waiting on a callback that never comes.
            if (!checkStoragePermission()) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                return;
            }

            if (filePathCallback == null && fileChooserParams != null) {
                filePathCallback = uploadMessage;
                String[] allTypes = fileChooserParams.getAcceptTypes();
                String title = allTypes[0];
                // `capture` is filled only when there are exactly two accept types and the first
                // one is the word "capture".
                String capture = "";
                if (fileChooserParams.getAcceptTypes().length == 2 && "capture".equals(fileChooserParams.getAcceptTypes()[0])) {
                    capture = fileChooserParams.getAcceptTypes()[1];
                }

                // Cleared so that a camera path left over from an earlier request cannot be
                // mistaken for this one's photo.
                cameraFilePath = null;

                // For image, video and audio the choice is: capture only for the matching capture
                // hint, picker only for "filesystem", otherwise a chooser that offers both; any
                // other type gets the generic chooser.
                if (title.equals("image/*")) {
                    if (capture.equals("camera")) {
                        startFileChooser(createCameraIntent());
                    } else if (capture.equals("filesystem")) {
                        startFileChooser(createGetContentIntent("image/*"));
                    } else {
                        Intent chooser = createChooserIntent(createCameraIntent());
                        chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                        startFileChooser(chooser);
                    }
                } else if (title.equals("video/*")) {
                    if (capture.equals("camcorder")) {
                        startFileChooser(createVideoCaptureIntent());
                    } else if (capture.equals("filesystem")) {
                        startFileChooser(createGetContentIntent("video/*"));
                    } else {
                        Intent chooser = createChooserIntent(createVideoCaptureIntent());
                        chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                        startFileChooser(chooser);
                    }
                } else if (title.equals("audio/*")) {
                    if (capture.equals("microphone")) {
                        startFileChooser(createSoundRecordIntent());
                    } else if (capture.equals("filesystem")) {
                        startFileChooser(createGetContentIntent("audio/*"));
                    } else {
                        Intent chooser = createChooserIntent(createSoundRecordIntent());
                        chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                        startFileChooser(chooser);
                    }
                } else {
                    startFileChooser(createFileChooserIntent());
                }
            }
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (!checkStoragePermission()) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
            return;
        }

        // A second request while a callback is stored is ignored, which leaves the first request
        // in charge of the result.
        if (callback == null) {
            callback = uploadFile;
            String[] parts = acceptType.split(";");
            String title = parts[0];
            String capture = "";
            for (String part : parts) {
                String[] keyAndVal = part.split("=");
                if (keyAndVal.length == 2) {
                    String key = keyAndVal[0];
                    if ("capture".equals(key)) {
                        capture = keyAndVal[1];
                    }
                }
            }

            // Cleared for the same reason as in the other overload, before any camera intent can
            // set it again.
            cameraFilePath = null;

            if (title.equals("image/*")) {
                if (capture.equals("camera")) {
                    startFileChooser(createCameraIntent());
                } else if (capture.equals("filesystem")) {
                    startFileChooser(createGetContentIntent("image/*"));
                } else {
                    Intent chooser = createChooserIntent(createCameraIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                    startFileChooser(chooser);
                }
            } else if (title.equals("video/*")) {
                if (capture.equals("camcorder")) {
                    startFileChooser(createVideoCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    startFileChooser(createGetContentIntent("video/*"));
                } else {
                    Intent chooser = createChooserIntent(createVideoCaptureIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                    startFileChooser(chooser);
                }
            } else if (title.equals("audio/*")) {
                if (capture.equals("microphone")) {
                    startFileChooser(createSoundRecordIntent());
                } else if (capture.equals("filesystem")) {
                    startFileChooser(createGetContentIntent("audio/*"));
                } else {
                    Intent chooser = createChooserIntent(createSoundRecordIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                    startFileChooser(chooser);
                }
            } else {
                startFileChooser(createFileChooserIntent());
            }
        }
    }

    /**
     * Read by the owner to decide whether a pending chooser still needs a cancel.
     */
    public boolean isUploadDone() {
        return uploadDone;
    }


}
