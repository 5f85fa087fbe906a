package com.vs.browser.downloadprovider;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.vs.browser.TestEnv;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.downloaded.FragmentDownloaded;
import com.vs.browser.downloadprovider.downloaded.FragmentDownloading;
import com.vs.browser.downloadprovider.offline.FragmentOfflinePage;
import com.vs.browser.downloadprovider.settings.DownloadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerActivityTest {

    private static RecyclerView list(DownloadManagerActivity activity, Class<?> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The fragment's view must already exist, which setup().visible() ensures. Each page's
            // list uses the id android.R.id.list.
            if (page.isInstance(fragment)) return (RecyclerView) fragment.getView().findViewById(android.R.id.list);
        }
        // Returns null when no fragment of that type is attached.
        return null;
    }

    private static int rows(RecyclerView list) {
        // Counts adapter data rather than laid-out children, so rows scrolled off screen are still
        // counted.
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void tappedDownloadRunsAndMovesToDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the storage roots of the first test run in this JVM
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        DataProvider.init(app);
        OkGo.getInstance().init(app);
        DownloadSettings.getInstance().initPreferences(app);
        // Downloads go to a folder under Robolectric's external storage root.
        OkDownload.getInstance().setFolder(new File(Environment.getExternalStorageDirectory(), "dm").getPath());
        MockWebServer server = new MockWebServer();
        // The one-second body delay keeps the download running while its row is scrolled away.
        server.enqueue(new MockResponse().setBody("data").setBodyDelay(1, java.util.concurrent.TimeUnit.SECONDS));
        // Port 0 asks for any free port on loopback; server.url then builds URLs with the port
        // actually chosen.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // rows and tasks left by other tests of this JVM
        DownloadManager.getInstance().getWritableDatabase().delete("download", null, null);
        for (String tag : OkDownload.getInstance().getTaskMap().keySet()) OkDownload.getInstance().removeTask(tag);
        // older paused tasks fill more than a screen
        for (int i = 0; i < 39; i++) {
            DownloadTask other = OkDownload.request("q" + i, OkGo.get(server.url("/q").toString())).fileName("q" + i);
            // Dates 0 to 38 are older than the task saved next, so that task is expected at row 0,
            // where the tap lands.
            other.progress.date = i;
            other.save();
        }
        OkDownload.request("paused", OkGo.get(server.url("/p.bin").toString())).fileName("p.bin").save();
        // The finished record goes straight into the download table, with no registered task, so
        // it shows only on the downloaded page.
        Progress finished = new DownloadTask("done", OkGo.get(server.url("/f.txt").toString())).fileName("f.txt").progress;
        finished.status = Progress.FINISH;
        DownloadManager.getInstance().replace(finished);

        // Page 0 opens the activity on the downloading tab.
        Intent intent = new Intent(app, DownloadManagerActivity.class).putExtra("selectedPage", 0);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().visible().get();
        RecyclerView downloading = list(activity, FragmentDownloading.class);
        RecyclerView downloaded = list(activity, FragmentDownloaded.class);
        // 39 older tasks plus the paused one make 40 rows. The finished record gives the single
        // downloaded row.
        assertEquals(40, rows(downloading));
        assertEquals(1, rows(downloaded));

        downloading.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the tapped row scrolls away and its view shows another task when the download finishes
        downloading.scrollToPosition(39);
        TestEnv.row(downloading, 39);
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // callbacks posted from the download thread run. The loop stops as soon as a second
        // downloaded row appears.
        for (int i = 0; i < 500 && rows(downloaded) < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 40 minus the finished task leaves 39, and the tapped task is no longer among them.
        assertEquals(39, rows(downloading));
        assertFalse(((BaseQuickAdapter) downloading.getAdapter()).getData().contains(OkDownload.getInstance().getTaskMap().get("paused")));
        assertEquals(2, rows(downloaded));
        server.shutdown();
    }

    @Test
    public void offlinePageOpensInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Page 2 below opens the offline tab; the file must exist because the saved record points
        // at it.
        DataProvider.init(app);
        DownloadSettings.getInstance().initPreferences(app);
        File page = new File(app.getFilesDir(), "page.mht");
        page.createNewFile();
        DataProvider.getInstance().getDatabase().clearOfflinePages();
        DataProvider.getInstance().getDatabase().saveOfflinePage(new OfflinePage(null, "Page", page.getPath(), 1, 0, "http://127.0.0.1/"));

        Intent intent = new Intent(app, DownloadManagerActivity.class).putExtra("selectedPage", 2);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().visible().get();
        list(activity, FragmentOfflinePage.class).findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals("v://" + android.net.Uri.fromFile(page), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
