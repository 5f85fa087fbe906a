/*
 * Holds download preferences in the private "downloads" SharedPreferences file behind one shared
 * instance. initPreferences must run before any getter or setter, since until then the preferences
 * field is null. Each setter uses apply(), so the new value is visible to getters at once while
 * the disk write happens in the background.
 */
package com.vs.browser.downloadprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vs.a.util.StorageUtils;

public class DownloadSettings {

    private static final DownloadSettings INSTANCE = new DownloadSettings();

    private SharedPreferences preferences;

    private DownloadSettings() {

    }

    public static DownloadSettings getInstance() {
        return INSTANCE;
    }

    public void initPreferences(Context context) {
        preferences = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    /**
     * An absent or empty stored path falls back to StorageUtils.getDownloadDir().
     */
    public String getDownloadPath() {
        String path = preferences.getString("download_path", "");
        if (TextUtils.isEmpty(path)) {
            path = StorageUtils.getDownloadDir();
        }
        return path;
    }

    public void setDownloadPath(String path) {
        preferences.edit().putString("download_path", path).apply();
    }

    /**
     * Defaults to 3 concurrent downloads. The three flags below default to true.
     */
    public int getMaxNum() {
        return preferences.getInt("download_max_num", 3);
    }

    public void setMaxNum(int max) {
        preferences.edit().putInt("download_max_num", max).apply();
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("download_notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("download_notification", enabled).apply();
    }

    public boolean isVideoNotificationEnabled() {
        return preferences.getBoolean("download_video_notification", true);
    }

    public void setVideoNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("download_video_notification", enabled).apply();
    }

    public boolean isWifiOnly() {
        return preferences.getBoolean("download_wifi_only", true);
    }

    public void setWifiOnly(boolean enabled) {
        preferences.edit().putBoolean("download_wifi_only", enabled).apply();
    }

    /**
     * Removes every key, so each getter returns its default afterwards.
     */
    public void clearAll() {
        preferences.edit().clear().apply();
    }

}
