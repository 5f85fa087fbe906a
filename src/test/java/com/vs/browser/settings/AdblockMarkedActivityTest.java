/*
 * Robolectric test of AdblockMarkedActivity. Three adblock rules for two hosts are stored through
 * DatabaseManager, and the list must show one row per host with its rule count, the host with two
 * rules first. Clicking a view inside that first row must remove the host from the adapter and
 * from the database, leaving only the other host.
 */
package com.vs.browser.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.browser.TestEnv;
import com.vs.browser.database.DatabaseManager;
import com.vs.browser.dataprovider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdblockMarkedActivityTest {

    @Test
    public void listsMarkedHostsWithCountsAndDeletesOne() throws Exception {
        TestEnv.start();
        DatabaseManager db = DataProvider.getInstance().getDatabase();
        // Two rules share this host, so grouping by host gives two rows, the first labelled "2
        // rules".
        db.addAdblockRule("ads.example", "{\"selector\":\"#a\"}");
        db.addAdblockRule("ads.example", "{\"selector\":\"#b\"}");
        db.addAdblockRule("pop.example", "{\"selector\":\"#c\"}");

        AdblockMarkedActivity activity = Robolectric.setupActivity(AdblockMarkedActivity.class);
        RecyclerView list = activity.findViewById(android.R.id.list);
        View first = TestEnv.row(list, 0);
        assertEquals("ads.example", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("2 rules", ((TextView) first.findViewById(R.id.n6)).getText().toString());

        first.findViewById(R.id.cv).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // A fresh database read is checked as well as the adapter, so removing the row only from
        // the screen would fail here.
        assertEquals("pop.example", db.loadAdblockMarkAds().get(0).getHost());
        assertEquals(1, db.loadAdblockMarkAds().size());
    }
}
