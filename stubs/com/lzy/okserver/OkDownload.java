// Replacement for the okgo/okserver download library (not served by a registry): own code on okhttp.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Small replacement for okserver: the download tasks of the process, by tag, and the pool they
 * run on.
 */
public class OkDownload {
    private static final OkDownload instance = new OkDownload();

    private String folder = Environment.getExternalStorageDirectory() + "/download/";
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static OkDownload getInstance() {
        return instance;
    }

    /** A new task for the request, or the task with this tag while it is still queued or running. */
    public static DownloadTask request(String tag, GetRequest request) {
        synchronized (instance.taskMap) {
            DownloadTask task = instance.taskMap.get(tag);
            // okserver reuses any task under the tag; here a paused, failed or finished one is
            // replaced.
            if (task == null || (task.progress.status != Progress.WAITING && task.progress.status != Progress.LOADING)) {
                task = new DownloadTask(tag, request);
                instance.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** Tasks for stored rows; a row of a task known to this process gives that task. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (instance.taskMap) {
            for (Progress progress : progressList) {
                DownloadTask task = instance.taskMap.get(progress.tag);
                if (task == null) {
                    // a row left queued or running by an earlier process is paused now
                    if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                        progress.status = Progress.PAUSE;
                    }
                    task = new DownloadTask(progress);
                    instance.taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public Map<String, DownloadTask> getTaskMap() {
        synchronized (taskMap) {
            // A copy here, unlike okserver's live map; edits to it change no tasks.
            return new LinkedHashMap<>(taskMap);
        }
    }

    public DownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
