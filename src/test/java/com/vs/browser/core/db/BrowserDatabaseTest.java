/*
 * Walks one BrowserDatabase instance through bookmarks, history, favicons, stored SSL exception
 * choices and geolocation permissions. Everything runs in one test because each step relies on the
 * rows the earlier steps leave.
 */
package com.vs.browser.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserDatabaseTest {

    @Test
    public void bookmarksHistoryAndChoices() {
        BrowserDatabase db = BrowserDatabase.getInstance();
        // init binds the shared instance to this test's application before any query runs.
        db.init(RuntimeEnvironment.getApplication());

        Bookmark b = new Bookmark(null, "A", "http://a/", 1, 1L, 1L, true, null, 0L, 0, 0);
        db.insertBookmark(b);
        assertTrue(db.isBookmarked("http://a/"));
        // The bookmark was built with a null id and its id is read after insertion, so
        // insertBookmark is expected to fill in the id on the object it is passed.
        Bookmark read = db.getBookmarkById(b.getId());
        read.setTitle("B");
        db.updateBookmark(read);
        assertEquals("B", db.getAllBookmarks().get(0).getTitle());

        // A favicon stored before the visit is still attached to the history entry recorded
        // afterwards.
        db.setFavicon("http://icon-first/", new byte[]{7});
        db.recordVisit("I", "http://icon-first/");
        assertEquals(7, db.getHistory().get(0).getFavicon()[0]);
        db.clearHistory();
        db.recordVisit("H", "http://h/");
        db.recordVisit("H2", "http://h/");
        db.recordVisit("A", "http://a/");
        db.setFavicon("http://h/", new byte[]{1});
        ArrayList<Bookmark> history = db.getHistory();
        assertEquals(2, history.size());
        Bookmark top = db.getRecentBookmarks(1).get(0);
        assertEquals("H2", top.getTitle());
        assertEquals(1, top.getFavicon().length);
        // Both rows were just recorded, so deleteOldHistory(60) is expected to keep them.
        db.deleteOldHistory(60);
        assertEquals(2, db.getHistory().size());
        db.clearHistory();
        assertTrue(db.getHistory().isEmpty());
        // Clearing history leaves bookmarks untouched; only deleteBookmarkById removes one.
        assertFalse(db.getAllBookmarks().isEmpty());
        db.deleteBookmarkById(b.getId());
        assertNull(db.getBookmarkById(b.getId()));

        // An unseen host, error and certificate give status 0, and storing a declined choice for
        // that same triple changes it to 2.
        assertEquals(0, db.getSslExceptionStatus("h", 3, "c"));
        db.setSslExceptionPolicy("h", 3, "c", false);
        assertEquals(2, db.getSslExceptionStatus("h", 3, "c"));
        db.setGeolocationPermission("o", true);
        assertEquals(1, db.getGeolocationStatus("o"));
        // clearGeolocations returns the origin to 0, the status of an origin that was never
        // stored.
        db.clearGeolocations();
        assertEquals(0, db.getGeolocationStatus("o"));
    }
}
