/*
 * Keeps the browser's UI preferences in the private SharedPreferences file "uisettings". Each
 * setter writes a single key and applies it without waiting for the disk write. Each getter reads
 * its key with a fixed default, and a few getters also correct the stored value. The constructor
 * works out the launch mode once, by comparing the stored version code with the installed one.
 * isFirstLaunch then reports that result for the life of this object.
 */
package com.vs.browser.dataprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vs.base.log.Logger;
import com.vs.a.util.VersionUtils;

import java.util.Locale;
import java.util.StringTokenizer;

public class PrefSettings implements Settings {
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One editor is shared by every setter; each write calls apply on it right away, so no change
     * is left pending.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Set once from the constructor; clear() does not change it.
     */
    private int launchMode = LAUNCH_MODE_NORMAL;

    public PrefSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("uisettings", Context.MODE_PRIVATE);
        editor = prefs.edit();
        updateLaunchMode();
        Logger.log("lunchmode = %d", launchMode);
    }

    // Compares the stored version code with the installed one to tell a new install, an upgrade or a normal start
    private void updateLaunchMode() {
        // -1 means the key is missing, as on a fresh install or after clear() has removed every
        // key.
        int lastVersionCode = prefs.getInt("last_version_code", -1);
        if (lastVersionCode == -1) {
            launchMode = LAUNCH_MODE_NEW;
            int versionCode = VersionUtils.getVersionCode(context);
            editor.putInt("last_version_code", versionCode).apply();
        } else {
            int versionCode = VersionUtils.getVersionCode(context);
            // Only a higher installed version counts as an upgrade. With 5 stored, installing 6
            // gives UPGRADE and stores 6; installing 4 gives NORMAL and leaves 5 stored.
            if (versionCode > lastVersionCode) {
                launchMode = LAUNCH_MODE_UPGRADE;
                editor.putInt("last_version_code", versionCode).apply();
            } else {
                launchMode = LAUNCH_MODE_NORMAL;
            }
        }
    }

    @Override
    public void setLayoutMode(int value) {
        editor.putInt("layout_mode", value).apply();
    }

    @Override
    public void setSearch(String value) {
        editor.putString("search", value).apply();
    }

    @Override
    public void setClearHistoryExit(boolean value) {
        editor.putBoolean("clear_history_exit", value).apply();
    }

    @Override
    public void setClearDataSelects(Integer[] value) {
        // A null or empty array writes nothing, so the earlier selection is kept.
        if (value != null && value.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : value) {
                // Each value is followed by a comma, so {0, 2} is stored as "0,2,". The tokenizer
                // in getClearDataSelects skips the trailing empty piece.
                sb.append(i).append(',');
            }
            editor.putString("clear_data_selects", sb.toString()).apply();
        }
    }

    @Override
    public boolean isFirstLaunch() {
        return launchMode == LAUNCH_MODE_NEW;
    }

    @Override
    public void setRotation(int value) {
        editor.putInt("rotation", value).apply();
    }

    @Override
    public void setTransLanguage(String value) {
        editor.putString("trans_language", value).apply();
    }

    @Override
    public void setRestoreTabOnStart(boolean value) {
        editor.putBoolean("restore_tab_on_start", value).apply();
    }

    @Override
    public boolean isClearHistoryExit() {
        return prefs.getBoolean("clear_history_exit", false);
    }

    @Override
    public void setTheme(String value) {
        editor.putString("theme", value).apply();
    }

    @Override
    public void setNightMode(boolean value) {
        editor.putBoolean("night_mode", value).apply();
    }

    @Override
    public boolean isRestoreTabOnStart() {
        return prefs.getBoolean("restore_tab_on_start", false);
    }

    @Override
    public void setAutoHideToolbar(boolean value) {
        editor.putBoolean("auto_hide_toolbar", value).apply();
    }

    @Override
    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    @Override
    public void setSlideBack(boolean value) {
        editor.putBoolean("slide_back", value).apply();
    }

    @Override
    public boolean isListLayout() {
        // Nothing stored counts as list layout; any stored value other than LAYOUT_MODE_LIST
        // counts as not list.
        return prefs.getInt("layout_mode", LAYOUT_MODE_LIST) == LAYOUT_MODE_LIST;
    }

    @Override
    public String getSearch() {
        // The default depends on the device language: "zh" gives Baidu, anything else gives
        // Google.
        String defaultEngine = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage()) ? "Baidu" : "Google";
        String searchEngine = prefs.getString("search", defaultEngine);
        // YouTube and Amazon are not used as the search engine; fall back to Google
        if ("YouTube".equals(searchEngine)
                || "Amazon".equals(searchEngine)) {
            searchEngine = "Google";
        }
        return searchEngine;
    }

    @Override
    public void setCardMostVisit(boolean value) {
        editor.putBoolean("card_most_visit", value).apply();
    }

    @Override
    public boolean isAutoHideToolbar() {
        return prefs.getBoolean("auto_hide_toolbar", true);
    }

    @Override
    public boolean isSlideBack() {
        return prefs.getBoolean("slide_back", true);
    }

    @Override
    public int getRotation() {
        int ret = prefs.getInt("rotation", 0);
        // Values outside 0..2 read back as 0; for example, a stored 5 returns 0.
        if (ret < 0 || ret > 2) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public boolean isCardMostVisit() {
        return prefs.getBoolean("card_most_visit", true);
    }

    @Override
    public String getTransLanguage() {
        return prefs.getString("trans_language", "en");
    }

    @Override
    public String getTheme() {
        return prefs.getString("theme", "default");
    }

    @Override
    public Integer[] getClearDataSelects() {
        // Returns {0, 1} when nothing is stored. For example, a stored "0,2," returns [0, 2].
        String clearSelectStr = prefs.getString("clear_data_selects", "");
        Integer[] ret = null;
        if (!TextUtils.isEmpty(clearSelectStr)) {
            try {
                StringTokenizer st = new StringTokenizer(clearSelectStr, ",");
                int totalSize = st.countTokens();
                if (totalSize > 0) {
                    ret = new Integer[totalSize];
                    for (int i = 0; i < totalSize; i++) {
                        ret[i] = Integer.parseInt(st.nextToken());
                    }
                }
            } catch (Exception ex) {
                // A malformed entry falls back to the default selection
                ret = null;
            }
        }
        if (ret == null) {
            ret = new Integer[]{0, 1};
        }
        return ret;
    }

    @Override
    public void clear() {
        // Also removes last_version_code, so the next new PrefSettings sees -1 and reports a first
        // launch.
        editor.clear().apply();
    }
}
