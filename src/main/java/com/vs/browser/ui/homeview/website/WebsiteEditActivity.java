/*
 * Screen for adding a website by title and URL. onCreate builds the views, registers the click
 * listeners and then sets the title field's background. Tapping the title text closes the screen.
 * The layout comes from getLayoutResId, and callers open the screen with startActivity.
 */
package com.vs.browser.ui.homeview.website;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.commonview.base.BaseActivity;

public class WebsiteEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;

    private TextView done;

    private EditText titleEdit;

    private AppCompatEditText urlEdit;

    private View toolbar;

    /**
     * Both header views receive this activity as their click listener; onClick acts only on the
     * title view.
     */
    private void initEvents() {
        title.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    /**
     * Fills the fields by id, so it must run after the layout is in place and before initEvents,
     * which calls methods on title and done.
     */
    private void initViews() {
        toolbar = findViewById(R.id.ma);
        title = (TextView) findViewById(android.support.v4.R.id.title);
        done = (TextView) findViewById(R.id.d6);

        title.setText(R.string.d8);
        done.setText(R.string.br);

        titleEdit = (EditText) findViewById(R.id.dl);
        urlEdit = (AppCompatEditText) findViewById(R.id.dm);
    }

    /**
     * Starts the activity with no extras, so the edit fields open empty.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, WebsiteEditActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.aa;
    }

    @Override
    public void onClick(View v) {
        if (v == title) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order matters: initEvents would throw a NullPointerException if it ran before
        // initViews had filled the fields.
        initViews();
        initEvents();
        titleEdit.setBackgroundResource(R.drawable.ae);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
