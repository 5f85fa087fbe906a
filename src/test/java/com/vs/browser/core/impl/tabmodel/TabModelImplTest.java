/*
 * Tests TabModelImpl, the tab selector over a normal and an incognito tab model. It checks how
 * opened tabs are selected by launch type and incognito flag, how closing, removing or destroying
 * tabs moves the selection, how observers are notified, and how saveTabs and restoreTabs
 * round-trip the normal tabs while the incognito one does not come back.
 */
package com.vs.browser.core.impl.tabmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.vs.browser.core.TestCore;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModel.TabLaunchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabModelImplTest {
    /**
     * A fresh activity for each test, created after TestCore.init in setUp so the core is started
     * first.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestCore.init();
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void opensSelectsClosesAndCounts() {
        TabModelImpl selector = new TabModelImpl(activity, 0);
        final int[] changes = {0};
        // Counts model-change notifications for the check below.
        selector.addObserver(new EmptyTabModelSelectorObserver() {
            @Override
            public void onTabModelChanged() {
                changes[0]++;
            }
        });
        Tab a = selector.openTab("http://a.test/", TabLaunchType.FROM_EXTERNAL_APP, null, false);
        // A long-press background tab does not take the selection, so a stays current; after both
        // opens, one change has been reported.
        Tab b = selector.openTab("http://b.test/", TabLaunchType.FROM_LONGPRESS_BACKGROUND, a, false);
        assertSame(a, selector.getCurrentTab());
        assertEquals(1, changes[0]);

        // An incognito tab opened from a link becomes current and switches the selector to
        // incognito. The total count spans both models: 2 normal plus 1 incognito.
        Tab c = selector.openTab("http://c.test/", TabLaunchType.FROM_LINK, a, true);
        assertTrue(selector.isIncognito());
        assertSame(c, selector.getCurrentTab());
        assertEquals(1, selector.getIncognitoCount());
        assertEquals(3, selector.getTotalCount());

        // Closing the only incognito tab returns the selector to the normal model and its current
        // tab a.
        selector.closeTab(c);
        assertFalse(selector.isIncognito());
        assertSame(a, selector.getCurrentTab());

        // Index 1 of the normal model is b, and removing it moves the selection back to a.
        TabModelUtils.selectTab(selector.getTabModel(), 1);
        assertSame(b, selector.getCurrentTab());
        assertSame(b, selector.getTab(selector.getCurrentTabId()));
        TabModelUtils.removeTab(selector.getTabModel(), 1);
        assertSame(a, selector.getCurrentTab());

        // A tab destroyed from outside leaves the model; the last one is replaced by a new tab.
        a.destroy();
        // b was already removed, so the new tab page replaces a instead of joining it, which
        // leaves the count at 1.
        assertEquals(1, selector.getTotalCount());
        assertTrue(selector.getCurrentTab().isNewTabPage());
    }

    @Test
    public void savedTabsAreRestored() {
        TabModelImpl selector = new TabModelImpl(activity, 0);
        // a gets a second page so the restore can be checked to keep its history; the incognito
        // tab is opened but is not among the restored tabs.
        Tab a = selector.openTab("http://a.test/", TabLaunchType.FROM_EXTERNAL_APP, null, false);
        a.loadUrl("http://a.test/next");
        selector.openTab("http://b.test/", TabLaunchType.FROM_EXTERNAL_APP, null, false);
        selector.openTab("http://private.test/", TabLaunchType.FROM_EXTERNAL_APP, null, true);
        // Selecting index 0 of the normal model makes a the tab that is restored as current.
        TabModelUtils.selectTab(selector.getTabModel(false), 0);
        selector.saveTabs();

        TabModelImpl restored = new TabModelImpl(activity, 0);
        // A new selector on the same activity restores the two normal tabs. a is current with the
        // same id, its last page is reloaded, and its first page is reachable through goBack.
        restored.restoreTabs();
        assertEquals(2, restored.getTotalCount());
        Tab tab = restored.getCurrentTab();
        assertEquals(a.getTabId(), tab.getTabId());
        assertEquals("http://a.test/next", shadowOf((WebView) tab.getProviderView()).getLastLoadedUrl());
        tab.goBack();
        assertEquals("http://a.test/", tab.getUrl());
        assertEquals("http://b.test/", restored.getTabModel(false).getTab(1).getUrl());

        // clearSavedTabs removes the stored tabs, so a later restore finds none.
        restored.clearSavedTabs();
        TabModelImpl empty = new TabModelImpl(activity, 0);
        empty.restoreTabs();
        assertEquals(0, empty.getTotalCount());
    }
}
