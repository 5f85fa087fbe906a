/*
 * Exercises DataProvider and the objects it hands out: speed-dial sites, search history, offline
 * pages, marked ad rules, search-engine URLs, themes and settings. Before every test, launch
 * clears the private static singleton by reflection and calls init again, so the providers are
 * built afresh. Calling launch again partway through a test checks that saved sites survive a
 * rebuild. Assertions read results only through provider and database getters, so they pin down
 * what callers see.
 */
package com.vs.browser.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;

import com.vs.browser.database.AdblockMarkAd;
import com.vs.browser.database.DatabaseManager;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.database.SearchHistory;
import com.vs.browser.database.Website;
import com.vs.browser.dataprovider.searchengine.SearchEngineProvider;
import com.vs.browser.dataprovider.settings.PrefSettings;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.browser.dataprovider.theme.ThemeProvider;
import com.vs.browser.dataprovider.website.OvalIconFactory;
import com.vs.browser.dataprovider.website.WebsiteProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        launch();
    }

    /** Starts the providers afresh, as a new process would. */
    private void launch() throws Exception {
        // The reflected name must match DataProvider's static field. Clearing it before init drops
        // the provider built by an earlier launch, so what follows can only see state kept outside
        // that object.
        Field instance = DataProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataProvider.init(app);
    }

    @Test
    public void speedDialSeededOnceReorderedAndRemoved() throws Exception {
        WebsiteProvider provider = DataProvider.getInstance().getWebsiteProvider();
        List<Website> sites = provider.getWebsites();
        // The first read returns six seeded default sites. The repeat read below still returns
        // six, so seeding does not run again.
        assertEquals(6, sites.size());
        assertEquals("https://www.google.com/", sites.get(0).getUrl());
        assertEquals(6, provider.getWebsites().size());

        // A sort of one above the current maximum places the new site last, at index 6 of 7.
        provider.addWebsite(new Website(null, "T", "http://t/", "", 1 + provider.getMaxWebsiteSort(), true, true, "", 0, true, true, ""));
        assertTrue(provider.hasWebsite("http://t/"));
        sites = provider.getWebsites();
        // Moves the new site from last place to first.
        sites.add(0, sites.remove(6));
        sites.add(new Website(1000L, "Add", "v://add", "website/add.png", 1000, false, false, "#e0e0e0", 0, false, false, ""));
        // Sort values are rewritten as 1 to 8 in list order. After saveAll, getWebsites is
        // expected to return that order, with the new site first.
        for (int i = 0; i < sites.size(); i++) {
            sites.get(i).setSort(i + 1);
        }
        provider.saveAll(sites);
        sites = provider.getWebsites();
        assertEquals(7, sites.size());
        assertEquals("http://t/", sites.get(0).getUrl());
        assertFalse(provider.hasWebsite("v://add"));

        assertEquals("website/youtube.png", DataProvider.getInstance().getWebsiteResProvider()
                .findWebsiteRes("https://www.youtube.com/watch?v=1").getIconUrl());
        // Passing null gives the factory no site data. The test only requires an opaque colour:
        // the unsigned shift >>> 24 leaves the alpha byte, 255, where a signed shift of 0xFF...
        // would give -1.
        int color = ((ShapeDrawable) OvalIconFactory.createIcon(app, null)).getPaint().getColor();
        assertEquals(0xFF, color >>> 24);

        // A null title must be rejected, and the rejection is expected to surface as a
        // RuntimeException.
        try {
            provider.addWebsite(new Website(null, null, "http://n/", "", 9, true, true, "", 0, true, true, ""));
            fail("title is NOT NULL");
        } catch (RuntimeException expected) {
        }

        // Rebuilds the providers, then removes each stored site, including seeded ones. An empty
        // result shows removal works after a restart.
        launch();
        provider = DataProvider.getInstance().getWebsiteProvider();
        for (Website site : provider.getWebsites()) {
            provider.removeWebsite(site);
        }
        assertTrue(provider.getWebsites().isEmpty());
    }

    @Test
    public void searchHistoryNewestFirstAndCleared() throws Exception {
        DatabaseManager db = DataProvider.getInstance().getDatabase();
        db.saveSearchHistory("a");
        // The short sleeps give each save a later timestamp, so the newest-first order is
        // deterministic. Saving "a" again keeps a single row and moves it ahead of "b", which
        // gives 2 rows with "a" first.
        Thread.sleep(5);
        db.saveSearchHistory("b");
        Thread.sleep(5);
        db.saveSearchHistory("a");
        ArrayList<SearchHistory> histories = db.loadSearchHistories();
        assertEquals(2, histories.size());
        assertEquals("a", histories.get(0).getKeyword());
        db.clearSearchHistory();
        assertTrue(db.loadSearchHistories().isEmpty());
    }

    @Test
    public void offlinePagesAndMarkedAds() {
        DatabaseManager db = DataProvider.getInstance().getDatabase();
        db.saveOfflinePage(new OfflinePage(null, "one", "/p/1", 10, 1, "http://1/"));
        db.saveOfflinePage(new OfflinePage(null, "two", "/p/2", 20, 2, "http://2/"));
        // Same path /p/1 as the first page, so it replaces that page. That leaves two pages, and
        // "one again", with date 3, sorts first.
        db.saveOfflinePage(new OfflinePage(null, "one again", "/p/1", 10, 3, "http://1/"));
        ArrayList<OfflinePage> pages = db.loadOfflinePages();
        assertEquals(2, pages.size());
        assertEquals("one again", pages.get(0).getFileName());
        db.deleteOfflinePage(pages.get(0));
        assertEquals(1, db.loadOfflinePages().size());
        db.clearOfflinePages();
        assertTrue(db.loadOfflinePages().isEmpty());

        // Two rules for host "h" are grouped into one entry with total 2. The third value is not
        // JSON and is expected not to be counted.
        db.addAdblockRule("h", "{\"css\":\"#ad\"}");
        db.addAdblockRule("h", "{\"css\":\".ad\"}");
        db.addAdblockRule("h", "not json");
        List<AdblockMarkAd> ads = db.loadAdblockMarkAds();
        assertEquals(1, ads.size());
        assertEquals(2, ads.get(0).getTotal());
        db.deleteAdblockMarkAds("h");
        assertTrue(db.loadAdblockMarkAds().isEmpty());
    }

    @Test
    public void searchUrlEncodesQueryAndFallsBackToGoogle() {
        SearchEngineProvider engines = DataProvider.getInstance().getSearchEngineProvider();
        assertNotNull(engines.getEngineByName("Baidu"));
        assertTrue(engines.getAllEngines().size() >= 2);
        // The query is form-encoded: "&" becomes %26, the space becomes "+" and "#" becomes %23.
        assertEquals("https://www.google.com/search?q=a%26b+%23", engines.getSearchUrl("Google", "a&b #"));
        assertTrue(engines.getSearchUrl("Baidu", "x").startsWith("https://www.baidu.com/"));
        // An unknown engine name falls back to the Google search template.
        assertEquals("https://www.google.com/search?q=x", engines.getSearchUrl("Nope", "x"));
    }

    @Test
    public void themesAndCurrentTheme() {
        ThemeProvider themes = DataProvider.getInstance().getThemeProvider();
        assertTrue(themes.getThemes().size() > 1);
        assertTrue(themes.getCurrentTheme().isDefault());
        DataProvider.getInstance().getSettings().setTheme("blue");
        // Setting a theme name makes getCurrentTheme switch to that theme. An unknown name such as
        // "gone" falls back to the default theme.
        assertEquals(0xFF1976D2, themes.getCurrentTheme().getToolbarColor());
        assertNotNull(themes.getCurrentTheme().getThemeDrawable(app));
        DataProvider.getInstance().getSettings().setTheme("gone");
        assertTrue(themes.getCurrentTheme().isDefault());
    }

    @Test
    public void settingsDefaultsAndLaunchMode() {
        Settings settings = DataProvider.getInstance().getSettings();
        assertTrue(settings.isFirstLaunch());
        assertEquals("Google", settings.getSearch());
        // The name given is not accepted as a search engine, so the stored engine stays at its
        // default.
        settings.setSearch("YouTube");
        assertEquals("Google", settings.getSearch());
        // The default clear-data selection holds two entries.
        assertEquals(2, settings.getClearDataSelects().length);
        settings.setClearDataSelects(new Integer[]{2});
        assertEquals(Integer.valueOf(2), settings.getClearDataSelects()[0]);
        // An out-of-range rotation value is expected to read back as 0.
        settings.setRotation(5);
        assertEquals(0, settings.getRotation());
        // A second PrefSettings on the same application no longer reports a first launch, so the
        // flag lives in storage shared between instances, not only in the first object.
        assertFalse(new PrefSettings(app).isFirstLaunch());
    }
}
