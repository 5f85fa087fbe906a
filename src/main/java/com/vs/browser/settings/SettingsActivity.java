/*
 * Builds the browser's settings screen. Each row shows a value read from one of two stores and
 * writes the user's change back to that same store: app settings come from DataProvider and web
 * settings from CoreManager. onCreate looks up every row's views, fills in titles and current
 * values, attaches the click and checked-change listeners, and then applies night, themed or
 * default colors. Tapping a toggle row flips its ToggleButton, and onCheckedChanged then saves the
 * value; for some options it also posts a TaggedValue on AppState. Tapping a choice row opens a
 * MaterialDialog whose callback updates both the store and the row text. Restoring defaults clears
 * the stores and re-runs the init methods so the rows show the fresh values.
 */
package com.vs.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.lite.browser.R;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.MarketUtils;
import com.vs.a.util.RtlUtils;
import com.vs.a.util.StatusBarUtils;
import com.vs.a.util.VersionUtils;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.apis.IWebDataCleaner;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.searchengine.SearchEngineProvider;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.browser.downloadprovider.settings.DownloadSettings;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;
import com.vs.browser.ui.homeview.searchbar.SearchEngineChooseView;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * The activity is its own click and checked-change listener, so every row and every toggle is
 * handled in one place: onClick for taps on rows and onCheckedChanged for toggle state.
 */
