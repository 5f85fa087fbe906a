/*
 * Process-wide startup, run once before any activity. It initializes logging and crash reporting,
 * then the data provider and the browser core, then the crash handler, analytics, download dialog
 * support and device info, and finally logs the elapsed time.
 */
package com.vs.browser;

import android.app.Application;

import com.vs.base.analytics.AnalyticsManager;
import com.vs.base.crash.CrashReporter;
import com.vs.base.log.Logger;
import com.vs.a.util.DeviceInfo;
import com.vs.browser.core.CoreManager;
import com.vs.browser.crash.CrashHandler;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;

public class PureApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        long startTime = System.currentTimeMillis();

        Logger.init();
        CrashReporter.init(this);

        // BrowserActivity, IntentRouter and ScanResultHandler all read DataProvider.getInstance(),
        // so it must be set up here before any of them run.
        DataProvider.init(this);
        CoreManager.init(this, 0);

        CrashHandler.getInstance().init(this);
        AnalyticsManager.init(getApplicationContext());
        DownloadMenuDialog.init(this);
        DeviceInfo.getInstance().init(this);

        Logger.log("app init time=%d", System.currentTimeMillis() - startTime);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
