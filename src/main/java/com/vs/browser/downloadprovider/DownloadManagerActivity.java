/*
 * Hosts the download manager screen: a ViewPager with three tabs backed by FragmentDownloading,
 * FragmentDownloaded and FragmentOfflinePage, each created with the night-mode flag from the
 * launch intent. onCreate must call initViews before the toolbar, adapter and theme setup, because
 * those steps use the views it finds; the selectedPage extra can preselect a tab. An intent with
 * the download-notification action, at launch or through onNewIntent, switches to a tab based on
 * the download status and opens the file once it is finished. Swipe-back is enabled only on the
 * first tab.
 */
package com.vs.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.vs.a.util.DensityUtil;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.downloaded.FragmentDownloaded;
import com.vs.browser.downloadprovider.downloaded.FragmentDownloading;
import com.vs.browser.downloadprovider.offline.FragmentOfflinePage;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.permission.NetworkUtils;

public class DownloadManagerActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {

    private TextView mTitle;
    private TextView mDone;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private PageAdapter mPageAdapter;
    private boolean mNightMode;
    private View mToolbar;

    /**
     * Handles the intent built by DownloadNotificationManager.createContentIntent. id, status and
     * filePath must all be present, where -1 or empty means missing. A FINISH status selects tab 1
     * and opens the file; any other status selects tab 0.
     */
    private void handleOnNewIntent(Intent intent) {
        if (intent == null)
            return;
        if (!"com.calnevia.browser.intent.action.DOWNLOAD_NOTIFICATION".equals(intent.getAction()))
            return;

        int id = intent.getIntExtra("id", -1);
        int status = intent.getIntExtra("status", -1);
        String filePath = intent.getStringExtra("filePath");
        if (id == -1 || status == -1 || TextUtils.isEmpty(filePath))
            return;

        if (status == Progress.FINISH) {
            mViewPager.setCurrentItem(1);
            DownloadFileUtils.openFile(mContext, filePath);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void initPageAdapter() {
        mPageAdapter = new PageAdapter(getApplicationContext(), getSupportFragmentManager(), mNightMode);
        mViewPager.setAdapter(mPageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // With three pages, a limit of 3 keeps the views of all pages alive once they have been
        // created.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void initToolbar() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a back button, and the right-hand toolbar view opens the
                // download settings menu.
                if (v == mTitle) {
                    finish();
                } else if (v == mDone){
                    DownloadMenuDialog.openDownloadSettings(DownloadManagerActivity.this, mNightMode);
                }
            }
        };
        mTitle.setText(DownloadResources.DownloadStrings.download_manager);
        mTitle.setOnClickListener(listener);

        mDone.setVisibility(View.VISIBLE);
        Drawable icon = ContextCompat.getDrawable(mContext, DownloadResources.DownloadDrawables.ic_toolbar_more_normal);
        // The icon is given explicit 40dp square bounds in pixels, because setCompoundDrawables,
        // unlike the WithIntrinsicBounds variant, shows nothing without bounds.
        int newWidth = DensityUtil.dpToPx(mContext, 40.0F);
        icon.setBounds(0, 0, newWidth, newWidth);
        mDone.setCompoundDrawables(null, null, icon, null);
        mDone.setOnClickListener(listener);
    }

    private void initViews() {
        mToolbar = findViewById(DownloadResources.DownloadIds.toolbar);
        mTitle = (TextView) findViewById(DownloadResources.DownloadIds.title);
        mDone = (TextView) findViewById(DownloadResources.DownloadIds.done);
        mTabLayout = (TabLayout) findViewById(DownloadResources.DownloadIds.tablayout);
        mViewPager = (ViewPager) findViewById(DownloadResources.DownloadIds.viewpager);
    }

    @Override
    public int getLayoutResId() {
        return DownloadResources.DownloadLayouts.activity_downloadmanager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the extras are absent, the defaults are day mode and no preselected tab (-1).
        mNightMode = intent.getBooleanExtra("nightMode", false);
        int page = intent.getIntExtra("selectedPage", -1);

        initViews();
        initToolbar();
        initPageAdapter();
        setNightMode(mNightMode);

        // Only 0 to 2 are valid page indexes; a notification intent handled right after this can
        // still override the selection.
        if (page >= 0 && page < 3) {
            mViewPager.setCurrentItem(page);
        }

        handleOnNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initPageAdapter, so the pager no longer calls back into
        // this activity.
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the system delivers a new intent to this instance instead of starting another one,
        // the same tab and file handling runs as in onCreate.
        handleOnNewIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Edge swipe to close is enabled on tab 0 and disabled on tabs 1 and 2.
        setSwipeBackEnable(position == 0);
    }

    @Override
    protected void onPause () {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled; when it is denied, a dialog about the missing storage
        // permission is shown.
        if (NetworkUtils.isAllGranted(grantResults)) {
            if (requestCode == 2) {
                try {
                    getIntent().getIntExtra("action", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (requestCode == 2) {
                NetworkUtils.showStoragePermissionLackDialog(this, mNightMode);
            }
        }
    }

    @Override
    protected void onResume () {
        super.onResume();

    }

    /**
     * There are three theme paths: night resources; the built-in day resources when no theme or
     * the default theme is active; otherwise toolbar and tab colors, status bar color and a pager
     * background taken from the current ThemeInfo.
     */
    protected void setNightMode (boolean nightMode) {
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            mToolbar.setBackgroundResource(DownloadResources.DownloadNightDrawables.toolbar_bg_night);
            mTabLayout.setBackgroundResource(DownloadResources.DownloadColors.black_1d252d);
            mViewPager.setBackgroundResource(DownloadResources.DownloadColors.content_bg_night);
        } else {
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault()) {
                StatusBarUtils.setStatusBarMode(this, false);
                mToolbar.setBackgroundResource(DownloadResources.DownloadDrawables.toolbar_bg);
                mTabLayout.setBackgroundResource(DownloadResources.DownloadColors.white);
                mViewPager.setBackgroundResource(DownloadResources.DownloadColors.content_bg);
            } else {
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mTabLayout.setBackgroundColor(themeInfo.getToolbarColor());
                mViewPager.setBackground(themeInfo.getThemeDrawable(mContext));
            }
        }
    }

    /**
     * Fixed three-page adapter: positions 0 and 1 get their own fragments, and any other position,
     * in practice 2, gets the offline page; titles follow the same mapping.
     */
    private static class PageAdapter extends FragmentPagerAdapter {

        /**
         * Application context passed in by the activity, used only to load the tab titles.
         */
        private Context mContext;
        private boolean mNightMode;

        private PageAdapter(Context context, FragmentManager fm, boolean nightMode) {
            super(fm);
            mContext = context;
            mNightMode = nightMode;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return FragmentDownloading.newInstance(mNightMode);
            else if (position == 1)
                return FragmentDownloaded.newInstance(mNightMode);
            return FragmentOfflinePage.newInstance(mNightMode);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return mContext.getString(DownloadResources.DownloadStrings.downloading);
            else if (position == 1)
                return mContext.getString(DownloadResources.DownloadStrings.downloaded);
            return mContext.getString(DownloadResources.DownloadStrings.offline_page);
        }
    }
}
