/*
 * Runs a download end to end. startDownload on the activity shows a prompt whose filename comes
 * from the URL path, and the download button hands the task to the OkGo download manager, which
 * fetches the file from a local MockWebServer. The test then checks the saved file and its
 * contents, the snackbar hint, and the User-Agent and cookie headers of the request.
 */
package com.vs.browser.core.impl.download;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.vs.browser.BrowserActivity;
import com.vs.browser.downloadprovider.R;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadStarterTest {

    @Test
    public void promptDownloadsWithThePagesAgentAndCookie() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the storage roots of the first test run in this JVM
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // OkGo is bound to this test's application before its download manager is used.
        OkGo.getInstance().init(app);
        // start-up tasks on the background pool (this run's and earlier ones') set the downloader's folder
        java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getField(com.vs.base.executor.TaskExecutor.getInstance(), "executor");
        // Waits up to about five seconds (500 tries of 10 ms) for the pool to finish every
        // submitted task, so none of them can overwrite the folder that is set next.
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) Thread.sleep(10);
        File folder = new File(Environment.getExternalStorageDirectory(), "dl");
        // The folder is set with a trailing slash, and the tag queried below is that path joined
        // directly to the file name.
        DownloadMenuDialog.setDownloadFolder(folder.getPath() + "/");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("var jq = 1;"));
        // Binding to loopback on port 0 picks a free port. The URL has a query string, so the
        // filename must come from the path alone.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/js/jquery.min.js?v=3").toString();
        // The cookie is set for the exact download URL, so the recorded request can be checked for
        // it.
        CookieManager.getInstance().setCookie(url, "sid=42");
        BrowserActivity activity = Robolectric.setupActivity(BrowserActivity.class);

        DownloadStarter.startDownload(activity, url, "TestAgent", null, "text/javascript", 11);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt's filename field drops the query string and keeps the last path segment.
        assertEquals("jquery.min.js", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
        dialog.findViewById(R.id.download).performClick();

        List<Progress> done = null;
        // Polls for up to about five seconds, idling the main looper each time so download
        // callbacks run, until the manager holds a task with this tag and the status value 5.
        for (int i = 0; i < 500 && (done == null || done.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            done = DownloadManager.getInstance().query(null, "tag=? and status=?", new String[]{folder.getPath() + "/jquery.min.js", "5"}, null, null, null, null);
        }
        assertEquals(new File(folder, "jquery.min.js").getPath(), done.get(0).filePath);
        TextView hint = activity.findViewById(R.id.snack_bar_anchor_stub).findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.download_hint_add_task), hint.getText().toString());
        assertEquals("var jq = 1;", new String(Files.readAllBytes(new File(folder, "jquery.min.js").toPath())));
        // takeRequest returns the request the server received. Its headers show that the agent
        // passed to startDownload and the cookie from CookieManager were both sent.
        RecordedRequest request = server.takeRequest();
        assertEquals("TestAgent", request.getHeader("User-Agent"));
        assertEquals("sid=42", request.getHeader("cookie"));
        server.shutdown();
    }
}
