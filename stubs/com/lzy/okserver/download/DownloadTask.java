// Replacement for the okgo/okserver download library (not served by a registry): own code on okhttp.
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download over OkHttp into the folder: resumes with a Range request, updates and stores its
 * Progress as bytes arrive, and reports to its listeners on the main thread.
 */
public class DownloadTask {
    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3, REMOVE = 4;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** the current run, queued or running; a run that is no longer current stops */
    private Runnable runnable;

    public DownloadTask(String tag, GetRequest request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.request = request;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        progress.date = System.currentTimeMillis();
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /**
     * okserver's task throws here unless save() was called first, and for a finished task it
     * reports the existing file instead of fetching it again; this start() saves the row itself
     * and downloads anew from any status but waiting or loading, a finished one included.
     */
    public synchronized void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                download(this);
            }
        };
        runnable = run;
        progress.status = Progress.WAITING;
        progress.speed = 0;
        progress.exception = null;
        save();
        post(START, null);
        post(PROGRESS, null);
        OkDownload.getInstance().getThreadPool().execute(run);
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            OkDownload.getInstance().getThreadPool().remove(runnable);
            runnable = null;
            progress.status = Progress.PAUSE;
            progress.speed = 0;
            save();
            post(PROGRESS, null);
        }
    }

    public void restart() {
        pause();
        deleteFile();
        synchronized (this) {
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.status = Progress.NONE;
        }
        start();
    }

    public void remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile) deleteFile();
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(REMOVE, null);
    }

    private void deleteFile() {
        if (progress.filePath != null) new File(progress.filePath).delete();
    }

    private synchronized boolean isCurrent(Runnable run) {
        return runnable == run;
    }

    private void download(Runnable run) {
        Response response = null;
        try {
            File file;
            synchronized (this) {
                if (runnable != run) return;
                if (progress.fileName == null) progress.fileName = Uri.parse(progress.url).getLastPathSegment();
                new File(progress.folder).mkdirs();
                file = new File(progress.folder, progress.fileName);
                progress.filePath = file.getAbsolutePath();
                progress.status = Progress.LOADING;
                save();
            }
            post(PROGRESS, null);
            long start = file.exists() ? Math.min(progress.currentSize, file.length()) : 0;
            Request.Builder builder = progress.request.generateRequest();
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + progress.url);
            if (response.code() != HttpURLConnection.HTTP_PARTIAL) start = 0;
            ResponseBody body = response.body();
            progress.totalSize = body.contentLength() < 0 ? -1 : start + body.contentLength();
            progress.currentSize = start;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(start);
                out.seek(start);
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis(), lastSize = start;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (!isCurrent(run)) return;
                    out.write(buffer, 0, len);
                    progress.currentSize += len;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= OkGo.REFRESH_TIME) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1f / progress.totalSize;
                        lastTime = now;
                        lastSize = progress.currentSize;
                        save();
                        post(PROGRESS, null);
                    }
                }
            } finally {
                out.close();
            }
            synchronized (this) {
                if (runnable != run) return;
                runnable = null;
                progress.totalSize = progress.currentSize;
                progress.fraction = 1;
                progress.speed = 0;
                progress.status = Progress.FINISH;
                save();
            }
            post(FINISH, file);
        } catch (Exception e) {
            synchronized (this) {
                if (runnable != run) return;
                runnable = null;
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = e;
                save();
            }
            OkLogger.e("download failed: " + progress.url, e);
            post(ERROR, null);
        } finally {
            if (response != null) response.close();
        }
    }

    private void post(final int what, final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> list;
                synchronized (listeners) {
                    list = new ArrayList<>(listeners.values());
                    if (what == REMOVE) listeners.clear();
                }
                for (DownloadListener listener : list) {
                    if (what == START) listener.onStart(progress);
                    else if (what == PROGRESS) listener.onProgress(progress);
                    else if (what == ERROR) listener.onError(progress);
                    else if (what == FINISH) listener.onFinish(file, progress);
                    else listener.onRemove(progress);
                }
            }
        });
    }
}
