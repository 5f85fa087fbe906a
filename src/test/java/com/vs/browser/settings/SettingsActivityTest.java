/*
 * Robolectric test of SettingsActivity across DataProvider's Settings, CoreManager's IWebSettings
 * and DownloadSettings, all set up before the activity is built. The test clicks rows and checks
 * the stored setting and, for some rows, the code that env collected. It picks items from the
 * dialogs that set the font size and the rotation, checking both the saved number and the row's
 * label. Through confirm dialogs it clears history and restores defaults, after which labels,
 * settings and a toggle must be back at their starting values.
 */
package com.vs.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.lite.browser.R;
import com.vs.browser.TestEnv;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.browser.downloadprovider.settings.DownloadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    /**
     * Finds the row by id, then the value label inside it, so each row checked this way must carry
     * that label.
     */
    private static String value(SettingsActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.n6)).getText().toString();
    }

    @Test
    public void rowsSaveTheirSettingPostTheirEventAndRestoreDefaults() throws Exception {
        TestEnv env = TestEnv.start("com.vs.browser.core.CoreManager", "com.vs.browser.core.impl.settings.SharedPrefsWebSettings");
        CoreManager.init(RuntimeEnvironment.getApplication(), 0);
        DownloadSettings.getInstance().initPreferences(RuntimeEnvironment.getApplication());
        Settings settings = DataProvider.getInstance().getSettings();
        IWebSettings web = CoreManager.getInstance().getSettings();
        // Set before the activity is built; the test then expects a toggle unchecked at start and
        // checked again after defaults are restored.
        web.setResourcesSniffer(false);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Normal", value(activity, R.id.k7));
        assertEquals("1.0", value(activity, R.id.jr));
        assertFalse(((ToggleButton) activity.findViewById(R.id.kn).findViewById(R.id.m_)).isChecked());

        activity.findViewById(R.id.jv).performClick();
        assertFalse(settings.isAutoHideToolbar());
        // Each click is expected both to change the stored value and to add its own code to
        // env.codes.
        assertTrue(env.codes.contains(256));
        activity.findViewById(R.id.k8).performClick();
        assertTrue(web.isForceZoom());
        assertTrue(env.codes.contains(265));
        activity.findViewById(R.id.kj).performClick();
        assertFalse(web.getSaveFormData());

        activity.findViewById(R.id.k7).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Dialog position 4 must store font size 4 and change the label from Normal to Larger, so
        // the row's label is refreshed after the choice.
        TestEnv.row(dialog.getRecyclerView(), 4).performClick();
        assertEquals(4, web.getFontSize());
        assertEquals("Larger", value(activity, R.id.k7));

        activity.findViewById(R.id.ki).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Position 2 must store rotation 2, shown as Portrait, and add code 258.
        TestEnv.row(dialog.getRecyclerView(), 2).performClick();
        assertEquals(2, settings.getRotation());
        assertEquals("Portrait", value(activity, R.id.ki));
        assertTrue(env.codes.contains(258));

        // One visit is recorded first, so an empty history afterwards shows the clear ran rather
        // than that nothing was ever stored.
        BrowserDatabase.getInstance().recordVisit("t", "http://t.example/");
        activity.findViewById(R.id.jy).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(BrowserDatabase.getInstance().getHistory().isEmpty());

        activity.findViewById(R.id.kg).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the reset the font size label is Normal again and the toolbar setting turned off
        // earlier is back on.
        assertEquals("Normal", value(activity, R.id.k7));
        assertTrue(settings.isAutoHideToolbar());
        assertTrue(((ToggleButton) activity.findViewById(R.id.kn).findViewById(R.id.m_)).isChecked());
        env.stop();
    }
}
