package com.vs.browser.core.impl.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.browser.core.AppResources;
import com.vs.browser.core.TestCore;
import com.vs.browser.core.db.BrowserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SslErrorHelperTest {
    private final StringBuilder decisions = new StringBuilder();

    private SslErrorHandler handler() {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                decisions.append("proceed ");
            }

            @Override
            public void cancel() {
                decisions.append("cancel ");
            }
        };
    }

    @Test
    public void rememberedChoiceIsAppliedWithoutAsking() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SslCertificate cert = new SslCertificate("CN=bad.test", "CN=ca.test", new Date(0), new Date());
        SslError error = new SslError(SslError.SSL_UNTRUSTED, cert, "https://bad.test/page");

        assertTrue(SslErrorHelper.handleSslError(activity, false, handler(), error, null));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.getCustomView().findViewById(AppResources.id.remember_choice)).setChecked(true);
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", decisions.toString());
        assertEquals(2, BrowserDatabase.getInstance().getSslExceptionStatus("bad.test"));

        assertFalse(SslErrorHelper.handleSslError(activity, false, handler(), error, null));
        assertEquals("cancel cancel ", decisions.toString());

        BrowserDatabase.getInstance().setSslExceptionPolicy("bad.test", SslErrorHelper.getErrorBits(error), true);
        assertFalse(SslErrorHelper.handleSslError(activity, false, handler(), error, null));
        assertEquals("cancel cancel proceed ", decisions.toString());
    }
}
