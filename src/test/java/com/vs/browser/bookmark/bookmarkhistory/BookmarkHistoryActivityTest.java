/*
 * Tests the bookmark/history screen against rows seeded with add, where type 1 rows appear in the
 * bookmark list and type 0 rows in the history list. Rows are read through TestEnv.row, which lays
 * the list out first, so each read sees the adapter's current data. The first test covers opening
 * a row, refresh after an outside save, edit mode with batch delete, and clearing ticks. The
 * second covers date sections, expanding and collapsing them, and deleting from the long-click
 * menu.
 */
package com.vs.browser.bookmark.bookmarkhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vs.browser.TestEnv;
import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.history.FragmentHistory;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.commonview.popupmenu.ListPopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkHistoryActivityTest {

    /**
     * The URL is built from the title, and both date fields get the same value; the object passed
     * to insertBookmark is returned so a test can use its id.
     */
    private static Bookmark add(int type, String title, long date) {
        Bookmark b = new Bookmark(null, title, "http://" + title + ".example/", type, date, date, true, null, 0L, 0, 0);
        BrowserDatabase.getInstance().insertBookmark(b);
        return b;
    }

    /**
     * Returns the list view of the first attached fragment of the given type; if none is attached,
     * it fails with an AssertionError that names the type.
     */
    private static RecyclerView list(BookmarkHistoryActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void bookmarksOpenEditRefreshAndBatchDelete() throws Exception {
        TestEnv.start();
        BrowserDatabase.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        add(1, "a", 1L);
        Bookmark b = add(1, "b", 2L);
        BookmarkHistoryActivity activity = Robolectric.setupActivity(BookmarkHistoryActivity.class);
        RecyclerView list = list(activity, com.vs.browser.bookmark.bookmarkhistory.bookmark.FragmentBookmark.class);

        // "b" has date 2 and "a" has date 1, and clicking row 0 opens b's URL, so the newer
        // bookmark is listed first.
        TestEnv.row(list, 0).performClick();
        assertEquals("http://b.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // The save happens outside the list, and the next layout of row 0 shows the new title, so
        // the list reloads after a save.
        BookmarkActions.saveBookmark(activity, b.getId(), "renamed", "http://b.example/", null);
        assertEquals("renamed", ((TextView) TestEnv.row(list, 0).findViewById(R.id.title)).getText().toString());

        // The edit button enters edit mode, and the row click then ticks b; the delete label is
        // formatted with the tick count, here 1.
        activity.findViewById(R.id.bookmark_normal_layout).findViewById(R.id.edit).performClick();
        TestEnv.row(list, 0).performClick();
        Button delete = activity.findViewById(R.id.delete);
        assertEquals(String.format(activity.getString(R.string.bookmark_delete), 1), delete.getText().toString());
        delete.performClick();
        // After the delete, only "a" is left, both in the database and in the adapter.
        assertEquals(1, BrowserDatabase.getInstance().getAllBookmarks().size());
        assertEquals("a", BrowserDatabase.getInstance().getAllBookmarks().get(0).getTitle());
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.bookmark_normal_layout).findViewById(R.id.edit).performClick();
        // a row is ticked neither by the view of the deleted row nor by a tick of the last edit
        assertFalse(((CompoundButton) TestEnv.row(list, 0).findViewById(R.id.checkbox)).isChecked());
        TestEnv.row(list, 0).performClick();
        // In edit mode, back leaves edit mode instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.bookmark_edit_layout).getVisibility());
        // Entering edit mode again shows the earlier tick cleared.
        activity.findViewById(R.id.bookmark_normal_layout).findViewById(R.id.edit).performClick();
        assertFalse(((CompoundButton) TestEnv.row(list, 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void historySectionsAndDeleteAfterCollapse() throws Exception {
        TestEnv.start();
        BrowserDatabase.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        add(0, "today", now);
        // 3 * 24 * 3600 is int 259200; multiplying by 1000L makes it long 259200000 ms, so this
        // row is dated three days back.
        add(0, "old", now - 3 * 24 * 3600 * 1000L);
        BookmarkHistoryActivity activity = Robolectric.setupActivity(BookmarkHistoryActivity.class);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = list(activity, FragmentHistory.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits up to 100 rounds of 10 ms for history data to arrive, idling the main looper each
        // time so posted results are delivered.
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Today (expanded), its row, Yesterday, Earlier
        assertEquals(4, adapter.getItemCount());
        // The last of the four rows is the header titled with the two_days_ago string.
        assertEquals(activity.getString(R.string.two_days_ago), ((TextView) TestEnv.row(list, 3).findViewById(R.id.title)).getText().toString());

        // Clicking that header expands it and clicking Today collapses it, so the count stays 4:
        // three headers plus the old row at position 3.
        TestEnv.row(list, 3).performClick();
        TestEnv.row(list, 0).performClick();
        // Today, Yesterday, Earlier, its row
        assertEquals(4, adapter.getItemCount());
        View old = TestEnv.row(list, 3);
        assertTrue(old.performLongClick());
        // This takes the second fragment the manager holds as the history page; the private popup
        // menu is read by reflection, and the delete item is chosen for the long-clicked row.
        Fragment history = activity.getSupportFragmentManager().getFragments().get(1);
        Field menu = FragmentHistory.class.getDeclaredField("mPopupMenu");
        menu.setAccessible(true);
        ((ListPopupMenu) menu.get(history)).onItemClick(null, null, 1, R.id.bookmark_menu_delete);

        // Removing the only row under its header leaves three headers, and the database keeps only
        // "today".
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, BrowserDatabase.getInstance().getHistory().size());
        assertEquals("today", BrowserDatabase.getInstance().getHistory().get(0).getTitle());
        // Clicking Today expands it again, which puts its row at position 1.
        TestEnv.row(list, 0).performClick();
        assertEquals("http://today.example/", ((TextView) TestEnv.row(list, 1).findViewById(R.id.url)).getText().toString());
    }
}
