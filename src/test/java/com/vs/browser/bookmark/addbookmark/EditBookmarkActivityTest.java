/*
 * Tests the add/edit bookmark screen and the quick-add dialog by going through BookmarkActions
 * from a plain host Activity. The host's shadow captures each started intent, and the test builds
 * the target activity from it. Results are checked in BrowserDatabase, in DataProvider's website
 * provider, and in the event codes TestEnv records. Each test resets providers through TestEnv and
 * initialises the database on the test application before opening any screen.
 */
package com.vs.browser.bookmark.addbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.vs.browser.TestEnv;
import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.dataprovider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditBookmarkActivityTest {

    @Test
    public void checksInputThenSavesToBookmarksAndSpeedDial() throws Exception {
        TestEnv env = TestEnv.start();
        BrowserDatabase.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.setupActivity(Activity.class);
        // This only records an intent on the host's shadow; the test builds EditBookmarkActivity
        // from it on the next lines.
        BookmarkActions.openNewBookmark(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        EditBookmarkActivity activity = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.edittext_name);
        EditText url = activity.findViewById(R.id.edittext_url);

        // With both fields empty, done sets an error on the name. With a name but "not a url", it
        // sets an error on the URL, and the screen stays open in both cases.
        activity.findViewById(R.id.done).performClick();
        assertNotNull(name.getError());
        name.setText("Site");
        url.setText("not a url");
        activity.findViewById(R.id.done).performClick();
        assertNotNull(url.getError());
        assertFalse(activity.isFinishing());

        url.setText("http://site.example/");
        // Both targets are chosen before done: once done is clicked, the URL is in the bookmarks
        // and in the website provider, and code 514 has been posted.
        activity.findViewById(R.id.bookmark_addto_bookmark_layout).performClick();
        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(BrowserDatabase.getInstance().isBookmarked("http://site.example/"));
        assertTrue(DataProvider.getInstance().getWebsiteProvider().hasWebsite("http://site.example/"));
        assertTrue(env.codes.contains(514));

        // The first stored bookmark's id reopens that same record in edit mode with its current
        // title and URL.
        long id = BrowserDatabase.getInstance().getAllBookmarks().get(0).getId();
        BookmarkActions.startEditBookmark(host, id, "Site", "http://site.example/", null);
        activity = Robolectric.buildActivity(EditBookmarkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_name)).setText("Renamed");
        activity.findViewById(R.id.done).performClick();
        // Editing updates the record in place: the title changes, the count stays at 1, and code
        // 513 is posted.
        assertEquals("Renamed", BrowserDatabase.getInstance().getBookmarkById(id).getTitle());
        assertEquals(1, BrowserDatabase.getInstance().getAllBookmarks().size());
        assertTrue(env.codes.contains(513));
        // Unregistering stops the bus from calling this env after the test.
        env.stop();
    }

    @Test
    public void quickAddPutsThePageInBookmarksOrSpeedDial() throws Exception {
        TestEnv.start();
        BrowserDatabase.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.setupActivity(Activity.class);
        // Each call shows a new dialog; getLatestDialog returns the most recent one, so every step
        // acts on the dialog it has just opened.
        BookmarkActions.showQuickAddBookmark(host, "Page", "http://page.example/", null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bookmark_addto_bookmark_layout).performClick();
        assertTrue(BrowserDatabase.getInstance().isBookmarked("http://page.example/"));
        // Choosing the bookmark target also dismisses the dialog.
        assertFalse(dialog.isShowing());

        BookmarkActions.showQuickAddBookmark(host, "Page", "http://page.example/", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_addto_speeddial_layout).performClick();
        assertTrue(DataProvider.getInstance().getWebsiteProvider().hasWebsite("http://page.example/"));

        BookmarkActions.showQuickAddBookmark(host, "Page", "http://page.example/", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_bookmark).performClick();
        // The edit option opens the full editor through the host instead of saving from the
        // dialog.
        assertEquals(EditBookmarkActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
