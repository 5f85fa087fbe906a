/*
 * Robolectric test of ThemeActivity. The grid must hold one cell per theme from DataProvider's
 * theme provider, with a marker view visible on the first cell. Clicking the second cell must save
 * that cell's tag as the theme, add code 264 to env.codes, and move the marker from the first cell
 * to the second.
 */
package com.vs.browser.settings.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnevia.lite.browser.R;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeActivityTest {

    @Test
    public void choosingAThemeSavesItAndPostsRecolour() throws Exception {
        TestEnv env = TestEnv.start();
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        RecyclerView grid = activity.findViewById(android.R.id.list);
        assertEquals(DataProvider.getInstance().getThemeProvider().getThemes().size(), grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, TestEnv.row(grid, 0).findViewById(R.id.jq).getVisibility());

        View second = TestEnv.row(grid, 1);
        second.performClick();
        // The saved theme is compared with the clicked cell's tag, so each cell's tag must hold
        // its theme value.
        assertEquals(second.getTag(), DataProvider.getInstance().getSettings().getTheme());
        assertTrue(env.codes.contains(264));
        assertEquals(View.VISIBLE, TestEnv.row(grid, 1).findViewById(R.id.jq).getVisibility());
        assertEquals(View.GONE, TestEnv.row(grid, 0).findViewById(R.id.jq).getVisibility());
        env.stop();
    }
}
