/*
 * Robolectric test of AdblockSettingsActivity against the IWebSettings from CoreManager. With the
 * blocked count set to 7 before start, the screen must show 7. Two clicks must each invert one
 * flag, ad blocking and its hint; the reset dialog's positive button must zero the count in the
 * settings and on screen and set RESULT_OK; and a last click must start AdblockMarkedActivity
 * while the activity stays open.
 */
package com.vs.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.lite.browser.R;
import com.vs.browser.TestEnv;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.settings.IWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdblockSettingsActivityTest {

    @Test
    public void togglesCounterResetAndMarkedAdsRow() throws Exception {
        TestEnv.start("com.vs.browser.core.CoreManager", "com.vs.browser.core.impl.settings.SharedPrefsWebSettings");
        CoreManager.init(RuntimeEnvironment.getApplication(), 0);
        IWebSettings web = CoreManager.getInstance().getSettings();
        web.setAdBlockCount(7L);
        // The starting flags are read rather than assumed, so the inversion checks hold whatever
        // the defaults are.
        boolean adBlock = web.isAdBlock();
        boolean hint = web.isAdBlockHint();
        AdblockSettingsActivity activity = Robolectric.setupActivity(AdblockSettingsActivity.class);
        TextView count = activity.findViewById(R.id.a5);
        assertEquals("7", count.getText().toString());

        activity.findViewById(R.id.ju).performClick();
        activity.findViewById(R.id.jt).performClick();
        assertEquals(!adBlock, web.isAdBlock());
        assertEquals(!hint, web.isAdBlockHint());

        activity.findViewById(R.id.d6).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The count is checked both in the settings and in the label captured at start, so the
        // same label must be updated in place.
        assertEquals(0L, web.getAdBlockCount());
        assertEquals("0", count.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.kb).performClick();
        assertEquals(AdblockMarkedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
}
