/*
 * Holds a process-wide snapshot of the channel, default-locale language and country, and device
 * model, which the analytics code attaches to events.
 */
package com.vs.a.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {

    private static DeviceInfo instance = new DeviceInfo();

    private String channel;
    private String language;
    private String country;
    private String model;

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Fields stay null until this runs, and the values are read only once, so a later change of
     * default locale is not seen until init runs again.
     */
    public void init(Context context) {
        channel = VersionUtils.getChannel(context);
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        model = Build.MODEL;
    }

    public String getChannel() {
        return channel;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getModel() {
        return model;
    }
}
