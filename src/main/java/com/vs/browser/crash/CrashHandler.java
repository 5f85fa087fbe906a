/*
 * Catches uncaught exceptions for the whole process. init records the previous default handler and
 * installs this one. On a crash, the exception is reported to analytics, and a log file with
 * device details and the stack trace is written to external storage. If logging succeeds, or there
 * is no previous handler, the process is killed after a short pause. Otherwise the crash is passed
 * on to the previous handler.
 */
package com.vs.browser.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vs.base.analytics.AnalyticsManager;
import com.vs.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily on the first getInstance call, and the same instance is returned afterwards.
     */
    private static CrashHandler sInstance = null;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mStackTrace;

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Returns true only when the log file was written. An exception from the analytics call or
     * from saving is caught and turns into false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            AnalyticsManager.logException(ex.getMessage(), ex.getMessage(), ex);
            return saveCrashLog(ex);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Changes the process-wide default time zone and the user.timezone property as a side effect.
     * The pattern joins year, month, day, hour, minute and second with hyphens, so the file name
     * takes the form crash-<timestamp>.log.
     */
    private String getTimestamp() {
        long millitime = System.currentTimeMillis();
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return format.format(new Date(millitime));
    }

    /**
     * If the package lookup fails, the version keys are left out and only the build fields are
     * reported.
     */
    private HashMap<String, String> collectDeviceInfo(Context context) {
        HashMap<String, String> infos = new HashMap();
        PackageManager pm = context.getPackageManager();
        try {
            // Only versionName and versionCode are read from the result.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            infos.put("version_name", pi.versionName);
            infos.put("version_code", "" + pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        infos.put("model", Build.MODEL);
        infos.put("sdk_int", "" + Build.VERSION.SDK_INT);
        infos.put("product", Build.PRODUCT);
        infos.put("brand", Build.BRAND);
        return infos;
    }

    /**
     * Writes one key=value line per device field, followed by the full stack trace. The stack
     * trace is also kept in mStackTrace.
     */
    private boolean saveCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : collectDeviceInfo(this.mContext).entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        this.mStackTrace = formatStackTrace(ex);
        sb.append(this.mStackTrace);
        String filename = "crash-" + getTimestamp() + ".log";
        // Returns false without writing when external storage is not mounted.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return false;
        }
        // The crash folder sits under the app's package name in external storage and is created on
        // first use.
        String path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append("/android/data/").append(this.mContext.getPackageName()).append("/crash/").toString();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean saved = true;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(new StringBuilder(String.valueOf(path)).append(filename).toString());
            stream.write(sb.toString().getBytes());
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e2) {
            // A failure to open or write the file returns false, which lets uncaughtException fall
            // through to the previous handler.
            Logger.logError("save exception errorpage %s", e2);
            saved = false;
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                }
            }
            return saved;
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e4) {
                }
            }
            // Errors that are not Exceptions are rethrown after the stream is closed.
            throw th;
        }
        return saved;
    }

    private String formatStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * Must be called before any crash happens. It keeps the previously installed handler so
     * crashes can still reach it.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.logError("uncaughtException %s", ex.toString());
        // When the log is saved or there is no earlier handler, the 500 ms pause gives pending
        // work time to finish before the process is killed. The earlier handler is then never
        // called.
        if (handleException(ex) || this.mDefaultHandler == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            return;
        }
        this.mDefaultHandler.uncaughtException(thread, ex);
    }
}
