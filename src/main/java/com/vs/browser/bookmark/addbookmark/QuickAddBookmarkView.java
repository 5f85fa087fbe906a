/*
 * A compact panel for quickly saving the current page, either to bookmarks or to speed dial, or
 * for opening the full edit screen. setBookmark supplies the title, URL and favicon that every
 * click acts on. Every handled click ends by calling the optional ClickCallback so the host can
 * dismiss the panel.
 */
package com.vs.browser.bookmark.addbookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.dataprovider.DataProvider;

public class QuickAddBookmarkView extends LinearLayout implements View.OnClickListener {
    private View mAddToBookmarksLayout;
    private View mAddToBookmarksSelected;
    private View mAddToSpeedDialLayout;
    private View mAddToSpeedDialSelected;
    private ClickCallback mClickCallback;
    private View mDivider;
    private ImageButton mEditButton;
    private Bitmap mFavicon;
    private String mTitle;
    private TextView mTitleView;
    private String mUrl;
    private Context mContext;

    /**
     * Called after each click, whether it saved something, showed a duplicate toast or opened the
     * editor.
     */
    public interface ClickCallback {
        void onComplete();
    }

    public QuickAddBookmarkView(Context context) {
        this(context, null);
    }

    public QuickAddBookmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view before any findViewById, since the child views only exist
     * after inflation.
     */
    public QuickAddBookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_quick_add_bookmark, this);
        mContext = context;
        this.mTitleView = (TextView) findViewById(R.id.title);
        this.mEditButton = (ImageButton) findViewById(R.id.edit_bookmark);
        this.mDivider = findViewById(R.id.divider);
        this.mAddToBookmarksLayout = findViewById(R.id.bookmark_addto_bookmark_layout);
        this.mAddToBookmarksSelected = findViewById(R.id.bookmark_addto_bookmark_selected);
        this.mAddToSpeedDialLayout = findViewById(R.id.bookmark_addto_speeddial_layout);
        this.mAddToSpeedDialSelected = findViewById(R.id.bookmark_addto_speeddial_selected);
        this.mEditButton.setOnClickListener(this);
        this.mAddToBookmarksLayout.setOnClickListener(this);
        this.mAddToSpeedDialLayout.setOnClickListener(this);
    }

    /**
     * Should be called before the panel is shown. Clicks use whatever values were set last.
     */
    public void setBookmark(String title, String url, Bitmap favicon) {
        this.mTitle = title;
        this.mUrl = url;
        this.mFavicon = favicon;
        this.mTitleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v == this.mEditButton) {
            // Passes -1 as the id, so the edit screen treats the page as a new bookmark and checks
            // for duplicates.
            BookmarkActions.startEditBookmark(this.mContext, -1, this.mTitle, this.mUrl, this.mFavicon);
        } else if (v == this.mAddToBookmarksLayout) {
            // Here the URL is always checked before saving, because the panel only ever adds new
            // bookmarks.
            if (BrowserDatabase.getInstance().isBookmarked(this.mUrl)) {
                Toast.makeText(this.mContext.getApplicationContext(), R.string.hint_bookmark_url_exist, Toast.LENGTH_SHORT).show();
            } else {
                BookmarkActions.saveBookmark(this.mContext, -1, this.mTitle, this.mUrl, this.mFavicon);
            }
        } else if (v == this.mAddToSpeedDialLayout) {
            if (DataProvider.getInstance().getWebsiteProvider().hasWebsite(this.mUrl)) {
                Toast.makeText(this.mContext.getApplicationContext(), R.string.hint_speeddial_url_exist, Toast.LENGTH_SHORT).show();
            } else {
                BookmarkActions.addWebsiteShortcut(this.mContext, this.mTitle, this.mUrl);
            }
        }
        // Runs for all three registered views, including after a duplicate toast, so the host
        // closes the panel in every case.
        if (this.mClickCallback != null) {
            this.mClickCallback.onComplete();
        }
    }

    public void setClickListener(ClickCallback callback) {
        this.mClickCallback = callback;
    }

    /**
     * Only the panel background and the divider colour change. The other child views keep their
     * layout styling.
     */
    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            setBackgroundResource(R.drawable.bg_bottom_dialog_shape_night);
            this.mDivider.setBackgroundResource(R.color.black_262a2e);
            return;
        }
        setBackgroundResource(R.drawable.bg_bottom_dialog_shape);
        this.mDivider.setBackgroundResource(R.color.white_efefef);
    }
}
