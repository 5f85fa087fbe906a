/*
 * Hosts a two-page screen, with bookmarks at position 0 and history at position 1, and a TabLayout
 * bound to a NoScrollViewPager. onCreate reads night mode once, finds the views, wires the toolbar
 * and pager, and then styles everything; the adapter passes that same value on to both fragments.
 * Selecting a page swaps which bottom-bar layout is visible and turns swipe-back on only for the
 * bookmark page. The back key first leaves bookmark edit mode when it is active, and
 * setPageSwitchingEnabled locks paging and tab taps together.
 */
package com.vs.browser.bookmark.bookmarkhistory;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vs.a.util.StatusBarUtils;
import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.bookmark.FragmentBookmark;
import com.vs.browser.bookmark.bookmarkhistory.history.FragmentHistory;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.viewpager.NoScrollViewPager;

import java.util.List;

public class BookmarkHistoryActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {

    //ui
    private View mToolbar;
    private TextView mTitle;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private View mBottombarLayout;
    /**
     * onPageSelected shows one of these three bottom-bar layouts and hides the other two: bookmark
     * normal on page 0 and history on any other page, while the edit layout is hidden on every
     * page change.
     */
    private View mBookmarkEditLayout, mBookmarkNormalLayout, mHistoryNormalLayout;
    private Button mLeftButton, mEditButton;
    private Button mDeleteButton, mCancelButton;
    private Button mClearButton;

    private PageAdapter mPageAdapter;

    private boolean mNightMode;

