/*
 * handleSslError takes the authority from the error's URL, a SHA-256 fingerprint of the
 * certificate and a bitmask of the error types, then asks BrowserDatabase for a saved policy.
 * Policy 1 proceeds and policy 2 cancels, each with a snackbar. Any other value opens a
 * non-cancelable warning dialog that can open showCertificateDialog, and whose buttons resolve the
 * handler and, if asked, save the choice under the same authority, bits and fingerprint.
 * getErrorBits produces the bitmask that buildErrorMessage reads and the database stores.
 */
package com.vs.browser.core.impl.ssl;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.browser.core.AppResources;
import com.vs.browser.core.db.BrowserDatabase;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns WebView SSL errors into user dialogs and remembered per-authority decisions, each for one
 * certificate and set of errors.
 */
public class SslErrorHelper {

    /**
     * Receives true right after the handler proceeds and false right after it cancels, on both the
     * saved-policy path and the dialog path.
     */
    public interface SslDecisionListener {
        void onDecision(boolean isAccepted);
    }

    /**
     * Maps each SslError flag to its own fixed bit, from 1 to 32, so stored policies and
     * buildErrorMessage use this numbering rather than the platform constants; an untrusted and
     * expired certificate gives 1 | 4 = 5.
     */
    public static int getErrorBits(SslError error) {
        int result = 0;
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            result |= 1;
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            result |= 2;
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            result |= 4;
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            result |= 8;
        }
        if (error.hasError(SslError.SSL_INVALID)) {
            result |= 16;
        }
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            result |= 32;
        }
        return result;
    }

    /**
     * Builds a vertical row with the label above the value; the top padding is 15 raw pixels.
     */
    private static LinearLayout createInfoRow(final Activity activity, int labelResId, String value) {
        String label = activity.getString(labelResId);
        LinearLayout row = new LinearLayout(activity);
        row.removeAllViews();
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, (int) (15), 0, 0);
        TextView txtLabel = new TextView(activity);
        txtLabel.setText(label);
        TextView txtValue = new TextView(activity);
        txtValue.setText(value);
        row.addView(txtLabel);
        row.addView(txtValue);
        return row;
    }

    /**
     * Emits one localized line per set bit, in order from bit 1 to bit 32, joined by "<br/>" for
     * Html.fromHtml: errors = 5 yields the untrusted text, "<br/>", then the expired text. Bits 8
     * and 16 both append the ssl_invalid text, and 0 gives an empty string.
     */
    private static String buildErrorMessage(final Context context, int errors) {
        StringBuilder errorBuilder = new StringBuilder();
        if ((errors & 1) == 1) {
            errorBuilder.append(context.getString(AppResources.string.ssl_untrusted));
        }
        if ((errors & 2) == 2) {
            if (errorBuilder.length() > 0) {
                errorBuilder.append("<br/>");
            }
            errorBuilder.append(context.getString(AppResources.string.ssl_idmismatch));
        }
        if ((errors & 4) == 4) {
            if (errorBuilder.length() > 0) {
                errorBuilder.append("<br/>");
            }
            errorBuilder.append(context.getString(AppResources.string.ssl_expired));
        }
        if ((errors & 8) == 8) {
            if (errorBuilder.length() > 0) {
                errorBuilder.append("<br/>");
            }
            errorBuilder.append(context.getString(AppResources.string.ssl_invalid));
        }
        if ((errors & 16) == 16) {
            if (errorBuilder.length() > 0) {
                errorBuilder.append("<br/>");
            }
            errorBuilder.append(context.getString(AppResources.string.ssl_invalid));
        }
        if ((errors & 32) == 32) {
            if (errorBuilder.length() > 0) {
                errorBuilder.append("<br/>");
            }
            errorBuilder.append(context.getString(AppResources.string.ssl_date_invalid));
        }
        return errorBuilder.toString();
    }

    /**
     * Rebuilds the X.509 certificate from the bytes SslCertificate.saveState stores under
     * "x509-certificate" and digests its full encoding with the given algorithm. A missing bundle
     * or missing bytes, or any exception, gives an empty string.
     */
    private static String getCertificateFingerprint(final SslCertificate cert, final String algorithm) {
        final Bundle state = SslCertificate.saveState(cert);

        if (state != null) {
            byte[] bytes = state.getByteArray("x509-certificate");

            if (bytes != null) {
                try {
                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                    Certificate x509Cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    byte[] publicKey = messageDigest.digest(x509Cert.getEncoded());
                    return toHexFingerprint(publicKey);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Emits two hex digits per byte, high nibble first; masking with 0x0f drops the sign extension
     * of negative bytes. Bytes {0x0A, 0xFF} give "0A:FF:", whose trailing colon is removed and
     * which is already upper case. An empty array gives "".
     */
    private static String toHexFingerprint(byte[] bytes) {
        int len = bytes.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append(Integer.toHexString((bytes[i] >> 4) & 0x0f));
            builder.append(Integer.toHexString(bytes[i] & 0x0f));
            builder.append(':');
        }
        if (builder.length() > 1) builder.deleteCharAt(builder.length() - 1);
        return builder.toString().toUpperCase();
    }

    /**
     * Does nothing for a null certificate. Sections list only the names that are present, while
     * the fingerprint heading appears only when a SHA-1 fingerprint was computed.
     */
    public static void showCertificateDialog(final Activity activity, SslCertificate certificate, int titleResId, int iconResId, String message) {
        if (certificate != null) {
            View view = LayoutInflater.from(activity).inflate(AppResources.layout.dlg_ssl_certificate, null);
            TextView certificateText = (TextView) view.findViewById(AppResources.id.certificate_info);
            // An empty message hides the info text instead of showing a blank line.
            if (TextUtils.isEmpty(message))
                certificateText.setVisibility(View.GONE);
            else
                certificateText.setText(message);
            TextView issuedToText = (TextView) view.findViewById(AppResources.id.issued_to);
            LinearLayout issuedToLayout = (LinearLayout) view.findViewById(AppResources.id.layout_issued_to);
            TextView issuedByText = (TextView) view.findViewById(AppResources.id.issued_by);
            LinearLayout issuedByLayout = (LinearLayout) view.findViewById(AppResources.id.layout_issued_by);
            TextView validText = (TextView) view.findViewById(AppResources.id.valid_to);
            LinearLayout validDatesLayout = (LinearLayout) view.findViewById(AppResources.id.layout_valid);
            TextView fingerPrintsText = (TextView) view.findViewById(AppResources.id.fingerprint);
            LinearLayout fingerPrintsLayout = (LinearLayout) view.findViewById(AppResources.id.layout_fingerprint);
            issuedToText.getPaint().setFakeBoldText(true);
            issuedByText.getPaint().setFakeBoldText(true);
            validText.getPaint().setFakeBoldText(true);
            fingerPrintsText.getPaint().setFakeBoldText(true);
            SslCertificate.DName certIssuedTo = certificate.getIssuedTo();
            SslCertificate.DName certIssuedBy = certificate.getIssuedBy();
            String certIssuedToCName = "";
            String certIssuedToOName = "";
            String certIssuedToUName = "";
            String certIssuedByCName = "";
            String certIssuedByOName = "";
            String certIssuedByUName = "";
            // A missing issued-to or issued-by name leaves its three fields empty, and the checks
            // below then add no rows for it.
            if (certIssuedTo != null) {
                certIssuedToCName = certIssuedTo.getCName();
                certIssuedToOName = certIssuedTo.getOName();
                certIssuedToUName = certIssuedTo.getUName();
            }
            if (certIssuedBy != null) {
                certIssuedByCName = certIssuedBy.getCName();
                certIssuedByOName = certIssuedBy.getOName();
                certIssuedByUName = certIssuedBy.getUName();
            }
            if (!TextUtils.isEmpty(certIssuedToCName))
                issuedToLayout.addView(createInfoRow(activity, AppResources.string.ssl_common_name, certIssuedToCName));
            if (!TextUtils.isEmpty(certIssuedToOName))
                issuedToLayout.addView(createInfoRow(activity, AppResources.string.ssl_organization, certIssuedToOName));
            if (!TextUtils.isEmpty(certIssuedToUName))
                issuedToLayout.addView(createInfoRow(activity, AppResources.string.ssl_organization_unit, certIssuedToUName));
            if (!TextUtils.isEmpty(certIssuedByCName))
                issuedByLayout.addView(createInfoRow(activity, AppResources.string.ssl_common_name, certIssuedByCName));
            if (!TextUtils.isEmpty(certIssuedByOName))
                issuedByLayout.addView(createInfoRow(activity, AppResources.string.ssl_organization, certIssuedByOName));
            if (!TextUtils.isEmpty(certIssuedByUName))
                issuedByLayout.addView(createInfoRow(activity, AppResources.string.ssl_organization_unit, certIssuedByUName));
            Date validNotAfterDate = certificate.getValidNotAfterDate();
            Date validNotBeforeDate = certificate.getValidNotBeforeDate();
            // Both validity dates are shown in yyyy-MM-dd form, with the start date first.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            validDatesLayout.addView(createInfoRow(activity, AppResources.string.certificate_time, simpleDateFormat.format(validNotBeforeDate)));
            validDatesLayout.addView(createInfoRow(activity, AppResources.string.valid_until, simpleDateFormat.format(validNotAfterDate)));
            String sha1 = getCertificateFingerprint(certificate, "SHA-1");
            String sha256 = getCertificateFingerprint(certificate, "SHA-256");
            // The SHA-256 row is added only inside the SHA-1 branch, so a certificate whose SHA-1
            // fingerprint fails shows no fingerprints at all.
            if (!TextUtils.isEmpty(sha1)) {
                fingerPrintsText.setVisibility(View.VISIBLE);
                fingerPrintsLayout.addView(createInfoRow(activity, AppResources.string.sha1_fingerprint, sha1));
                if (!TextUtils.isEmpty(sha256)) {
                    fingerPrintsLayout.addView(createInfoRow(activity, AppResources.string.sha256_fingerprint, sha256));
                }
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            // Passing -1 leaves out the icon or the title.
            if (iconResId != -1)
                builder.iconRes(iconResId);
            if (titleResId != -1)
                builder.title(titleResId);

            // Wraps the custom view in a scroll view, since the certificate details can be taller
            // than the screen.
            builder.customView(view, true);

            builder.positiveText(AppResources.string.confirm).cancelable(true).show();
        }
    }

    /**
     * Returns true when the dialog was shown and the handler waits for a button press, and false
     * when a saved policy has already resolved it.
     */
    public static boolean handleSslError(final Activity activity, boolean useDarkTheme, final SslErrorHandler handler, final SslError error, final SslDecisionListener listener) {
        String authority;
        Context context = activity.getApplicationContext();
        // If the URL is malformed, this placeholder becomes the authority and shouldReport stays
        // false, so the lookup is skipped and the dialog always appears; a remembered choice is
        // still saved under the placeholder.
        authority = context.getResources().getString(AppResources.string.unknown_autority);
        boolean shouldReport = false;
        try {
            URL url = new URL(error.getUrl());
            authority = url.getAuthority();
            shouldReport = true;
        } catch (MalformedURLException e) {
            // keep the placeholder authority
        }
        int policy = 0;
        // Computed once so the lookup and any saved policy both use the same SHA-256 fingerprint.
        final String cert = getCertificateFingerprint(error.getCertificate(), "SHA-256");
        if (shouldReport) {
            // Sends the authority, the error bits and the fingerprint, the same three values the
            // dialog later passes to setSslExceptionPolicy.
            policy = BrowserDatabase.getInstance().getSslExceptionStatus(authority, getErrorBits(error), cert);
        }
        // Check if the user has set a policy about this error
        boolean shouldShowSSLErrorDialog = true;
        // 1 proceeds and 2 cancels, both without a dialog; 0 or any other value falls through to
        // the dialog.
        switch (policy) {
            case 1:
                shouldShowSSLErrorDialog = false;
                // The handler is resolved before the listener is told and before the snackbar
                // appears.
                handler.proceed();
                if (listener != null)
                    listener.onDecision(true);
                Snackbar.make(activity.getWindow().getDecorView(),
                        String.format(activity.getResources().getString(AppResources.string.SslExceptionAccessAllowedByUserToast), authority),
                        Snackbar.LENGTH_SHORT).show();
                break;
            case 2:
                shouldShowSSLErrorDialog = false;
                handler.cancel();
                if (listener != null)
                    listener.onDecision(false);
                Snackbar.make(activity.getWindow().getDecorView(),
                        String.format(activity.getResources().getString(AppResources.string.SslExceptionAccessDisallowedByUserToast), authority),
                        Snackbar.LENGTH_SHORT).show();
                break;

        }
        // Popup all the information about the error
        if (shouldShowSSLErrorDialog) {
            // Set up the summary information for the alert dialog
            final int codes = getErrorBits(error);
            // Html.fromHtml turns each "<br/>" into a line break; the text is kept after toString,
            // but its styling is dropped.
            StringBuilder summary = new StringBuilder().append(Html.fromHtml(buildErrorMessage(context, codes)));

            // The warning view is inflated with the application context, not the activity.
            View view = LayoutInflater.from(context).inflate(AppResources.layout.dlg_ssl_warning, null);
            TextView txtContent = (TextView) view.findViewById(AppResources.id.content);
            txtContent.setText(summary.toString());
            // Opening the certificate details leaves the warning dialog and its handler waiting
            // for a choice.
            view.findViewById(AppResources.id.btn_certificate_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCertificateDialog(activity, error.getCertificate(),
                            AppResources.string.dialog_ssl_title,
                            AppResources.drawable.icon_security_warning, "");
                }
            });

            final CheckBox remember = (CheckBox) view.findViewById(AppResources.id.remember_choice);
            // A final copy of the authority, so the button callback can save the policy under it.
            final String host = authority;
            // Show the dialog
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            (useDarkTheme ? builder.theme(Theme.DARK) : builder.theme(Theme.LIGHT))
                    .iconRes(AppResources.drawable.icon_security_warning)
                    .title(AppResources.string.dialog_ssl_title)
                    .customView(view, false)
                    .positiveText(AppResources.string.Continue)
                    .negativeText(AppResources.string.cancel)
                    .cancelable(false)
                    .autoDismiss(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The handler is always resolved before the dialog closes. A policy is
                            // saved only when the remember box is checked, and it records the
                            // current error bits and certificate with the user's choice.
                            if (which == DialogAction.POSITIVE) {
                                // With cancelable(false) and autoDismiss(false), back presses and
                                // outside touches do nothing, so only these two branches close the
                                // dialog.
                                handler.proceed();
                                if (listener != null)
                                    listener.onDecision(true);
                                dialog.dismiss();
                                if (remember.isChecked()) {
                                    BrowserDatabase.getInstance()
                                            .setSslExceptionPolicy(host, codes, cert, true);
                                }
                            } else if (which == DialogAction.NEGATIVE) {
                                handler.cancel();
                                if (listener != null)
                                    listener.onDecision(false);
                                dialog.dismiss();
                                if (remember.isChecked()) {
                                    BrowserDatabase.getInstance()
                                            .setSslExceptionPolicy(host, codes, cert, false);
                                }
                            }
                        }
                    }).show();
            // The decision is still pending on the dialog at this point.
            return true;
        }
        // Reached only when policy 1 or 2 has already resolved the handler.
        return false;
    }
}
