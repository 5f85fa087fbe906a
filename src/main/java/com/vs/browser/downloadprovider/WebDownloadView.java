/*
 * Compound view that inflates a file-name field and a save-path field into itself and returns the
 * current file name text through getFileName.
 */
package com.vs.browser.downloadprovider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

public class WebDownloadView extends LinearLayout {

    private EditText filenameEdit;
    private EditText savePathEdit;

    public WebDownloadView(Context context) {
        this(context, null);
    }

    public WebDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(DownloadResources.DownloadLayouts.view_webdownload, this);

        filenameEdit = (EditText) findViewById(DownloadResources.DownloadIds.et_filename);
        savePathEdit = (EditText) findViewById(DownloadResources.DownloadIds.et_savepath);

        // The save-path field cannot take focus, so it shows the path but cannot be typed into
        // directly.
        savePathEdit.setFocusable(false);
        savePathEdit.setFocusableInTouchMode(false);
    }

    public String getFileName () {
        return filenameEdit.getText().toString();
    }
}
