// Replacement for the okgo/okserver download library (not served by a registry): own code on okhttp.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * Small replacement for the okgo entry point: holds the application and the OkHttp client that
 * downloads use.
 */
public class OkGo {
    /** Minimum time in ms between two progress updates of a download. */
    public static long REFRESH_TIME = 300;

    private static final OkGo instance = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;

    public static OkGo getInstance() {
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public Context getContext() {
        // Gives null before init here, where okgo throws instead.
        return context;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
