package com.vs.browser.core;

import com.vs.browser.core.impl.adblock.filter.AdBlockManager;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.tab.TabIdManager;
import com.vs.browser.dataprovider.DataProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the core as the application does, on each test's own application: the core's
 * singletons of an earlier test are dropped first.
 */
public class TestCore {
    /**
     * Clears each class's static field named instance before init, so the init calls below start
     * them on this test's application. getDeclaredField throws if a class loses that field, which
     * fails every test that calls init.
     */
    public static void init() throws Exception {
        for (Class<?> c : new Class<?>[]{CoreManager.class, SharedPrefsWebSettings.class,
                TabIdManager.class, AdBlockManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // DataProvider is started before CoreManager, in the same order as the application.
        DataProvider.init(RuntimeEnvironment.getApplication());
        CoreManager.init(RuntimeEnvironment.getApplication(), 0);
    }
}
