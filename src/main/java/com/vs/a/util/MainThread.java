/*
 * Gives app code one Handler on the main Looper for posting, delaying and cancelling work on the
 * UI thread, and for checking whether the current thread is that thread.
 */
package com.vs.a.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static final Object lock = new Object();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        synchronized (lock) {
            return handler;
        }
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * The check runs only when Java assertions are enabled; otherwise the call does nothing.
     */
    public static void assertMainThread() {
        assert isMainThread();
    }

    public static void removeCallbacks(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    public static boolean isMainThread() {
        // Compares Loopers, so a background thread without a Looper gets null from myLooper and
        // reads as false.
        return getHandler().getLooper() == Looper.myLooper();
    }
}
