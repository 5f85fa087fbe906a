/*
 * Supplies the active theme and the list of available themes.
 */
package com.vs.browser.dataprovider.theme;

import com.vs.browser.database.ThemeInfo;

import java.util.ArrayList;

public interface ThemeProvider {
    ThemeInfo getCurrentTheme();

    ArrayList<ThemeInfo> getThemes();
}
