/*
 * Loads the list of themes once, from the JSON asset theme/theme.dat, when the object is built.
 * The current theme is found by matching the theme name kept in settings against that list. If no
 * theme matches, a bare ThemeInfo named "default" is returned. getCurrentTheme reads settings
 * through DataProvider, so it needs init to have run.
 */
package com.vs.browser.dataprovider.theme;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vs.a.util.ResourceUtils;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;

import java.util.ArrayList;

public class AssetThemeProvider implements ThemeProvider {
    private Context context;
    private ArrayList<ThemeInfo> themes;

    public AssetThemeProvider(Context context) {
        this.context = context;
        try {
            // A read or parse failure is swallowed and leaves themes null; getThemes then returns
            // null, and every lookup misses.
            themes = (ArrayList<ThemeInfo>) JSON.parseArray(readThemeFile(), ThemeInfo.class);
        } catch (Exception e) {
        }
    }

    private String readThemeFile() {
        return ResourceUtils.readAssetText(context, "theme/theme.dat");
    }

    @Override
    public ThemeInfo getCurrentTheme() {
        String themeName = DataProvider.getInstance().getSettings().getTheme();
        ThemeInfo theme = findTheme(themeName);
        if (theme == null) {
            theme = new ThemeInfo();
            theme.setName("default");
        }
        return theme;
    }

    /**
     * Matching is exact and case-sensitive, and the first theme with that name wins. An empty name
     * returns null.
     */
    public ThemeInfo findTheme(String name) {
        if (!TextUtils.isEmpty(name) && themes != null) {
            for (ThemeInfo theme : themes) {
                if (name.equals(theme.getName())) {
                    return theme;
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<ThemeInfo> getThemes() {
        return themes;
    }

}