public class SettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //常量
    private static final int ACTIVITY_RESULT_ADBLOCK = 1;

    //跟视图
    private View mRootScrollLayout;

    //CardView
    private CardView mGeneralCard;
    /**
     * The five cards are recolored together in setNightMode, so a card added to the layout needs a
     * matching line in each branch there.
     */
    private CardView mLayoutCard;
    private CardView mBrowsingCard;
    private CardView mAboutCard;
    private CardView mRestoreCard;

    //Toolbar
    private View mToolbar;
    /**
     * This title doubles as a back button, because initToolbar makes a tap on it finish the
     * activity.
     */
    private TextView mTitle;
    // General
    private View mDownloadsLayout;
    /**
     * Each option below is a row layout plus a title view and either a value TextView or a
     * ToggleButton; initViews finds the children inside the row layout by child ids that all rows
     * share.
     */
    private TextView mDownloadsTitle;
    private TextView mDownloadsValue;

    private View mSearchEngineLayout;
    private TextView mSearchEngineTitle;
    private TextView mSearchEngineValue;

    private View mFontSizeLayout;
    private TextView mFontSizeTitle;
    private TextView mFontSizeValue;

    private View mUserAgentLayout;
    private TextView mUserAgentTitle;
    private TextView mUserAgentValue;

    private View mSnifferResLayout;
    private TextView mSnifferResTitle;
    /**
     * For rows with a ToggleButton, the value is saved in onCheckedChanged, not in onClick; a
     * click on the row only flips the toggle.
     */
    private ToggleButton mSnifferResToggle;

    private View mAdblockLayout;
    private TextView mAdblockTitle;
    private TextView mAdblockValue;

    private View mTranslateLayout;
    private TextView mTranslateTitle;
    private TextView mTranslateValue;

    private View mLayoutModeLayout;
    private TextView mLayoutModeTitle;
    private TextView mLayoutModeValue;

    private View mAutoHideToolbarLayout;
    private TextView mAutoHideToolbarTitle;
    private ToggleButton mAutoHideToolbarToggle;

    private View mSlideBackLayout;
    private TextView mSlideBackTitle;
    private ToggleButton mSlideBackToggle;

    private View mForceZoomLayout;
    private TextView mForceZoomTitle;
    private ToggleButton mForceZoomToggle;

    private View mPullRefreshLayout;
    private TextView mPullRefreshTitle;
    private ToggleButton mPullRefreshToggle;

    private View mRotationLayout;
    private TextView mRotationTitle;
    private TextView mRotationValue;

    private View mRestoreTabsLayout;
    private TextView mRestoreTabsTitle;
    private ToggleButton mRestoreTabsToggle;

    private View mOpenLinkLayout;
    private TextView mOpenLinkTitle;
    private TextView mOpenLinkValue;

    private View mSaveFormLayout;
    private TextView mSaveFormTitle;
    private ToggleButton mSaveFormToggle;

    private View mAcceptCookiesLayout;
    private TextView mAcceptCookiesTitle;
    private ToggleButton mAcceptCookiesToggle;

    private View mSavePasswordLayout;
    private TextView mSavePasswordTitle;
    private ToggleButton mSavePasswordToggle;

    private View mClearDataLayout;
    private TextView mClearDataTitle;
    private TextView mClearDataValue;

    private View mExitClearLayout;
    private TextView mExitClearTitle;
    private ToggleButton mExitClearToggle;

    private View mEvaluateLayout;
    private TextView mEvaluateTitle;

    private View mFeedbackLayout;
    private TextView mFeedbackTitle;

    private View mAboutLayout;
    private TextView mAboutTitle;
    private TextView mAboutValue;

    /**
     * The restore-defaults entry is a bare TextView rather than a row layout. It also serves as
     * the anchor view for the Snackbar shown after a restore.
     */
    private TextView mRestoreSettingsTitle;

    /**
     * App-level store: search engine, layout mode, rotation, toolbar hiding, slide back,
     * translation language, tab restore, exit clearing and clear-data selection are read and
     * written through it.
     */
    private Settings mAppSettings;
    /**
     * Web-engine store from CoreManager: font size, user agent, ad-block count, sniffer, zoom,
     * pull refresh, open-link mode, cookies, passwords and form data.
     */
    private IWebSettings mWebSettings;

    /**
     * Kept so the search-engine chooser can close its own dialog and so onDestroy can dismiss it.
     * The other dialogs are shown without being stored.
     */
    private MaterialDialog mSearchEngineDialog;
    /**
     * Read once in onCreate. It picks the dark or light dialog theme and is passed on to the
     * about, ad-block and download screens. A change to the stored flag is not picked up while
     * this activity lives.
     */
    private boolean mNightMode;

    @Override
    public int getLayoutResId() {
        return R.layout.ai;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both stores must be fetched before the init methods run, because every one of those
        // methods reads from them.
        mAppSettings = DataProvider.getInstance().getSettings();
        mWebSettings = CoreManager.getInstance().getSettings();
        mNightMode = mAppSettings.isNightMode();
        // initViews must run first, since every later init method and setNightMode use the view
        // fields it assigns.
        initViews();
        initToolbar();
        initDownloads();
        initSearchEngine();
        initFontSize();
        initUserAgent();
        initSnifferResource();
        initAdblock();
        initTranslate();
        initLayoutMode();
        initAutoHideToolbar();
        initSlideBack();
        initForceZoom();
        initPullRefresh();
        initRotation();
        initRestoreTabs();
        initOpenLink();
        initSaveFormData();
        initAcceptCookies();
        initSavePassword();
        initClearData();
        initExitClear();
        initAbout();

        // Listeners are attached only after every toggle has its stored state. Because of that
        // order, the setChecked calls above do not reach onCheckedChanged, so they neither write
        // values back nor post events.
        initEvents();

        // Colors are applied last, once every card and row view has been found.
        setNightMode(mNightMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return leaves the shown ad-block count as it was; only RESULT_OK with the
        // matching request code re-reads it.
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_RESULT_ADBLOCK){
            initAdblock();
        }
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
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the chooser dialog's window from outliving the activity. The field
        // is null if the chooser was never opened.
        if (mSearchEngineDialog != null) {
            mSearchEngineDialog.dismiss();
        }
    }

    /**
     * Starts the screen with no extras; night mode is read from the app settings in onCreate, not
     * passed in.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    //==================================== Initialize Views =========================================
    private void initViews() {
        // The toolbar, title and scroll root are looked up on the whole activity, while the cards
        // are searched under the scroll root.
        mToolbar = findViewById(R.id.ma);
        mTitle = (TextView) findViewById(android.support.v4.R.id.title);

        mRootScrollLayout = findViewById(R.id.j6);

        mGeneralCard = (CardView) mRootScrollLayout.findViewById(R.id.bn);
        mLayoutCard = (CardView) mRootScrollLayout.findViewById(R.id.bo);
        mBrowsingCard = (CardView) mRootScrollLayout.findViewById(R.id.bl);
        mAboutCard = (CardView) mRootScrollLayout.findViewById(R.id.bk);
        mRestoreCard = (CardView) mRootScrollLayout.findViewById(R.id.bq);

        mDownloadsLayout = findViewById(R.id.k_);
        // Every row reuses the same child ids for its title, value and toggle, so these lookups
        // must go through the row layout. A lookup on the activity would return the first view
        // with that id anywhere in the hierarchy.
        mDownloadsTitle = (TextView) mDownloadsLayout.findViewById(android.support.v4.R.id.title);
        mDownloadsValue = (TextView) mDownloadsLayout.findViewById(R.id.n6);

        mSearchEngineLayout = findViewById(R.id.kl);
        mSearchEngineTitle = (TextView) mSearchEngineLayout.findViewById(android.support.v4.R.id.title);
        mSearchEngineValue = (TextView) mSearchEngineLayout.findViewById(R.id.n6);

        mFontSizeLayout = findViewById(R.id.k7);
        mFontSizeTitle = (TextView) mFontSizeLayout.findViewById(android.support.v4.R.id.title);
        mFontSizeValue = (TextView) mFontSizeLayout.findViewById(R.id.n6);

        mUserAgentLayout = findViewById(R.id.kq);
        mUserAgentTitle = (TextView) mUserAgentLayout.findViewById(android.support.v4.R.id.title);
        mUserAgentValue = (TextView) mUserAgentLayout.findViewById(R.id.n6);

        mSnifferResLayout = findViewById(R.id.kn);
        mSnifferResTitle = (TextView) mSnifferResLayout.findViewById(android.support.v4.R.id.title);
        mSnifferResToggle = (ToggleButton) mSnifferResLayout.findViewById(R.id.m_);

        mAdblockLayout = findViewById(R.id.ju);
        mAdblockTitle = (TextView) mAdblockLayout.findViewById(android.support.v4.R.id.title);
        mAdblockValue = (TextView) mAdblockLayout.findViewById(R.id.n6);

        mTranslateLayout = findViewById(R.id.kp);
        mTranslateTitle = (TextView) mTranslateLayout.findViewById(android.support.v4.R.id.title);
        mTranslateValue = (TextView) mTranslateLayout.findViewById(R.id.n6);

        mLayoutModeLayout = findViewById(R.id.ka);
        mLayoutModeTitle = (TextView) mLayoutModeLayout.findViewById(android.support.v4.R.id.title);
        mLayoutModeValue = (TextView) mLayoutModeLayout.findViewById(R.id.n6);

        mAutoHideToolbarLayout = findViewById(R.id.jv);
        mAutoHideToolbarTitle = (TextView) mAutoHideToolbarLayout.findViewById(android.support.v4.R.id.title);
        mAutoHideToolbarToggle = (ToggleButton) mAutoHideToolbarLayout.findViewById(R.id.m_);

        mSlideBackLayout = findViewById(R.id.km);
        mSlideBackTitle = (TextView) mSlideBackLayout.findViewById(android.support.v4.R.id.title);
        mSlideBackToggle = (ToggleButton) mSlideBackLayout.findViewById(R.id.m_);

        mForceZoomLayout = findViewById(R.id.k8);
        mForceZoomTitle = (TextView) mForceZoomLayout.findViewById(android.support.v4.R.id.title);
        mForceZoomToggle = (ToggleButton) mForceZoomLayout.findViewById(R.id.m_);

        mPullRefreshLayout = findViewById(R.id.ke);
        mPullRefreshTitle = (TextView) mPullRefreshLayout.findViewById(android.support.v4.R.id.title);
        mPullRefreshToggle = (ToggleButton) mPullRefreshLayout.findViewById(R.id.m_);

        mRotationLayout = findViewById(R.id.ki);
        mRotationTitle = (TextView) mRotationLayout.findViewById(android.support.v4.R.id.title);
        mRotationValue = (TextView) mRotationLayout.findViewById(R.id.n6);

        mRestoreTabsLayout = findViewById(R.id.kh);
        mRestoreTabsTitle = (TextView) mRestoreTabsLayout.findViewById(android.support.v4.R.id.title);
        mRestoreTabsToggle = (ToggleButton) mRestoreTabsLayout.findViewById(R.id.m_);

        mOpenLinkLayout = findViewById(R.id.kc);
        mOpenLinkTitle = (TextView) mOpenLinkLayout.findViewById(android.support.v4.R.id.title);
        mOpenLinkValue = (TextView) mOpenLinkLayout.findViewById(R.id.n6);

        mSaveFormLayout = findViewById(R.id.kj);
        mSaveFormTitle = (TextView) mSaveFormLayout.findViewById(android.support.v4.R.id.title);
        mSaveFormToggle = (ToggleButton) mSaveFormLayout.findViewById(R.id.m_);

        mAcceptCookiesLayout = findViewById(R.id.js);
        mAcceptCookiesTitle = (TextView) mAcceptCookiesLayout.findViewById(android.support.v4.R.id.title);
        mAcceptCookiesToggle = (ToggleButton) mAcceptCookiesLayout.findViewById(R.id.m_);

        mSavePasswordLayout = findViewById(R.id.kk);
        mSavePasswordTitle = (TextView) mSavePasswordLayout.findViewById(android.support.v4.R.id.title);
        mSavePasswordToggle = (ToggleButton) mSavePasswordLayout.findViewById(R.id.m_);

        mClearDataLayout = findViewById(R.id.jy);
        mClearDataTitle = (TextView) mClearDataLayout.findViewById(android.support.v4.R.id.title);
        mClearDataValue = (TextView) mClearDataLayout.findViewById(R.id.n6);

        mExitClearLayout = findViewById(R.id.jz);
        mExitClearTitle = (TextView) mExitClearLayout.findViewById(android.support.v4.R.id.title);
        mExitClearToggle = (ToggleButton) mExitClearLayout.findViewById(R.id.m_);

        mEvaluateLayout = findViewById(R.id.k5);
        // The evaluate and feedback rows have only a title; they launch outside actions and show
        // no value.
        mEvaluateTitle = (TextView) mEvaluateLayout.findViewById(android.support.v4.R.id.title);

        mFeedbackLayout = findViewById(R.id.k6);
        mFeedbackTitle = (TextView) mFeedbackLayout.findViewById(android.support.v4.R.id.title);

        mAboutLayout = findViewById(R.id.jr);
        mAboutTitle = (TextView) mAboutLayout.findViewById(android.support.v4.R.id.title);
        mAboutValue = (TextView) mAboutLayout.findViewById(R.id.n6);

        mRestoreSettingsTitle = (TextView) findViewById(R.id.kg);
    }

    private void initToolbar() {
        mTitle.setText(R.string.hr);
        // A tap on the title closes the screen and returns to whatever started it.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDownloads() {
        mDownloadsTitle.setText(R.string.cx);
    }

    private void initSearchEngine() {
        mSearchEngineTitle.setText(R.string.hg);
        // Shows the stored engine name as plain text; showSearchEngineDialog later writes the
        // chosen name into this same view.
        mSearchEngineValue.setText(mAppSettings.getSearch());
    }

    /**
     * Maps the stored font-size index to its display name in the string array. Any index outside
     * the array, whether negative or too large, falls back to entry 2, so the array must hold at
     * least three names. For example, with five names a stored 7 shows the third name.
     */
    private String getFontSizeString() {
        int fontSize = mWebSettings.getFontSize();
        String[] fontSizeNames = mContext.getResources().getStringArray(R.array.a);
        if (fontSize >= 0 && fontSize < fontSizeNames.length) {
            return fontSizeNames[fontSize];
        }
        return fontSizeNames[2];
    }

    private void initFontSize() {
        mFontSizeTitle.setText(R.string.gl);
        mFontSizeValue.setText(getFontSizeString());
    }


    /**
     * Uses the same bounds check as the font size, but an out-of-range user-agent index falls back
     * to the first name. That matches the clamp to 0 in showUADialog.
     */
    private String getUserAgentString() {
        int uaIndex = mWebSettings.getUserAgentIndex();
        String[] userAgentNames = mContext.getResources().getStringArray(R.array.l);
        if (uaIndex >= 0 && uaIndex < userAgentNames.length) {
            return userAgentNames[uaIndex];
        }
        return userAgentNames[0];
    }

    private void initUserAgent() {
        mUserAgentTitle.setText(R.string.ho);
        mUserAgentValue.setText(getUserAgentString());
    }

    private void initSnifferResource() {
        mSnifferResTitle.setText(R.string.hk);
        mSnifferResToggle.setChecked(mWebSettings.isResourcesSniffer());
    }

    private void initAdblock() {
        mAdblockTitle.setText(R.string.fv);
        // The blocked count is a long formatted into the localized pattern. onActivityResult
        // re-runs this method to refresh the count after the ad-block screen returns.
        long adBlockCount = mWebSettings.getAdBlockCount();
        mAdblockValue.setText(
                String.format(mContext.getString(R.string.g3), adBlockCount));
    }

    /**
     * Searches the codes array for the stored language code and returns the name at the same
     * position, so the names and codes arrays must be kept in the same order. If no code matches,
     * index stays 1 and the second name is shown. If that index is past the names array, or
     * anything throws (for example equals on a null stored code), the literal English is returned.
     */
    private String getTranslateLanguage() {
        try {
            String[] languageNames = mContext.getResources().getStringArray(R.array.d);
            String[] languageCodes = mContext.getResources().getStringArray(R.array.c);
            String currentLanguage = mAppSettings.getTransLanguage();
            // Default used when no code matches. showTranslateDialog uses the same default, so the
            // row text and the preselected dialog item agree.
            int index = 1;
            for (int i = 0; i < languageCodes.length; i++) {
                if (currentLanguage.equals(languageCodes[i])) {
                    index = i;
                    break;
                }
            }
            if (index < languageNames.length) {
                return languageNames[index];
            }
        } catch (Exception e) {
            // fall back to English below
        }
        return "English";
    }

    private void initTranslate() {
        mTranslateTitle.setText(R.string.hn);
        mTranslateValue.setText(getTranslateLanguage());
    }

    private void initLayoutMode() {
        mLayoutModeTitle.setText(R.string.gs);
        String[] layoutModeNames = mContext.getResources().getStringArray(R.array.e);
        // The list layout maps to 0 and anything else to 1. showLayoutModeDialog uses the same
        // mapping for its checked item, so the two arrays positions must stay in that order.
        int index = mAppSettings.isListLayout() ? 0 : 1;
        mLayoutModeValue.setText(layoutModeNames[index]);
    }

    private void initAutoHideToolbar() {
        mAutoHideToolbarTitle.setText(R.string.hj);
        mAutoHideToolbarToggle.setChecked(mAppSettings.isAutoHideToolbar());
    }

    private void initSlideBack() {
        mSlideBackTitle.setText(R.string.hi);
        mSlideBackToggle.setChecked(mAppSettings.isSlideBack());

        // In right-to-left layouts the slide-back row is hidden, although its toggle has already
        // been set from the stored value.
        if (RtlUtils.isRtl()) {
            mSlideBackLayout.setVisibility(View.GONE);
        }
    }

    private void initForceZoom() {
        mForceZoomTitle.setText(R.string.gr);
        mForceZoomToggle.setChecked(mWebSettings.isForceZoom());
    }

    private void initPullRefresh() {
        mPullRefreshTitle.setText(R.string.h2);
        mPullRefreshToggle.setChecked(mWebSettings.isPullRefresh());
    }

    private void initRotation() {
        mRotationTitle.setText(R.string.h8);
        String[] rotations = mContext.getResources().getStringArray(R.array.i);
        int rotation = mAppSettings.getRotation();
        // Only the upper bound is checked here. A rotation at or past the array length leaves the
        // value text as it was instead of falling back.
        if (rotation < rotations.length) {
            mRotationValue.setText(rotations[rotation]);
        }
    }

    private void initRestoreTabs() {
        mRestoreTabsTitle.setText(R.string.h4);
        mRestoreTabsToggle.setChecked(mAppSettings.isRestoreTabOnStart());
    }

    private void initOpenLink() {
        mOpenLinkTitle.setText(R.string.gz);
        String[] openLinks = mContext.getResources().getStringArray(R.array.h);
        int index = mWebSettings.getOpenLink();
        // An open-link mode at or past the array length shows the first entry; showOpenLinkDialog
        // applies the same clamp to its preselected item.
        if (index >= openLinks.length) {
            index = 0;
        }
        mOpenLinkValue.setText(openLinks[index]);
    }

    private void initSaveFormData() {
        mSaveFormTitle.setText(R.string.hb);
        mSaveFormToggle.setChecked(mWebSettings.getSaveFormData());
    }

    private void initAcceptCookies() {
        mAcceptCookiesTitle.setText(R.string.fu);
        mAcceptCookiesToggle.setChecked(mWebSettings.getAcceptCookies());
    }

    private void initSavePassword() {
        mSavePasswordTitle.setText(R.string.hc);
        mSavePasswordToggle.setChecked(mWebSettings.getRememberPasswords());
    }

    private void initClearData() {
        mClearDataTitle.setText(R.string.gd);
    }

    private void initExitClear() {
        mExitClearTitle.setText(R.string.g9);
        mExitClearToggle.setChecked(mAppSettings.isClearHistoryExit());
    }

    private void initAbout() {
        mEvaluateTitle.setText(R.string.gh);
        mFeedbackTitle.setText(R.string.gk);
        mAboutTitle.setText(R.string.ft);
        // The about row shows the app's version name as its value.
        String version = VersionUtils.getVersionName(mContext);
        mAboutValue.setText(version);
    }

    /**
     * Toggle options register both the row layout and its ToggleButton. A tap on the row goes to
     * onClick, which flips the toggle; the toggle's state change then goes to onCheckedChanged,
     * which saves it. Rows with dialogs get only the click listener. Each id registered here needs
     * a matching case in onClick.
     */
    private void initEvents() {
        mDownloadsLayout.setOnClickListener(this);
        mSearchEngineLayout.setOnClickListener(this);
        mFontSizeLayout.setOnClickListener(this);
        mUserAgentLayout.setOnClickListener(this);
        mSnifferResLayout.setOnClickListener(this);
        mSnifferResToggle.setOnCheckedChangeListener(this);
        mAdblockLayout.setOnClickListener(this);
        mTranslateLayout.setOnClickListener(this);
        mLayoutModeLayout.setOnClickListener(this);
        mAutoHideToolbarLayout.setOnClickListener(this);
        mAutoHideToolbarToggle.setOnCheckedChangeListener(this);
        mSlideBackLayout.setOnClickListener(this);
        mSlideBackToggle.setOnCheckedChangeListener(this);
        mForceZoomLayout.setOnClickListener(this);
        mForceZoomToggle.setOnCheckedChangeListener(this);
        mPullRefreshLayout.setOnClickListener(this);
        mPullRefreshToggle.setOnCheckedChangeListener(this);
        mRotationLayout.setOnClickListener(this);
        mRestoreTabsLayout.setOnClickListener(this);
        mRestoreTabsToggle.setOnCheckedChangeListener(this);
        mOpenLinkLayout.setOnClickListener(this);
        mSaveFormLayout.setOnClickListener(this);
        mSaveFormToggle.setOnCheckedChangeListener(this);
        mAcceptCookiesLayout.setOnClickListener(this);
        mAcceptCookiesToggle.setOnCheckedChangeListener(this);
        mSavePasswordLayout.setOnClickListener(this);
        mSavePasswordToggle.setOnCheckedChangeListener(this);
        mClearDataLayout.setOnClickListener(this);
        mExitClearLayout.setOnClickListener(this);
        mExitClearToggle.setOnCheckedChangeListener(this);
        mEvaluateLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mRestoreSettingsTitle.setOnClickListener(this);
    }

    /**
     * Picks one of three looks: night mode, a non-default theme from the theme provider, or the
     * default light look. The night and themed looks clear every row's background, so a new row
     * needs its setBackground(null) in both of those branches. The default branch keeps the
     * backgrounds defined by the layout.
     */
    private void setNightMode(boolean on) {
        if (on) {
            StatusBarUtils.setStatusBarMode(this, true);
            mToolbar.setBackgroundResource(R.drawable.cs);
            mRootScrollLayout.setBackgroundResource(R.color.be);
            int color = ContextCompat.getColor(mContext, R.color.ab);
            mGeneralCard.setCardBackgroundColor(color);
            mLayoutCard.setCardBackgroundColor(color);
            mBrowsingCard.setCardBackgroundColor(color);
            mAboutCard.setCardBackgroundColor(color);
            mRestoreCard.setCardBackgroundColor(color);

            mSearchEngineLayout.setBackground(null);
            mFontSizeLayout.setBackground(null);
            mUserAgentLayout.setBackground(null);
            mDownloadsLayout.setBackground(null);
            mSnifferResLayout.setBackground(null);
            mAdblockLayout.setBackground(null);
            mTranslateLayout.setBackground(null);
            mLayoutModeLayout.setBackground(null);
            mAutoHideToolbarLayout.setBackground(null);
            mSlideBackLayout.setBackground(null);
            mForceZoomLayout.setBackground(null);
            mPullRefreshLayout.setBackground(null);
            mRotationLayout.setBackground(null);

            mRestoreTabsLayout.setBackground(null);
            mOpenLinkLayout.setBackground(null);
            mSaveFormLayout.setBackground(null);
            mAcceptCookiesLayout.setBackground(null);
            mSavePasswordLayout.setBackground(null);
            mEvaluateLayout.setBackground(null);
            mFeedbackLayout.setBackground(null);
            mAboutLayout.setBackground(null);
            mClearDataLayout.setBackground(null);
            mExitClearLayout.setBackground(null);
        } else {
            // A null theme is treated like the default theme and falls through to the light
            // branch.
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault()) {
                int color = ContextCompat.getColor(mContext, R.color.el);
                mGeneralCard.setCardBackgroundColor(color);
                // Themed cards get zero elevation and zero corner radius. The night and default
                // branches leave both values as the layout set them.
                mGeneralCard.setCardElevation(0.0f);
                mGeneralCard.setRadius(0.0f);

                mLayoutCard.setCardBackgroundColor(color);
                mLayoutCard.setCardElevation(0.0f);
                mLayoutCard.setRadius(0.0f);

                mBrowsingCard.setCardBackgroundColor(color);
                mBrowsingCard.setCardElevation(0.0f);
                mBrowsingCard.setRadius(0.0f);

                mAboutCard.setCardBackgroundColor(color);
                mAboutCard.setCardElevation(0.0f);
                mAboutCard.setRadius(0.0f);

                mRestoreCard.setCardBackgroundColor(color);
                mRestoreCard.setCardElevation(0.0f);
                mRestoreCard.setRadius(0.0f);

                // The status bar and toolbar take their colors from the theme itself, and the
                // scroll root gets the theme's drawable as its background.
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootScrollLayout.setBackground(themeInfo.getThemeDrawable(mContext));

                mSearchEngineLayout.setBackground(null);
                mFontSizeLayout.setBackground(null);
                mUserAgentLayout.setBackground(null);
                mDownloadsLayout.setBackground(null);
                mSnifferResLayout.setBackground(null);
                mAdblockLayout.setBackground(null);
                mTranslateLayout.setBackground(null);
                mLayoutModeLayout.setBackground(null);
                mAutoHideToolbarLayout.setBackground(null);
                mSlideBackLayout.setBackground(null);
                mForceZoomLayout.setBackground(null);
                mPullRefreshLayout.setBackground(null);
                mRotationLayout.setBackground(null);

                mRestoreTabsLayout.setBackground(null);
                mOpenLinkLayout.setBackground(null);
                mSaveFormLayout.setBackground(null);
                mAcceptCookiesLayout.setBackground(null);
                mSavePasswordLayout.setBackground(null);
                mEvaluateLayout.setBackground(null);
                mFeedbackLayout.setBackground(null);
                mAboutLayout.setBackground(null);
                mClearDataLayout.setBackground(null);
                mExitClearLayout.setBackground(null);
            } else {
                // The default look sets the status bar mode, the toolbar image, the background
                // color and the card color, and leaves elevation and radius untouched.
                StatusBarUtils.setStatusBarMode(this, false);
                mToolbar.setBackgroundResource(R.mipmap.cd);
                mRootScrollLayout.setBackgroundResource(R.color.bd);
                int color = ContextCompat.getColor(mContext, R.color.em);
                mGeneralCard.setCardBackgroundColor(color);
                mLayoutCard.setCardBackgroundColor(color);
                mBrowsingCard.setCardBackgroundColor(color);
                mAboutCard.setCardBackgroundColor(color);
                mRestoreCard.setCardBackgroundColor(color);
            }
        }
    }

    /**
     * Re-runs the row init methods after the stores have been cleared, so each row shows the
     * restored value. The listeners are attached by now, so each setChecked that changes a
     * toggle's state calls onCheckedChanged. That call writes the value back and posts the same
     * event a user tap would.
     */
    private void resetDefaultSettings() {
        initDownloads();
        initSearchEngine();
        initFontSize();
        initUserAgent();
        initSnifferResource();
        //初始化广告
        initAdblock();
        //初始化翻译
        initTranslate();

        initLayoutMode();

        initAutoHideToolbar();

        initSlideBack();

        initForceZoom();

        initPullRefresh();

        // After the rotation row is refreshed, the restored rotation is posted under tag 258, the
        // same tag showRotationDialog posts. No checked-change listener covers this option, so
        // nothing else would announce it.
        initRotation();

        //刷新下
        AppState.getInstance().post(new TaggedValue(258, mAppSettings.getRotation()));

        initRestoreTabs();

        initOpenLink();

        initSaveFormData();

        initAcceptCookies();

        initSavePassword();

        initClearData();

        initExitClear();
    }

    /**
     * Builds a chooser view holding every engine from the provider and shows it as the custom view
     * of a cancelable dialog. The dialog is stored in mSearchEngineDialog so the choice callback
     * and onDestroy can close it.
     */
    private void showSearchEngineDialog() {
        SearchEngineProvider mSearchEngineProvider = DataProvider.getInstance().getSearchEngineProvider();
        SearchEngineChooseView searchEngineChooseView = new SearchEngineChooseView(mContext);
        searchEngineChooseView.setSearchEngineData(mSearchEngineProvider.getAllEngines());
        searchEngineChooseView.setOnChooseListener(new SearchEngineChooseView.OnChooseListener() {
            @Override
            public void onEngineChosen(String name) {
                // The chosen name is saved through the provider's current settings object and
                // through mAppSettings fetched in onCreate. It is then shown in the row, announced
                // with tag 260, and the stored dialog is dismissed.
                DataProvider.getInstance().getSettings().setSearch(name);
                mAppSettings.setSearch(name);
                mSearchEngineValue.setText(name);
                //通知刷新搜索引擎
                AppState.getInstance().post(new TaggedValue(260));
                if (mSearchEngineDialog != null) {
                    mSearchEngineDialog.dismiss();
                }
            }
        });

        mSearchEngineDialog = new MaterialDialog.Builder(this)
                .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .customView(searchEngineChooseView, false).cancelable(true).show();
    }

    /**
     * A choice updates the row text and stores the picked position as the new font size. Positions
     * come from the same names array that getFontSizeString reads, so stored index and display
     * name stay aligned.
     */
    private void showFontSizeDialog() {
        final String[] fontSizeNames = mContext.getResources().getStringArray(R.array.a);
        new MaterialDialog.Builder(this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.b2).items(fontSizeNames).itemsCallbackSingleChoice(mWebSettings.getFontSize(), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                mFontSizeValue.setText(fontSizeNames[which]);
                mWebSettings.setFontSize(which);

                return true;
            }
        }).show();
    }

    /**
     * Clamps the stored index to 0 when it is out of range, so the preselected item exists; this
     * matches getUserAgentString's fallback. A choice stores the item's position as the new
     * user-agent index.
     */
    private void showUADialog() {
        final String[] userAgentNames = mContext.getResources().getStringArray(R.array.l);
        int uaIndex = mWebSettings.getUserAgentIndex();
        if (uaIndex < 0 || uaIndex >= userAgentNames.length) {
            uaIndex = 0;
        }

        new MaterialDialog.Builder(SettingsActivity.this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.b2).items(userAgentNames)
                .itemsCallbackSingleChoice(uaIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                mUserAgentValue.setText(userAgentNames[which]);
                mWebSettings.setUserAgentIndex(which);
                return true;
            }
        }).show();
    }

    /**
     * Finds the preselected item the same way getTranslateLanguage does, defaulting to position 1
     * when the stored code is not in the list. A choice stores the code at the chosen position,
     * not the display name, so the names and codes arrays must stay aligned.
     */
    private void showTranslateDialog() {
        final String[] languageNames = mContext.getResources().getStringArray(R.array.d);
        final String[] languageCodes = mContext.getResources().getStringArray(R.array.c);
        String currentLanguage = mAppSettings.getTransLanguage();
        int currentIndex = 1;
        for (int i = 0; i < languageCodes.length; i++) {
            if (currentLanguage.equals(languageCodes[i])) {
                currentIndex = i;
                break;
            }
        }

        new MaterialDialog.Builder(SettingsActivity.this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.b2).items(languageNames)
                .itemsCallbackSingleChoice(currentIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                mTranslateValue.setText(languageNames[which]);
                mAppSettings.setTransLanguage(languageCodes[which]);
                return true;
            }
        }).show();
    }

    private void showLayoutModeDialog() {
        String[] layoutModeNames = mContext.getResources().getStringArray(R.array.e);
        int checkedIndex = mAppSettings.isListLayout() ? 0 : 1;
        new MaterialDialog.Builder(SettingsActivity.this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.gs).negativeText(R.string.b2).items(layoutModeNames)
                .itemsCallbackSingleChoice(checkedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Position 0 means list layout. A change is stored and announced only if it
                // differs from the current layout. The mode written is the position plus one:
                // position 0 stores 1 and position 1 stores 2. Tag 257 is then posted with no
                // payload.
                boolean isListLayout = which == 0;
                if (isListLayout != mAppSettings.isListLayout()) {
                    int layoutMode = which + 1;
                    mAppSettings.setLayoutMode(layoutMode);
                    mLayoutModeValue.setText(text);
                    AppState.getInstance().post(new TaggedValue(257, null));
                }
                return false;
            }
        }).show();
    }

    private void showRotationDialog() {
        final String[] rotationNames = mContext.getResources().getStringArray(R.array.i);
        // The current rotation is captured when the dialog opens and compared with the choice, so
        // re-picking the selected item stores and posts nothing. A change stores the new position,
        // updates the row and posts tag 258 with that position.
        final int currentIndex = mAppSettings.getRotation();
        new MaterialDialog.Builder(SettingsActivity.this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.h8).negativeText(R.string.b2).items(rotationNames).itemsCallbackSingleChoice(currentIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (currentIndex != which) {
                    mAppSettings.setRotation(which);
                    mRotationValue.setText(text);
                    AppState.getInstance().post(new TaggedValue(258, which));
                }

                return false;
            }
        }).show();
    }

    private void showOpenLinkDialog() {
        final String[] openLinks = mContext.getResources().getStringArray(R.array.h);
        int index = mWebSettings.getOpenLink();
        if (index >= openLinks.length) {
            index = 0;
        }
        new MaterialDialog.Builder(SettingsActivity.this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.gz).negativeText(R.string.b2).items(openLinks)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // The choice is compared with a freshly read stored mode, not with the clamped
                // preselection. For example, if the stored mode is 9 and there are three entries,
                // item 0 is preselected, and picking it still writes 0 because 0 differs from 9.
                if (which != mWebSettings.getOpenLink()) {
                    mWebSettings.setOpenLink(which);
                    mOpenLinkValue.setText(text);
                }
                return false;
            }
        }).show();

    }

    /**
     * Offers five clearing actions, with the last saved selection checked. Nothing is cleared
     * until the positive button is pressed. At that point the chosen indices are saved and each
     * index runs its own actions in turn.
     */
    private void showClearDataDialog() {
        final IWebDataCleaner dataCleaner = CoreManager.getInstance().getDataCleaner();
        final String[] clearData = new String[] {
                mContext.getString(R.string.g_),
                mContext.getString(R.string.g7),
                mContext.getString(R.string.gb),
                mContext.getString(R.string.gc),
                mContext.getString(R.string.g8)
        };
        Integer[] selects = mAppSettings.getClearDataSelects();
        new MaterialDialog.Builder(this)
                .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.gd)
                .items(clearData)
                .positiveText(R.string.b8)
                .negativeText(R.string.b2)
                .itemsCallbackMultiChoice(selects, new MaterialDialog.ListCallbackMultiChoice() {
                    // This callback does no clearing; the work is done in onAny below, which reads
                    // the checked indices straight from the dialog.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        return false;
                    }
                }).onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Negative presses do nothing. A null selection returns before the saved selection
                // is overwritten.
                if (which == DialogAction.POSITIVE) {
                    Integer[] selects = dialog.getSelectedIndices();
                    if (selects == null) {
                        return;
                    }
                    // Saved before the loop, so the next time the dialog opens it has the same
                    // items checked.
                    mAppSettings.setClearDataSelects(selects);
                    for (int i = 0; i < selects.length; i++) {
                        // Index 0 clears history and index 1 clears the cache.
                        if (selects[i] == 0) {
                            dataCleaner.clearHistory();
                        } else if (selects[i] == 1) {
                            dataCleaner.clearCache();
                        } else if (selects[i] == 2) {
                            // Index 2 clears geolocation permissions in the engine and the stored
                            // geolocations in the browser database. On Android N and later it also
                            // clears the cache.
                            dataCleaner.clearGeolocationPermissions();
                            BrowserDatabase.getInstance().clearGeolocations();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dataCleaner.clearCache();
                            }
                        } else if (selects[i] == 3) {
                            // Index 3 clears saved passwords, HTTP auth credentials and form data,
                            // then clears the cache of the current tab if there is one.
                            dataCleaner.clearPasswords();
                            dataCleaner.clearHttpAuthUsernamePassword();
                            dataCleaner.clearFormData();
                            Tab mTab = CoreManager.getInstance().getTabModel().getCurrentTab();
                            if (mTab != null) {
                                mTab.clearCache();
                            }
                        } else if (selects[i] == 4) {
                            // Index 4 removes every cookie through the core cookie manager.
                            // Indices outside 0 to 4 match no branch and are skipped.
                            CoreManager.getInstance().getCookieManager().removeAllCookies();
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * On confirm, clears the web, app and download settings, then resetDefaultSettings refreshes
     * the rows, and a Snackbar confirms. The clears must come before the refresh, or the rows
     * would be refilled with the old values.
     */
    private void showRestoreSettingsDialog() {
        new MaterialDialog.Builder(SettingsActivity.this).theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.h7).content(R.string.h6).negativeText(R.string.b2).positiveText(R.string.br)
                .onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    mWebSettings.clearAll();
                    mAppSettings.clear();
                    DownloadSettings.getInstance().clearAll();
                    resetDefaultSettings();
                    Snackbar.make(mRestoreSettingsTitle, R.string.h3, Snackbar.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    private void showEvaluateUs() {
        MarketUtils.rateApp(this);
    }

    private void showFeedBack() {
        // Opens a chooser for apps that handle a mailto send. Any exception while starting it is
        // only printed, and the settings screen stays open.
        try {
            Uri uri = Uri.parse("mailto:feedback@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Toggle rows only flip their ToggleButton, and the
        // saving happens in onCheckedChanged. Choice rows open a dialog. The about, ad-block,
        // downloads, evaluate and feedback rows hand off to another screen or app, and unknown ids
        // are ignored.
        switch (v.getId()) {
            case R.id.jr:
                AboutActivity.startActivity(this, mNightMode);
                break;
            case R.id.js:
                mAcceptCookiesToggle.setChecked(!mAcceptCookiesToggle.isChecked());
                break;
            case R.id.ju:
                // Opened for a result so that a return with RESULT_OK refreshes the blocked count;
                // the night flag is sent along as an extra.
                Intent intent = new Intent(this, AdblockSettingsActivity.class);
                intent.putExtra("nightMode", mNightMode);
                startActivityForResult(intent, ACTIVITY_RESULT_ADBLOCK);
                break;
            case R.id.jv:
                mAutoHideToolbarToggle.setChecked(!mAutoHideToolbarToggle.isChecked());
                break;
            case R.id.jy:
                showClearDataDialog();
                break;
            case R.id.jz:
                mExitClearToggle.setChecked(!mExitClearToggle.isChecked());
                break;
            case R.id.k5:
                showEvaluateUs();
                break;
            case R.id.k6:
                showFeedBack();
                break;
            case R.id.k7:
                showFontSizeDialog();
                break;
            case R.id.k8:
                mForceZoomToggle.setChecked(!mForceZoomToggle.isChecked());
                break;
            case R.id.k_:
                // The downloads row opens the download settings with the night flag.
                DownloadMenuDialog.openDownloadSettings(SettingsActivity.this, mNightMode);
                break;
            case R.id.ka:
                showLayoutModeDialog();
                break;
            case R.id.kc:
                showOpenLinkDialog();
                break;
            case R.id.ke:
                mPullRefreshToggle.setChecked(!mPullRefreshToggle.isChecked());
                break;
            case R.id.kg:
                showRestoreSettingsDialog();
                break;
            case R.id.kh:
                mRestoreTabsToggle.setChecked(!mRestoreTabsToggle.isChecked());
                break;
            case R.id.ki:
                showRotationDialog();
                break;
            case R.id.kj:
                mSaveFormToggle.setChecked(!mSaveFormToggle.isChecked());
                break;
            case R.id.kk:
                mSavePasswordToggle.setChecked(!mSavePasswordToggle.isChecked());
                break;
            case R.id.kl:
                showSearchEngineDialog();
                break;
            case R.id.km:
                mSlideBackToggle.setChecked(!mSlideBackToggle.isChecked());
                break;
            case R.id.kn:
                mSnifferResToggle.setChecked(!mSnifferResToggle.isChecked());
                break;
            case R.id.kp:
                showTranslateDialog();
                break;
            case R.id.kq:
                showUADialog();
                break;
            default:
                break;
        }
    }

    /**
     * Saves a toggle change by comparing the button against each toggle field by identity.
     * Auto-hide toolbar, slide back, force zoom and pull refresh also post a TaggedValue, with
     * tags 256, 263, 265 and 272 respectively. The other toggles only write their store, and a
     * button not listed here changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mAutoHideToolbarToggle) {
            mAppSettings.setAutoHideToolbar(isChecked);
            AppState.getInstance().post(new TaggedValue(256));
        } else if (buttonView == mSlideBackToggle) {
            mAppSettings.setSlideBack(isChecked);
            AppState.getInstance().post(new TaggedValue(263));
        } else if (buttonView == mRestoreTabsToggle) {
            mAppSettings.setRestoreTabOnStart(isChecked);
        } else if (buttonView == mAcceptCookiesToggle) {
            mWebSettings.setAcceptCookies(isChecked);
        } else if (buttonView == mSavePasswordToggle) {
            mWebSettings.setRememberPasswords(isChecked);
        } else if (buttonView == mSaveFormToggle) {
            mWebSettings.setSaveFormData(isChecked);
        } else if (buttonView == mSnifferResToggle) {
            mWebSettings.setResourcesSniffer(isChecked);
        } else if (buttonView == mExitClearToggle) {
            mAppSettings.setClearHistoryExit(isChecked);
        } else if (buttonView == mForceZoomToggle) {
            mWebSettings.setForceZoom(isChecked);
            AppState.getInstance().post(new TaggedValue(265));
        } else if (buttonView == mPullRefreshToggle) {
            mWebSettings.setPullRefresh(isChecked);
            AppState.getInstance().post(new TaggedValue(272));
        }
    }
}
