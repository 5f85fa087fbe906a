/*
 * Shows a bottom sheet where the user confirms a web download: show fills in the file name, the
 * save path and an optional size line, and the download button hands the request to OkDownload.
 * The constructor registers this object on the AppState bus so onDownloadPathChanged can refresh
 * the path field, and the dismiss listener set in show unregisters it. Progress, errors and
 * completion come back through a DownloadListener into the shared DownloadNotificationManager.
 * show must run before the button is tapped, because it sets url, userAgent and cookie.
 */
package com.vs.browser.downloadprovider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.base.log.Logger;
import com.vs.a.util.FileSizeFormatter;
import com.vs.browser.downloadprovider.settings.DownloadPathSettingActivity;
import com.vs.browser.downloadprovider.settings.DownloadSettings;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;
import com.vs.browser.downloadprovider.util.DownloadUtils;
import com.vs.commonview.dialog.BottomDialog;

import java.io.File;

public class DownloadDialog {
    private boolean nightMode;
    private Context context;
    private String url;
    private String userAgent;
    private String cookie;
    private String fileName;
    private String safeFileName;
    private String savePath;
    private String sizeText;
    private View dialogView;
    private EditText fileNameEdit;
    private EditText savePathEdit;
    private TextView sizeInfoView;
    private TextView downloadButton;

    private BottomDialog dialog;

    public DownloadDialog(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;

        dialogView = LayoutInflater.from(context).inflate(DownloadResources.DownloadLayouts.view_web_download, null);
        fileNameEdit = (EditText) dialogView.findViewById(DownloadResources.DownloadIds.filename);
        savePathEdit = (EditText) dialogView.findViewById(DownloadResources.DownloadIds.savepath);
        sizeInfoView = (TextView) dialogView.findViewById(DownloadResources.DownloadIds.size_info);
        downloadButton = (TextView) dialogView.findViewById(DownloadResources.DownloadIds.download);

        if (nightMode) {
            dialogView.setBackgroundResource(DownloadResources.DownloadNightDrawables.bg_bottom_dialog_shape_night);
        }

        dialog = new BottomDialog(this.context, DownloadResources.DownloadStyles.BottomViewTheme_Default, dialogView);
        bindListeners();

        // Pairs with the unregister in the dismiss listener that show installs, so the bus holds
        // this object from construction until the dialog is dismissed.
        AppState.getInstance().register(this);
    }

    private void bindListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the path field opens the path settings screen; onDownloadPathChanged
                // refreshes the field when a matching bus event arrives.
                if (v == savePathEdit) {
                    DownloadPathSettingActivity.startActivity(context, nightMode, true);
                } else if (v == downloadButton) {
                    // The task is queued first, then the dialog is dismissed, and dismissing also
                    // unregisters this object from the bus.
                    startDownload();
                    dialog.dismiss();
                }
            }
        };
        savePathEdit.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
    }

    private void startDownload() {
        try {
            // The path and the name are read again at tap time, so a changed path setting and any
            // edit to the name field take effect. The path is joined directly to the name, so it
            // must end with a separator.
            savePath = DownloadSettings.getInstance().getDownloadPath();
            fileName = fileNameEdit.getText().toString();
            safeFileName = DownloadFileUtils.getSafeFileName(fileName);

            // Both are captured as finals for the listener; the notification setting is sampled
            // now, so changing it later does not affect this download.
            final DownloadNotificationManager downloadNotificationManager = DownloadNotificationManager.getInstance(context.getApplicationContext());
            final boolean notificationEnabled = DownloadSettings.getInstance().isNotificationEnabled();

            // The user agent and cookie are sent only when non-empty, so the request carries the
            // same headers the page supplied.
            GetRequest request = OkGo.get(url);
            if (!TextUtils.isEmpty(userAgent)) {
                request.headers("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookie)) {
                request.headers("cookie", cookie);
            }

            // The full target path is the OkDownload task tag. For example, /sdcard/Download/ plus
            // a.apk gives the tag /sdcard/Download/a.apk, which DownloadNotificationManager hashes
            // into the notification id. save records the task, and the listener, keyed by the URL
            // hash string, is attached before start.
            OkDownload.request(savePath + safeFileName, request)
                    .fileName(safeFileName)
                    .save()
                    .register(new DownloadListener("" + url.hashCode()) {

                        @Override
                        public void onError(Progress progress) {
                            // Errors, progress and the finish event all go to the same
                            // notification update, which picks its look from progress.status.
                            if (notificationEnabled) {
                                downloadNotificationManager.showProgress(progress);
                            }
                            Throwable e = progress.exception;
                            Logger.logError("onError fileName=%s, exception=%s", progress.fileName, e.toString());
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            if (notificationEnabled) {
                                downloadNotificationManager.showProgress(progress);
                            }
                            // The finished file goes to handleDownloadedFile whether or not
                            // notifications are enabled.
                            DownloadFileUtils.handleDownloadedFile(context, file);
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            if (notificationEnabled) {
                                downloadNotificationManager.showProgress(progress);
                            }
                        }

                        @Override
                        public void onRemove(Progress progress) {

                        }

                        @Override
                        public void onStart(Progress progress) {

                        }
                    })
                    .start();

            // The snackbar needs an Activity to find its anchor view, so with any other Context
            // the task is queued without a hint; the snackbar action opens the download manager
            // through DownloadMenuDialog.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                final Snackbar snackbar = Snackbar.make(activity.findViewById(DownloadResources.DownloadIds.snack_bar_anchor_stub),
                        DownloadResources.DownloadStrings.download_hint_add_task, Snackbar.LENGTH_LONG);
                snackbar.setAction(DownloadResources.DownloadStrings.download_hint_click_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadMenuDialog.openDownloadManager(activity, 0, nightMode);
                    }
                });
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the request details for the later tap, derives a suggested name from the URL,
     * Content-Disposition and MIME type, and fills the fields before showing the sheet.
     */
    public void show(String url, String userAgent, String cookie, String contentDisposition, String mimeType, long contentLength) {
        try {
            this.url = url;
            this.userAgent = userAgent;
            this.cookie = cookie;
            fileName = DownloadUtils.getFileName(url, contentDisposition, mimeType);
            savePath = DownloadSettings.getInstance().getDownloadPath();
            // The size line is shown only for a positive length; zero or a negative length leaves
            // the layout's own visibility for that view.
            if (contentLength > 0) {
                sizeText = FileSizeFormatter.formatFileSize(context, contentLength);
                sizeInfoView.setVisibility(View.VISIBLE);
                sizeInfoView.setText(context.getString(DownloadResources.DownloadStrings.download_size) + sizeText);
            }
            fileNameEdit.setText(fileName);
            savePathEdit.setText(savePath);
            dialog.show();
            // This listener is the only place where the bus registration made in the constructor
            // is undone.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppState.getInstance().unregister(DownloadDialog.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bus callback for TaggedValue events; only code 1027 is acted on, and the path is read again
     * from DownloadSettings rather than taken from the event.
     */
    @Subscribe
    public void onDownloadPathChanged(TaggedValue value) {
        if (value.getCode() == 1027) {
            savePath = DownloadSettings.getInstance().getDownloadPath();
            savePathEdit.setText(savePath);
        }
    }
}
