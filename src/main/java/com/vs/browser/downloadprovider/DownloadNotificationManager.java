/*
 * Shows one custom notification per download and updates it as OkGo Progress objects arrive
 * through showProgress. Entries are cached in a LongSparseArray keyed by the hash of progress.tag.
 * That hash is also the notification id and the PendingIntent request code, so later updates for a
 * download overwrite its one slot. Each update builds fresh RemoteViews, binds the file icon,
 * name, sizes and a state line for the status, and attaches a content intent carrying path, id and
 * status. getInstance keeps one lazily built instance in a static field, created from the first
 * Context passed in; later contexts are ignored.
 */
package com.vs.browser.downloadprovider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.lzy.okgo.model.Progress;
import com.vs.a.util.FileSizeFormatter;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;

/**
 * 管理下载提醒（包括状态进度信息）
 */
public class DownloadNotificationManager {

    private static DownloadNotificationManager instance = null;

    private Context context;
    private final NotificationManager notificationManager;
    /**
     * Starts with capacity 4, grows as more downloads post notifications, and shrinks only through
     * cancelNotification.
     */
    private final LongSparseArray<NotificationEntry> notifications;

    public static DownloadNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotificationManager(context);
        }
        return instance;
    }

    /**
     * Creating the channel here makes sure the "download" channel exists before buildNotification
     * uses it on Android O and later.
     */
    public DownloadNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = new LongSparseArray<>(4);
        createChannel();
    }

    private void bindProgress(RemoteViews remoteViews, Progress progress) {
        remoteViews.setImageViewResource(DownloadResources.DownloadIds.icon, DownloadFileUtils.getFileIconResId(progress.filePath));
        remoteViews.setTextViewText(DownloadResources.DownloadIds.title, progress.fileName);
        String currentSize = FileSizeFormatter.formatFileSize(context, progress.currentSize);
        String totalSize = FileSizeFormatter.formatFileSize(context, progress.totalSize);
        remoteViews.setTextViewText(DownloadResources.DownloadIds.info, currentSize + "/" + totalSize);

        String stateText = null;
        // Each status sets its own state text and icons. ERROR and WAITING leave the progress bar
        // as the layout defines it, because the RemoteViews are fresh on each update.
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
                stateText = context.getString(DownloadResources.DownloadStrings.download_paused);
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.icon_download_state, View.VISIBLE);
                remoteViews.setImageViewResource(DownloadResources.DownloadIds.icon_download_state, DownloadResources.DownloadDrawables.download_start);
                remoteViews.setTextViewText(DownloadResources.DownloadIds.state, stateText);
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.progress, View.VISIBLE);
                // The bar uses a 0 to 10000 scale, so progress keeps two decimal places of
                // percent; for example, fraction 0.4567 gives 4567, which is 45.67%.
                remoteViews.setProgressBar(DownloadResources.DownloadIds.progress, 10000, (int)(progress.fraction * 10000), false);
                break;
            case Progress.ERROR:
                stateText = context.getString(DownloadResources.DownloadStrings.download_error);
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.icon_download_state, View.VISIBLE);
                remoteViews.setImageViewResource(DownloadResources.DownloadIds.icon_download_state, DownloadResources.DownloadDrawables.download_start);
                remoteViews.setTextViewText(DownloadResources.DownloadIds.state, stateText);
                break;
            case Progress.LOADING:
                String speed = FileSizeFormatter.formatFileSize(context, progress.speed);
                // While loading, the state line shows the formatted speed followed by /s instead
                // of a text label.
                remoteViews.setTextViewText(DownloadResources.DownloadIds.state, String.format("%s/s", speed));
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.icon_download_state, View.VISIBLE);
                remoteViews.setImageViewResource(DownloadResources.DownloadIds.icon_download_state, DownloadResources.DownloadDrawables.download_pause);
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.progress, View.VISIBLE);
                remoteViews.setProgressBar(DownloadResources.DownloadIds.progress, 10000, (int)(progress.fraction * 10000), false);
                break;
            case Progress.WAITING:
                stateText = context.getString(DownloadResources.DownloadStrings.download_queued);
                remoteViews.setTextViewText(DownloadResources.DownloadIds.state, stateText);
                break;
            case Progress.FINISH:
                stateText = context.getString(DownloadResources.DownloadStrings.download_success);
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.progress, View.GONE);
                // INVISIBLE rather than GONE, so the hidden state icon still takes up its space in
                // the row.
                remoteViews.setViewVisibility(DownloadResources.DownloadIds.icon_download_state, View.INVISIBLE);
                remoteViews.setTextViewText(DownloadResources.DownloadIds.state, stateText);
                remoteViews.setTextViewText(DownloadResources.DownloadIds.info, totalSize);
                break;
        }
    }

    /**
     * The channel id "download" matches the one createChannel registers, and before O the builder
     * takes no channel; auto-cancel removes the notification when it is tapped.
     */
    private Notification buildNotification(RemoteViews remoteViews, Progress progress) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "download");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setTicker(progress.fileName)
                .setSmallIcon(DownloadResources.DownloadDrawables.download_start);
        return builder.build();
    }

    /**
     * FLAG_UPDATE_CURRENT with the per-download request code replaces the extras of an earlier
     * intent for the same download, so a tap delivers the status from the latest update, while
     * other downloads keep separate intents.
     */
    private PendingIntent createContentIntent(Progress progress) {
        Intent intent = new Intent("com.calnevia.browser.intent.action.DOWNLOAD_NOTIFICATION");
        intent.putExtra("filePath", progress.filePath);
        intent.putExtra("id", progress.tag.hashCode());
        intent.putExtra("status", progress.status);
        return PendingIntent.getActivity(context, progress.tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Rejects a null progress and any progress without a URL or file name.
     */
    private boolean isValidProgress(Progress progress) {
        return progress != null && !TextUtils.isEmpty(progress.url) && !TextUtils.isEmpty(progress.fileName);
    }

    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "download",
                    context.getString(DownloadResources.DownloadStrings.download_manager),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The first update for an id builds the entry and the notification. Later updates reuse that
     * Notification object, swap in new content views and a new intent, and post under the same id,
     * so the notification updates in place.
     */
    public void showProgress(Progress progress) {
        if (!isValidProgress(progress))
            return;

        try {
            int id = progress.tag.hashCode();
            NotificationEntry entry = notifications.get(id);
            if (entry == null) {
                entry = new NotificationEntry();
                entry.id = id;
                entry.progress = progress;
                entry.remoteViews = new RemoteViews(context.getPackageName(), DownloadResources.DownloadLayouts.download_success_notification);
                entry.notification = buildNotification(entry.remoteViews, progress);
                notifications.put(id, entry);
            }
            // A fresh view per update, since RemoteViews keeps every action set on it.
            entry.remoteViews = new RemoteViews(context.getPackageName(), DownloadResources.DownloadLayouts.download_success_notification);
            entry.notification.contentView = entry.remoteViews;
            entry.notification.contentIntent = createContentIntent(progress);
            bindProgress(entry.remoteViews, progress);
            notificationManager.notify(entry.id, entry.notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cached entry and the shown notification; a progress that was never shown, or one
     * with a null tag, does nothing.
     */
    public void cancelNotification(Progress progress) {
        if (progress == null || progress.tag == null)
            return;

        int id = progress.tag.hashCode();
        NotificationEntry entry = notifications.get(id);
        if (entry != null) {
            notifications.remove(entry.id);
            notificationManager.cancel(entry.id);
        }
    }

    /**
     * Per-download cache record; progress keeps the Progress from the first update only, because
     * later updates do not replace it.
     */
    static class NotificationEntry {
        int id;
        Progress progress;
        Notification notification;
        RemoteViews remoteViews;
    }
}
