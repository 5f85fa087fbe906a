/*
 * A screen for editing a bookmark's title and URL and choosing where to save it: bookmarks, speed
 * dial or home. onCreate wires the views, reads the starting values and ticked target from the
 * launching intent, applies night or theme styling, and fills the text fields. Pressing done
 * validates the fields and then acts on each ticked target. The visibility of each "selected" view
 * is the only record of whether that target is ticked.
 */
package com.vs.browser.bookmark.addbookmark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vs.a.util.StatusBarUtils;
import com.vs.a.util.UrlUtils;
import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class EditBookmarkActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private View mBookmarkAddToBookmarks;
    private View mBookmarkAddToBookmarksSelected;
    private View mBookmarkAddToHome;
    private View mBookmarkAddToHomeSelected;
    private View mBookmarkAddToSpeedDial;
    private View mBookmarkAddToSpeedDialSelected;
    private Bitmap mBookmarkFavicon;
    /**
     * -1 marks a new bookmark; any other value is an existing entry passed on to saveBookmark.
     */
    private long mBookmarkId;
    private String mBookmarkName;
    private String mBookmarkUrl;
    private TextView mDone;
    private View mRootView;
    private TextView mTitle;
    private AppCompatEditText mTitleEdit;
    private View mToolbar;
    private AppCompatEditText mUrlEdit;

    private void initEvents() {
        this.mTitle.setOnClickListener(this);
        this.mDone.setOnClickListener(this);
        this.mBookmarkAddToBookmarks.setOnClickListener(this);
        this.mBookmarkAddToSpeedDial.setOnClickListener(this);
        this.mBookmarkAddToHome.setOnClickListener(this);
    }

    /**
     * Must run after initViews, because it sets visibility on the selected views. An addto value
     * other than 0, 1 or 2 leaves the ticks as the layout declares them.
     */
    private void initIntentData(Intent intent) {
        this.mBookmarkId = intent.getLongExtra("id", -1);
        this.mBookmarkName = intent.getStringExtra("title");
        this.mBookmarkUrl = intent.getStringExtra("url");
        this.mBookmarkFavicon = (Bitmap) intent.getParcelableExtra("favicon");
        int addToFlag = intent.getIntExtra("addto", 0);
        if (addToFlag == 0) {
            this.mBookmarkAddToBookmarksSelected.setVisibility(View.VISIBLE);
            this.mBookmarkAddToSpeedDialSelected.setVisibility(View.GONE);
            this.mBookmarkAddToHomeSelected.setVisibility(View.GONE);
        } else if (addToFlag == 1) {
            this.mBookmarkAddToBookmarksSelected.setVisibility(View.GONE);
            this.mBookmarkAddToSpeedDialSelected.setVisibility(View.VISIBLE);
            this.mBookmarkAddToHomeSelected.setVisibility(View.GONE);
        } else if (addToFlag == 2) {
            this.mBookmarkAddToBookmarksSelected.setVisibility(View.GONE);
            this.mBookmarkAddToSpeedDialSelected.setVisibility(View.GONE);
            this.mBookmarkAddToHomeSelected.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        this.mRootView = findViewById(R.id.root_layout);
        this.mToolbar = findViewById(R.id.toolbar);
        this.mTitle = (TextView) findViewById(R.id.title);
        this.mDone = (TextView) findViewById(R.id.done);
        this.mDone.setVisibility(View.VISIBLE);
        this.mTitle.setText(R.string.edit);
        this.mDone.setText(R.string.confirm);
        this.mTitleEdit = (AppCompatEditText) findViewById(R.id.edittext_name);
        this.mUrlEdit = (AppCompatEditText) findViewById(R.id.edittext_url);
        this.mBookmarkAddToBookmarks = findViewById(R.id.bookmark_addto_bookmark_layout);
        this.mBookmarkAddToBookmarksSelected = findViewById(R.id.bookmark_addto_bookmark_selected);
        this.mBookmarkAddToSpeedDial = findViewById(R.id.bookmark_addto_speeddial_layout);
        this.mBookmarkAddToSpeedDialSelected = findViewById(R.id.bookmark_addto_speeddial_selected);
        this.mBookmarkAddToHome = findViewById(R.id.bookmark_addto_home_layout);
        this.mBookmarkAddToHomeSelected = findViewById(R.id.bookmark_addto_home_selected);
    }

    /**
     * Three styles: night, the default light style when there is no theme or it is the default, or
     * colours and a background taken from the current theme. The first two branches return early
     * so the theme lookup is skipped.
     */
    private void setNightMode(boolean isNightMode) {
        StatusBarUtils.setStatusBarMode(this, isNightMode);
        if (isNightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            this.mRootView.setBackgroundResource(R.color.content_bg_night);
            this.mToolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            this.mTitleEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            this.mUrlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            return;
        }
        ThemeInfo theme = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
        if (theme == null || theme.isDefault()) {
            StatusBarUtils.setStatusBarMode(this, false);
            this.mRootView.setBackgroundResource(R.color.content_bg);
            this.mToolbar.setBackgroundResource(R.drawable.toolbar_bg);
            this.mTitleEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
            this.mUrlEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
            return;
        }
        StatusBarUtils.setStatusBarColorOrMode(this, false, theme.getStatusBarColor());
        this.mToolbar.setBackgroundColor(theme.getToolbarColor());
        this.mRootView.setBackground(theme.getThemeDrawable(this.mContext));
        this.mTitleEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
        this.mUrlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_bookmark;
    }

    /**
     * The back title closes the screen without saving. Each target row toggles its tick, and done
     * runs validation followed by the save steps.
     */
    @Override
    public void onClick(View v) {
        boolean finish = false;
        if (v == this.mTitle) {
            finish();
        } else if (v == this.mBookmarkAddToBookmarks) {
            // isShown is also false when an ancestor is hidden, so the tick state read here and on
            // done depends on the whole view chain being visible.
            this.mBookmarkAddToBookmarksSelected.setVisibility(this.mBookmarkAddToBookmarksSelected.isShown() ? View.GONE : View.VISIBLE);
        } else if (v == this.mBookmarkAddToSpeedDial) {
            this.mBookmarkAddToSpeedDialSelected.setVisibility(this.mBookmarkAddToSpeedDialSelected.isShown() ? View.GONE : View.VISIBLE);
        } else if (v == this.mBookmarkAddToHome) {
            this.mBookmarkAddToHomeSelected.setVisibility(this.mBookmarkAddToHomeSelected.isShown() ? View.GONE : View.VISIBLE);
        } else if (v == this.mDone) {
            // Only the title is trimmed. A URL made of spaces passes the empty check and is left
            // for isUrl to judge.
            this.mBookmarkName = this.mTitleEdit.getEditableText().toString().trim();
            this.mBookmarkUrl = this.mUrlEdit.getEditableText().toString();
            // Checks stop at the first failure: an empty title, then an empty URL, then an invalid
            // URL. Each one shows an error on its field and keeps the screen open.
            if (TextUtils.isEmpty(this.mBookmarkName)) {
                this.mTitleEdit.setError(this.mContext.getString(R.string.hint_bookmark_title_empty));
            } else if (TextUtils.isEmpty(this.mBookmarkUrl)) {
                this.mUrlEdit.setError(this.mContext.getString(R.string.hint_bookmark_url_empty));
            } else if (UrlUtils.isUrl(this.mBookmarkUrl)) {
                boolean targetTicked;
                boolean addToBookmarksSelected = this.mBookmarkAddToBookmarksSelected.isShown();
                boolean addToSpeedDialSelected = this.mBookmarkAddToSpeedDialSelected.isShown();
                if (addToBookmarksSelected) {
                    // An existing bookmark (id not -1) is saved even if its URL is already
                    // bookmarked. A new one with a URL that is already stored only shows a
                    // duplicate toast.
                    if (this.mBookmarkId != -1 || !BrowserDatabase.getInstance().isBookmarked(this.mBookmarkUrl)) {
                        BookmarkActions.saveBookmark(this.mContext, this.mBookmarkId, this.mBookmarkName, this.mBookmarkUrl, this.mBookmarkFavicon);
                    } else {
                        Toast.makeText(this.mContext.getApplicationContext(), R.string.hint_bookmark_url_exist, Toast.LENGTH_SHORT).show();
                    }
                    // targetTicked means at least one target was ticked. It is set even when a
                    // duplicate toast was shown instead of a save.
                    targetTicked = true;
                } else {
                    targetTicked = false;
                }
                if (addToSpeedDialSelected) {
                    // The duplicate check for speed dial does not depend on the bookmark id, so an
                    // already present URL is never added twice.
                    if (DataProvider.getInstance().getWebsiteProvider().hasWebsite(this.mBookmarkUrl)) {
                        Toast.makeText(this.mContext.getApplicationContext(), R.string.hint_speeddial_url_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        BookmarkActions.addWebsiteShortcut(this.mContext, this.mBookmarkName, this.mBookmarkUrl);
                    }
                    targetTicked = true;
                }
                // Ticking home always closes the screen. Without it, the screen closes only if
                // bookmarks or speed dial was ticked.
                if (this.mBookmarkAddToHomeSelected.isShown()) {
                    BookmarkActions.noopBookmark(this.mContext, this.mBookmarkName, this.mBookmarkUrl);
                    finish = true;
                } else {
                    // With no target ticked, pressing done passes validation but saves nothing and
                    // the screen stays open.
                    finish = targetTicked;
                }
                if (finish) {
                    finish();
                }
            } else {
                this.mUrlEdit.setError(this.mContext.getString(R.string.hint_invalid_url));
            }
        }
    }

    /**
     * The order matters: views must exist before the intent data sets ticks and before the styling
     * touches backgrounds. The fields are filled last so the intent values show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
        initIntentData(getIntent());
        setNightMode(DataProvider.getInstance().getSettings().isNightMode());
        if (!TextUtils.isEmpty(this.mBookmarkName)) {
            this.mTitleEdit.setText(this.mBookmarkName);
            // Puts the cursor after the last character of the prefilled title.
            this.mTitleEdit.setSelection(this.mBookmarkName.length());
        }
        if (!TextUtils.isEmpty(this.mBookmarkUrl)) {
            this.mUrlEdit.setText(this.mBookmarkUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
