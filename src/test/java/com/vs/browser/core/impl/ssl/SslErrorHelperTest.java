/*
 * Checks that SslErrorHelper asks about a certificate error by dialog and, when remember is
 * ticked, applies the stored choice to a later identical error without asking. A remembered choice
 * is tied to the host, the certificate and the error type, so a different certificate or error on
 * the same host prompts again.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SslErrorHelperTest {
    /**
     * Logs each proceed or cancel in call order. Every handler this test creates shares it, so one
     * string shows the whole sequence of decisions.
     */
    private final StringBuilder decisions = new StringBuilder();

    /**
     * Builds a handler that only logs the decision, letting the test see what the helper did with
     * each error.
     */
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

    /**
     * Loads the JVM's default CA keystore and wraps the certificate under the alias at the given
     * position, so indexes 0 and 1 give two different stored entries without any test fixtures.
     */
    private static SslCertificate certificate(int index) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
        return new SslCertificate((X509Certificate) store.getCertificate(Collections.list(store.aliases()).get(index)));
    }

    @Test
    public void rememberedChoiceIsAppliedWithoutAsking() throws Exception {
        TestCore.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SslCertificate cert = certificate(0);
        SslError error = new SslError(SslError.SSL_UNTRUSTED, cert, "https://bad.test/page");

        // true means a dialog was shown. Ticking remember and pressing the negative button cancels
        // the request and stores that decision.
        assertTrue(SslErrorHelper.handleSslError(activity, false, handler(), error, null));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.getCustomView().findViewById(AppResources.id.remember_choice)).setChecked(true);
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Idling the main looper lets any posted dialog work finish before the log is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", decisions.toString());

        // false means no dialog was shown: the stored decline is applied directly and adds a
        // second cancel.
        assertFalse(SslErrorHelper.handleSslError(activity, false, handler(), error, null));
        assertEquals("cancel cancel ", decisions.toString());

        // Another certificate, or other errors, of the same host ask again.
        SslError other = new SslError(SslError.SSL_UNTRUSTED, certificate(1), "https://bad.test/page");
        // Both calls return true because neither the other certificate nor the expired error
        // matches the stored entry.
        assertTrue(SslErrorHelper.handleSslError(activity, false, handler(), other, null));
        SslError expired = new SslError(SslError.SSL_EXPIRED, cert, "https://bad.test/page");
        assertTrue(SslErrorHelper.handleSslError(activity, false, handler(), expired, null));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.getCustomView().findViewById(AppResources.id.remember_choice)).setChecked(true);
        // The positive button on the expired-error dialog proceeds and is remembered, so the
        // repeated call proceeds without a dialog. That gives the final sequence of two cancels
        // followed by two proceeds.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(SslErrorHelper.handleSslError(activity, false, handler(), expired, null));
        assertEquals("cancel cancel proceed proceed ", decisions.toString());
    }
}
