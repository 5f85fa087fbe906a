/*
 * Shows the download settings screen and writes changes back as the user edits them. Most values
 * come from the DownloadSettings singleton, while the resource sniffer switch is stored in a
 * separate "webconfig" preferences file. Tapping a row flips its toggle, and the toggle's change
 * listener is the one place that saves the new state. The maximum count is saved from a
 * single-choice dialog. The path row opens DownloadPathSettingActivity, and the path text is
 * refreshed in onResume so a folder chosen there appears on return.
 */
package com.vs.browser.downloadprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.R;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class DownloadSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View mRootView;
    private View mToolbar;
    private TextView mTitle;

    private CardView mNormalCard;
    private View mPathLayout;
    private TextView mPathTitle;
    private TextView mPathValue;

    private View mMaxNumLayout;
    private TextView mMaxNumTitle;
    private TextView mMaxNumValue;

    private View mNotificationLayout;
    private TextView mNotificationTitle;
    private ToggleButton mNotificationToggle;

    private View mWifiOnlyLayout;
    private TextView mWifiOnlyTitle;
    private ToggleButton mWifiOnlyToggle;

    private View mSnifferResLayout;
    private TextView mSnifferResTitle;
    private ToggleButton mSnifferResToggle;

    private CardView mVideoCard;
    private View mVideoNotificationLayout;
    private TextView mVideoNotificationTitle;
    private ToggleButton mVideoNotificationToggle;

    private DownloadSettings mDownloadSettings;
    private boolean mNightMode;

    /**
     * Preferences file and key for the sniffer flag, kept apart from DownloadSettings' own
     * "downloads" file.
     */
    private final static String WEB_CONFIG_FILE = "webconfig";
    private final static String RESOURCES_SNIFFER = "resources_sniffer";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first because the init methods below read every value from it. Its preferences
        // must already have been initialised.
        mDownloadSettings = DownloadSettings.getInstance();
        initViews();
        // Listeners are attached before the toggles are set. An initial setChecked that changes
        // the state therefore fires onCheckedChanged, which writes back the same value that was
        // just read.
        initEvents();

        initDownloadMaxNum();
        initDownloadNotification();
        initDownloadWiFiOnly();
        initSnifferResource();
        // The path is not filled here; onResume does that.
        initDownloadVideoNotification();

        // Read after the views are found because setNightMode recolours them.
        mNightMode = getIntent().getBooleanExtra("nightMode", false);
        setNightMode(mNightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        mRootView = findViewById(R.id.root_layout);
        mToolbar = findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.download_settings);

        mNormalCard = (CardView) mRootView.findViewById(R.id.cardview_normal_download);
        mVideoCard = (CardView) mRootView.findViewById(R.id.cardview_video_download);

        mPathLayout = findViewById(R.id.setting_download_path_layout);
        mPathTitle = (TextView) mPathLayout.findViewById(R.id.title);
        mPathValue = (TextView) mPathLayout.findViewById(R.id.value);

        mMaxNumLayout = findViewById(R.id.setting_download_count_layout);
        mMaxNumTitle = (TextView) mMaxNumLayout.findViewById(R.id.title);
        mMaxNumValue = (TextView) mMaxNumLayout.findViewById(R.id.value);

        mNotificationLayout = findViewById(R.id.setting_download_notification_layout);
        mNotificationTitle = (TextView) mNotificationLayout.findViewById(R.id.title);
        mNotificationToggle = (ToggleButton) mNotificationLayout.findViewById(R.id.toggle);

        mWifiOnlyLayout = findViewById(R.id.setting_download_wifi_only_layout);
        mWifiOnlyTitle = (TextView) mWifiOnlyLayout.findViewById(R.id.title);
        mWifiOnlyToggle = (ToggleButton) mWifiOnlyLayout.findViewById(R.id.toggle);

        mSnifferResLayout = findViewById(R.id.setting_sniffer_resource_layout);
        mSnifferResTitle = (TextView) mSnifferResLayout.findViewById(R.id.title);
        mSnifferResToggle = (ToggleButton) mSnifferResLayout.findViewById(R.id.toggle);

        mVideoNotificationLayout = findViewById(R.id.setting_video_download_notification_layout);
        mVideoNotificationTitle = (TextView) mVideoNotificationLayout.findViewById(R.id.title);
        mVideoNotificationToggle = (ToggleButton) mVideoNotificationLayout.findViewById(R.id.toggle);
    }

    private void initEvents() {
        mTitle.setOnClickListener(this);
        mPathLayout.setOnClickListener(this);
        mMaxNumLayout.setOnClickListener(this);

        mNotificationLayout.setOnClickListener(this);
        mNotificationToggle.setOnCheckedChangeListener(this);
        mWifiOnlyLayout.setOnClickListener(this);
        mWifiOnlyToggle.setOnCheckedChangeListener(this);
        mSnifferResLayout.setOnClickListener(this);
        mSnifferResToggle.setOnCheckedChangeListener(this);
        mVideoNotificationLayout.setOnClickListener(this);
        mVideoNotificationToggle.setOnCheckedChangeListener(this);
    }

    private void initDownloadMaxNum() {
        mMaxNumTitle.setText(R.string.download_max_counts);

        final int max = mDownloadSettings.getMaxNum();
        // For example, a stored 3 displays as "3".
        mMaxNumValue.setText(max + "");
    }

    private void initDownloadPath() {
        mPathTitle.setText(R.string.download_path);
        String path = mDownloadSettings.getDownloadPath();
        mPathValue.setText(path);
    }

    private void initDownloadNotification() {
        mNotificationTitle.setText(R.string.download_notification);
        mNotificationToggle.setChecked(mDownloadSettings.isNotificationEnabled());
    }

    private void initDownloadVideoNotification() {
        mVideoNotificationTitle.setText(R.string.download_video_notification);
        mVideoNotificationToggle.setChecked(mDownloadSettings.isVideoNotificationEnabled());
    }

    private void initDownloadWiFiOnly() {
        mWifiOnlyTitle.setText(R.string.download_wifi_only);
        mWifiOnlyToggle.setChecked(mDownloadSettings.isWifiOnly());
    }

    private void initSnifferResource() {
        mSnifferResTitle.setText(R.string.download_video_sniffer);
        // Reads the "webconfig" file rather than DownloadSettings.
        mSnifferResToggle.setChecked(isSnifferEnable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a path saved in DownloadPathSettingActivity shows
        // up without recreating this activity.
        initDownloadPath();
    }

    /**
     * Three schemes are possible. Night mode uses dark cards. A non-default theme makes the cards
     * transparent, flat and square so the theme drawable shows through. The default light theme
     * keeps white cards. Row backgrounds are removed in the first two schemes only.
     */
    private void setNightMode(boolean nightMode) {
        if (nightMode) {
            // status bar
            StatusBarUtils.setStatusBarMode(this, true);
            // toolbar
            mToolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            mRootView.setBackgroundResource(R.color.content_bg_night);

            int colorBg = ContextCompat.getColor(mContext, R.color.black_1d252d);
            // path
            mNormalCard.setCardBackgroundColor(colorBg);
            mVideoCard.setCardBackgroundColor(colorBg);
            // Clearing the row backgrounds lets the card colour show instead of each row's own
            // drawable.
            mPathLayout.setBackground(null);
            // max num
            mMaxNumLayout.setBackground(null);
            // Notification
            mNotificationLayout.setBackground(null);
            // sniffer
            mSnifferResLayout.setBackground(null);
            // Video Notification
            mVideoNotificationLayout.setBackground(null);
            // WiFiOnly
            mWifiOnlyLayout.setBackground(null);
        } else {
            // status bar
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault()) {
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                // toolbar
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));

                int colorBg = ContextCompat.getColor(mContext, R.color.transparent);
                // path
                mNormalCard.setCardBackgroundColor(colorBg);
                // Radius and elevation are zeroed so the transparent cards leave no shadow or
                // rounded edges over the theme drawable.
                mNormalCard.setRadius(0);
                mNormalCard.setCardElevation(0);
                // Video
                mVideoCard.setCardBackgroundColor(colorBg);
                mVideoCard.setRadius(0);
                mVideoCard.setCardElevation(0);
                // path
                mPathLayout.setBackground(null);
                // max num
                mMaxNumLayout.setBackground(null);
                // Notification
                mNotificationLayout.setBackground(null);
                // sniffer
                mSnifferResLayout.setBackground(null);
                // Video Notification
                mVideoNotificationLayout.setBackground(null);
                // WiFiOnly
                mWifiOnlyLayout.setBackground(null);
            } else {
                // status bar
                StatusBarUtils.setStatusBarMode(this, false);
                // toolbar
                mToolbar.setBackgroundResource(R.mipmap.toolbar_bg);
                mRootView.setBackgroundResource(R.color.content_bg);

                int colorBg = ContextCompat.getColor(mContext, R.color.white);
                // path
                mNormalCard.setCardBackgroundColor(colorBg);
                // Video
                mVideoCard.setCardBackgroundColor(colorBg);
            }
        }
    }

    /**
     * Offers counts 1 to 6. The stored count maps to a zero-based preselected index, so a stored 3
     * gives index 2. A chosen index i saves i + 1, so index 4 saves 5.
     */
    private void showMaxNumDialog() {
        final String[] items = {"1", "2", "3", "4", "5", "6"};

        final int max = mDownloadSettings.getMaxNum();
        new MaterialDialog.Builder(this)
                .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.cancel)
                .items(items)
                .itemsCallbackSingleChoice(max - 1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        int count = i + 1;
                        // save
                        mDownloadSettings.setMaxNum(count);
                        // The count is both stored in DownloadSettings and passed to
                        // DownloadMenuDialog.setDownloadThreads.
                        DownloadMenuDialog.setDownloadThreads(count);
                        mMaxNumValue.setText(count + "");
                        return false;
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v == mTitle) {
            // The title acts as a back button.
            finish();
        } else if (v == mPathLayout) {
            // No forDialog flag is passed, so after saving, the path screen returns to its normal
            // layout rather than closing.
            DownloadPathSettingActivity.startActivity(this, mNightMode);
        } else if (v == mMaxNumLayout) {
            showMaxNumDialog();
        } else if (v == mNotificationLayout) {
            // Flipping the toggle fires onCheckedChanged, which does the saving for all four
            // switch rows.
            mNotificationToggle.setChecked(!mNotificationToggle.isChecked());
        } else if (v == mVideoNotificationLayout) {
            mVideoNotificationToggle.setChecked(!mVideoNotificationToggle.isChecked());
        } else if (v == mWifiOnlyLayout) {
            mWifiOnlyToggle.setChecked(!mWifiOnlyToggle.isChecked());
        } else if (v == mSnifferResLayout) {
            mSnifferResToggle.setChecked(!mSnifferResToggle.isChecked());
        }
    }

    /**
     * Saves the new state of whichever toggle changed. The notification check stands alone and the
     * rest form one chain. Since each button is a distinct view, a given change matches only one
     * branch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mNotificationToggle) {
            mDownloadSettings.setNotificationEnabled(isChecked);
        }

        if (buttonView == mVideoNotificationToggle) {
            mDownloadSettings.setVideoNotificationEnabled(isChecked);
        } else if (buttonView == mWifiOnlyToggle) {
            mDownloadSettings.setWifiOnly(isChecked);
        } else if (buttonView == mSnifferResToggle) {
            setSnifferEnable(isChecked);
        }
    }

    /**
     * Defaults to enabled both when the key is missing and when reading fails.
     */
    private boolean isSnifferEnable() {
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(WEB_CONFIG_FILE, Context.MODE_PRIVATE);
            return prefs.getBoolean(RESOURCES_SNIFFER, true);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * apply() writes in the background. Exceptions are swallowed, so a failure leaves the stored
     * value unchanged without notice.
     */
    private void setSnifferEnable(boolean enabled) {
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(WEB_CONFIG_FILE, Context.MODE_PRIVATE);
            prefs.edit().putBoolean(RESOURCES_SNIFFER, enabled).apply();
        } catch (Exception e) {
        }
    }
}
