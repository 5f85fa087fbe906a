/*
 * Builds a dialog with a host and realm message above user name and password fields, and reports
 * the outcome to the IHttpAuthHandler. The OK button calls proceed with the typed values; the
 * cancel button and cancelling the dialog both call cancel.
 */
package com.vs.browser.core.impl.httpauth;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.browser.core.R;
import com.vs.browser.core.apis.IHttpAuthHandler;

/**
 * Asks for the user name and password of an HTTP auth request: OK proceeds with them, cancel
 * cancels the request.
 */
public class HttpAuthDialog {

    public static void show(Activity activity, final IHttpAuthHandler handler, boolean night) {
        // 16 dp side padding in pixels, e.g. 48 at density 3.0; top and bottom stay 0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, 0, padding, 0);
        TextView message = new TextView(activity);
        message.setText(activity.getString(R.string.http_auth_message, handler.getHost(), handler.getRealm()));
        final EditText username = new EditText(activity);
        username.setHint(R.string.http_auth_username);
        username.setSingleLine();
        final EditText password = new EditText(activity);
        password.setHint(R.string.http_auth_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(message);
        layout.addView(username);
        layout.addView(password);

        // Passing true to customView wraps the layout in a scroll view, so the fields stay
        // reachable on short screens.
        new MaterialDialog.Builder(activity)
                .theme(night ? Theme.DARK : Theme.LIGHT)
                .title(R.string.http_auth_title)
                .customView(layout, true)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny fires for any button; only two are set, so anything but the
                        // positive one cancels.
                        if (which == DialogAction.POSITIVE) {
                            // The texts are read at click time; an empty field is passed on as an
                            // empty string.
                            handler.proceed(username.getText().toString(), password.getText().toString());
                        } else {
                            handler.cancel();
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a touch outside cancels without a button press, so onAny does
                        // not run and the request is cancelled here.
                        handler.cancel();
                    }
                })
                .show();
    }
}
