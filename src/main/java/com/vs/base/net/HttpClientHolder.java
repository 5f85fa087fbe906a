/*
 * Keeps one OkHttpClient for the process, built when the class loads, so all calls share its
 * connection pool and dispatcher.
 */
package com.vs.base.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static HttpClientHolder instance = new HttpClientHolder();
    private final OkHttpClient client;

    private HttpClientHolder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set, to 15 seconds; read, write and other settings keep the
        // OkHttp defaults.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        this.client = builder.build();
    }

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return this.client;
    }
}
