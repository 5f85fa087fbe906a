/*
 * Checks that SharedPrefsWebSettings pushes changes into a registered page's live WebSettings and
 * calls its PageStyleListener on night-mode changes. After unregistering, new values are still
 * stored but no longer reach the page or the listener.
 */
package com.vs.browser.core.impl.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vs.browser.core.TestCore;
import com.vs.browser.core.androidwebview.WebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsWebSettingsTest {

    @Test
    public void settingsReachLivePagesAndNightModeListeners() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SharedPrefsWebSettings settings = SharedPrefsWebSettings.peekInstance();
        WebViewImpl page = new WebViewImpl(activity, false);
        final List<Boolean> night = new ArrayList<>();
        PageStyleListener listener = new PageStyleListener() {
            @Override
            public void onNightModeChanged(boolean isToOn) {
                night.add(isToOn);
            }
        };
        // Registering applies current values at once: the live WebView reads text zoom 100 before
        // any setter runs.
        settings.registerSettings(page.getSettings(), listener);
        WebSettings live = ((WebView) page.getView()).getSettings();
        assertEquals(100, live.getTextZoom());

        // Font size index 4 is expected to give text zoom 125, and user-agent index 3 the desktop
        // agent string.
        settings.setFontSize(4);
        assertEquals(125, live.getTextZoom());
        settings.setUserAgentIndex(3);
        assertEquals(settings.getDesktopUserAgent(), live.getUserAgentString());
        settings.setNightMode(true);
        assertEquals("[true]", night.toString());

        // After unregistering, the zoom stays 125 and the listener list stays [true], while
        // getFontSize shows that the new value 0 was still saved.
        settings.unregisterSettings(page.getSettings(), listener);
        settings.setFontSize(0);
        settings.setNightMode(false);
        assertEquals(125, live.getTextZoom());
        assertEquals("[true]", night.toString());
        assertEquals(0, settings.getFontSize());
    }
}