    @Override
    public int getLayoutResId(){
        return R.layout.activity_bookmark_history;
    }
    @Override
    public void onBackPressed() {
        int index = mViewPager.getCurrentItem();
        // Back is intercepted only on the bookmark page: if its fragment is in edit mode the key
        // just leaves edit mode, otherwise it falls through to the default back handling.
        if (index == 0) {
            // The fragment is looked up in the fragment manager because the pager adapter creates
            // it and keeps it there, and the activity holds no direct reference to it.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                // Only the first bookmark fragment is considered
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof FragmentBookmark) {
                        FragmentBookmark fragmentBookmark = (FragmentBookmark) fragment;
                        if (fragmentBookmark.isEditMode()) {
                            fragmentBookmark.enableEditMode(false);
                            return;
                        }
                        break;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNightMode = DataProvider.getInstance().getSettings().isNightMode();

        // initViews must run first, since the later init steps and setNightMode use the view
        // fields it assigns.
        initViews();
        initEvents();
        initToolbar();
        initPageAdapter();

        setNightMode(mNightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the listener that initPageAdapter added.
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int pos){
        // Returning to bookmarks resets the delete button to enabled with its default label; any
        // position other than 0 is treated as history.
        if(pos == 0) {
            mBookmarkNormalLayout.setVisibility(View.VISIBLE);
            mBookmarkEditLayout.setVisibility(View.GONE);
            mHistoryNormalLayout.setVisibility(View.GONE);

            mDeleteButton.setEnabled(true);
            mDeleteButton.setText(R.string.delete);

            setSwipeBackEnable(true);
        } else {
            mBookmarkNormalLayout.setVisibility(View.GONE);
            mBookmarkEditLayout.setVisibility(View.GONE);
            mHistoryNormalLayout.setVisibility(View.VISIBLE);

            setSwipeBackEnable(false);
        }
    }

    /**
     * Runs in two passes: the first applies plain day or night resources, and the second settles
     * the final look. In night mode the second pass applies the same night resources again; in day
     * mode a missing or default theme gives the plain day resources again, while any other theme
     * replaces them with its status bar, toolbar and bottom bar colors, its toolbar color on the
     * tabs and its drawable behind the pager.
     */
    protected void setNightMode(boolean nightMode){

        StatusBarUtils.setStatusBarMode(this, nightMode);

        if (nightMode) {
            mToolbar.setBackgroundResource(R.drawable.toolbar_bg_night);

            mBottombarLayout.setBackgroundResource(R.drawable.bottombar_bg_night);
            mTabLayout.setBackgroundResource(R.color.black_1d252d);
            mViewPager.setBackgroundResource(R.color.content_bg_night);
        } else {
            mToolbar.setBackgroundResource(R.drawable.toolbar_bg);

            mBottombarLayout.setBackgroundResource(R.drawable.bottombar_bg);
            mTabLayout.setBackgroundResource(R.color.white);
            mViewPager.setBackgroundResource(R.color.content_bg);
        }

        if( nightMode ){
            StatusBarUtils.setStatusBarMode(this,true);

            mBottombarLayout.setBackgroundResource(R.drawable.bottombar_bg_night);

            mTabLayout.setBackgroundResource(R.color.black_1d252d);

            mViewPager.setBackgroundResource(R.color.content_bg_night);
        } else {
            ThemeInfo theme = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if( theme == null || theme.isDefault() ){
                StatusBarUtils.setStatusBarMode(this,false);

                mToolbar.setBackgroundResource(R.drawable.toolbar_bg);

                mBottombarLayout.setBackgroundResource(R.drawable.bottombar_bg);

                mTabLayout.setBackgroundResource(R.color.white);
                mViewPager.setBackgroundResource(R.color.content_bg);

            }else{
                StatusBarUtils.setStatusBarColorOrMode(this,false,theme.getStatusBarColor());

                mToolbar.setBackgroundColor(theme.getToolbarColor());

                mTabLayout.setBackgroundColor(theme.getToolbarColor());
                mViewPager.setBackground(theme.getThemeDrawable(mContext));

                mBottombarLayout.setBackgroundColor(theme.getBottombarColor());
            }
        }
    }
    private void initEvents() {}

    public void setPageSwitchingEnabled(boolean enabled){
        // Locks both ways of changing page: swiping the pager, and tapping individual tabs, since
        // each tab view is disabled one by one in addition to the TabLayout itself.
        mViewPager.setCanScroll(enabled);

        mTabLayout.setEnabled(enabled);
        try {
            // The tab strip is taken as the TabLayout's first child and cast to LinearLayout; if
            // that fails, the exception is printed and only the pager and the TabLayout itself
            // have been changed.
            LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setEnabled(enabled);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initPageAdapter() {
        // The application context is enough here because the adapter only uses it to load the tab
        // titles.
        mPageAdapter = new PageAdapter(getApplicationContext(), getSupportFragmentManager(),mNightMode);
        mViewPager.setAdapter(mPageAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initToolbar() {
        mTitle.setText(R.string.bookmark_history);

        // Tapping the title closes the screen.
        mTitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initViews() {

        mToolbar = findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.title);

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        mBottombarLayout = findViewById(R.id.bottombar);

        // The delete/cancel and left/edit buttons are looked up inside their own bottom-bar
        // sub-layouts, while the history layout is found from the whole activity view.
        mBookmarkEditLayout = mBottombarLayout.findViewById(R.id.bookmark_edit_layout);
        mDeleteButton = (Button) mBookmarkEditLayout.findViewById(R.id.delete);
        mCancelButton = (Button) mBookmarkEditLayout.findViewById(R.id.cancel);

        mBookmarkNormalLayout = mBottombarLayout.findViewById(R.id.bookmark_normal_layout);
        mLeftButton = (Button) mBookmarkNormalLayout.findViewById(R.id.left_button);
        mEditButton = (Button) mBookmarkNormalLayout.findViewById(R.id.edit);

        mHistoryNormalLayout = findViewById(R.id.history_normal_layout);

    }

    /**
     * Supplies the two fragments and their tab titles. FragmentPagerAdapter keeps the fragments it
     * creates in the FragmentManager, so getItem runs only when a page's fragment is not already
     * there, and each fragment gets the night mode that was read when the activity was created.
     */
    private static class PageAdapter extends FragmentPagerAdapter {

        private boolean mNightMode;
        private Context mContext;

        private PageAdapter(Context context, FragmentManager fm, boolean nightMode) {
            super(fm);
            mContext = context;
            mNightMode = nightMode;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the history fragment, which matches the count of 2.
            if (position == 0) {
                return FragmentBookmark.newInstance(mNightMode);
            } else {
                return FragmentHistory.newInstance(mNightMode);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0){
                return mContext.getString(R.string.bookmark);
            } else {
                return mContext.getString(R.string.history);
            }
        }
    }

}
