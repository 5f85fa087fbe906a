/*
 * Robolectric test of AboutActivity after TestEnv.start(): one click must start a chooser whose
 * wrapped intent is an ACTION_SENDTO with a mailto URI, and another must start an intent carrying
 * the home page address as its data and finish the activity.
 */
package com.vs.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calnevia.lite.browser.R;
import com.vs.browser.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

    @Test
    public void rowsMailAndOpenTheHomePage() throws Exception {
        TestEnv.start();
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        activity.findViewById(R.id.k4).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A chooser keeps the intent it offers in EXTRA_INTENT, so the mail intent is read from
        // there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.k_).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://homepage.example", open.getDataString());
        assertTrue(activity.isFinishing());
    }
}
