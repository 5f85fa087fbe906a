/*
 * Checks that passing a finished file to DownloadFileUtils.handleDownloadedFile ends in an
 * ACTION_VIEW activity. That activity's data must be the FileProvider content URI for the file,
 * reached once the main looper has run the work posted by the call.
 */
package com.vs.browser.downloadprovider;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.vs.browser.downloadprovider.util.DownloadFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadReceiverTest {

    @Test
    public void finishedDownloadIsOpenedThroughTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the storage roots of the first test run in this JVM
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        File file = new File(Environment.getExternalStorageDirectory(), "download/report.pdf");
        // Parent folders are created first because createNewFile fails when the directory is
        // missing.
        file.getParentFile().mkdirs();
        file.createNewFile();

        DownloadFileUtils.handleDownloadedFile(app, file);
        // Runs work posted to the main looper, so the view intent has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // After the provider authority, "external" names the external-storage root, followed by
        // the file's path relative to that root.
        assertEquals("content://com.calnevia.lite.browser.fileprovider/external/download/report.pdf", view.getData().toString());
    }
}
