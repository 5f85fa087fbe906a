/*
 * Checks that DownloadNotificationManager posts one notification per download, with the id taken
 * from the hash of the progress tag. Each notification's content intent carries that download's
 * file path and status. Cancelling removes only that download's notification, and repeated updates
 * do not make a notification grow. progress builds a Progress whose URL, name and path all derive
 * from the tag. contentIntent reads the intent saved in a notification's PendingIntent through
 * Robolectric. parcelSize measures a notification's serialized size.
 */
package com.vs.browser.downloadprovider;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.lzy.okgo.model.Progress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadNotificationManagerTest {

    private static Progress progress(String tag, int status) {
        Progress progress = new Progress();
        progress.tag = tag;
        progress.url = "http://127.0.0.1/" + tag;
        progress.fileName = tag;
        progress.filePath = "/sdcard/download/" + tag;
        progress.status = status;
        return progress;
    }

    private static Intent contentIntent(NotificationManager nm, Progress progress) {
        // Notifications are looked up by tag.hashCode(), the same key the manager is expected to
        // post under.
        Notification notification = shadowOf(nm).getNotification(progress.tag.hashCode());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static int parcelSize(Notification notification) {
        // A Parcel taken from the pool is recycled after use. dataSize after writing is the
        // serialized byte count.
        Parcel parcel = Parcel.obtain();
        notification.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    public void eachDownloadOpensItsOwnTask() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Progress a = progress("a.zip", Progress.FINISH);
        Progress b = progress("b.mp4", Progress.LOADING);
        DownloadNotificationManager.getInstance(context).showProgress(a);
        DownloadNotificationManager.getInstance(context).showProgress(b);

        // Two different tags give two ids, so both notifications are kept.
        assertEquals(2, shadowOf(nm).size());
        assertEquals("/sdcard/download/a.zip", contentIntent(nm, a).getStringExtra("filePath"));
        assertEquals(Progress.FINISH, contentIntent(nm, a).getIntExtra("status", -1));
        assertEquals("/sdcard/download/b.mp4", contentIntent(nm, b).getStringExtra("filePath"));

        DownloadNotificationManager.getInstance(context).cancelNotification(a);
        assertEquals(1, shadowOf(nm).size());

        // repeated progress of one download keeps the posted notification the same size
        int size = parcelSize(shadowOf(nm).getNotification(b.tag.hashCode()));
        // Each update reuses the same id and replaces the posted notification. An unchanged parcel
        // size shows that nothing builds up across the twenty updates.
        for (int i = 0; i < 20; i++) {
            DownloadNotificationManager.getInstance(context).showProgress(b);
        }
        assertEquals(size, parcelSize(shadowOf(nm).getNotification(b.tag.hashCode())));
    }
}
