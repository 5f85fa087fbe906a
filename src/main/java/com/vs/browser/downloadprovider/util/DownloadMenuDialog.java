/*
 * Static entry points that configure the OkGo and OkDownload download engine and open the download
 * screens. Each setter writes both the live OkDownload instance and DownloadSettings, so the
 * running pool and folder match what is saved. init must run before settings are read elsewhere,
 * since it loads the preferences; the engine setup it schedules then reads the saved thread count
 * and folder.
 */
package com.vs.browser.downloadprovider.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkDownload;
import com.vs.base.executor.TaskExecutor;
import com.vs.base.net.HttpClientHolder;
import com.vs.a.util.FileUtils;
import com.vs.browser.downloadprovider.DownloadManagerActivity;
import com.vs.browser.downloadprovider.settings.DownloadSettingActivity;
import com.vs.browser.downloadprovider.settings.DownloadSettings;

public class DownloadMenuDialog {

    /**
     * Values outside 0 to 6 fall back to 3, e.g. 8 becomes 3; the chosen count becomes the pool's
     * core size and is saved as the maximum.
     */
    public static void setDownloadThreads(int threads){
        if (threads < 0 || threads > 6){
            threads = 3;
        }
        OkDownload.getInstance().getThreadPool().setCorePoolSize(threads);
        DownloadSettings.getInstance().setMaxNum(threads);
    }

    /**
     * Preferences are loaded at once, so settings can be read right after; the rest of the setup
     * runs on a background executor, so callers return before the HTTP client or the folder are
     * ready.
     */
    public static void init(final Application application) {
        DownloadSettings.getInstance().initPreferences(application);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final DownloadSettings settings = DownloadSettings.getInstance();
                OkGo.getInstance().init(application)
                        .setOkHttpClient(HttpClientHolder.getInstance().getClient());
                OkDownload.getInstance().getThreadPool().setCorePoolSize(settings.getMaxNum());
                String downloadPath = settings.getDownloadPath();
                // The saved folder is applied only when it is an existing directory; otherwise
                // OkDownload keeps its own folder.
                if(FileUtils.isDirectory(downloadPath))
                    OkDownload.getInstance().setFolder(downloadPath);

                OkGo.REFRESH_TIME = 2000;

                OkLogger.debug(false);
            }
        });
    }

    /**
     * Starting an activity from a non-Activity context, such as an Application or a Service,
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void openDownloadManager(Context context, int selectedPage, boolean nightMode){
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("nightMode", nightMode);
        intent.putExtra("selectedPage", selectedPage);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reuses the caller's intent and its extras, retargeting it at the download manager; the
     * passed intent is modified in place.
     */
    public static void openDownloadManager(Context context, Intent intent, boolean nightMode){
        intent.setClass(context, DownloadManagerActivity.class);
        intent.putExtra("nightMode", nightMode);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openDownloadSettings(Context context, boolean nightMode){
        Intent intent = new Intent(context, DownloadSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    /**
     * Neither the engine nor the settings check here that the folder exists, unlike init.
     */
    public static void setDownloadFolder(String folder){
        OkDownload.getInstance().setFolder(folder);
        DownloadSettings.getInstance().setDownloadPath(folder);
    }
}
