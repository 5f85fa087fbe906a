package com.lzy.okserver;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkDownloadTest {
    private final MockWebServer server = new MockWebServer();
    private File folder;

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        OkGo.getInstance().init((Application) RuntimeEnvironment.getApplication());
        folder = Files.createTempDirectory("dl").toFile();
        OkDownload.getInstance().setFolder(folder.getPath());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(DownloadTask task, int status) throws InterruptedException {
        for (int i = 0; i < 500 && task.progress.status != status; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(status, task.progress.status);
    }

    private static List<Progress> finishedRows() {
        return DownloadManager.getInstance().query(null, "status=?", new String[]{"" + Progress.FINISH}, null, null, "date DESC", null);
    }

    @Test
    public void downloadsIntoFolderAndStoresFinish() throws Exception {
        server.enqueue(new MockResponse().setBody("hello download"));
        GetRequest request = OkGo.get(server.url("/f.txt").toString()).headers("User-Agent", "UA");
        DownloadTask task = OkDownload.request("t1", request).fileName("a.txt").save();
        task.start();
        await(task, Progress.FINISH);

        assertEquals("UA", server.takeRequest().getHeader("User-Agent"));
        assertEquals("hello download", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
        assertEquals("t1", finishedRows().get(0).tag);
        assertEquals(0, DownloadManager.getInstance().query(null, "status not in(?)", new String[]{"5"}, null, null, null, null).size());
    }

    @Test
    public void restoredPausedRowResumesWithRange() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(206).setBody("world"));
        FileOutputStream out = new FileOutputStream(new File(folder, "b.txt"));
        out.write("hello ".getBytes());
        out.close();
        Progress row = new DownloadTask("t2", OkGo.get(server.url("/b").toString()).headers("cookie", "c=1")).fileName("b.txt").progress;
        row.status = Progress.LOADING;
        row.currentSize = 6;
        DownloadManager.getInstance().replace(row);

        DownloadTask task = OkDownload.restore(DownloadManager.getInstance().query(null, "tag=?", new String[]{"t2"}, null, null, null, null)).get(0);
        assertEquals(Progress.PAUSE, task.progress.status);
        task.start();
        await(task, Progress.FINISH);

        okhttp3.mockwebserver.RecordedRequest sent = server.takeRequest();
        assertEquals("bytes=6-", sent.getHeader("Range"));
        assertEquals("c=1", sent.getHeader("cookie"));
        assertEquals("hello world", new String(Files.readAllBytes(new File(folder, "b.txt").toPath())));
    }

    @Test
    public void httpErrorIsStored() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadTask task = OkDownload.request("t3", OkGo.get(server.url("/x").toString())).fileName("x").save();
        task.start();
        await(task, Progress.ERROR);
        assertTrue(task.progress.exception != null);
        assertEquals(Progress.ERROR, DownloadManager.getInstance().query(null, "tag=?", new String[]{"t3"}, null, null, null, null).get(0).status);
    }
}
