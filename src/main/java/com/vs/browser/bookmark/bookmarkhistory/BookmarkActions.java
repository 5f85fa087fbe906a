/*
 * Static helpers that open the bookmark screens and save bookmarks and home-screen website
 * shortcuts. The helpers that open screens build an explicit Intent and start it, printing any
 * exception instead of throwing it. saveBookmark and addWebsiteShortcut write through the shared
 * BrowserDatabase and WebsiteProvider singletons and announce some changes as tagged values on the
 * AppState event bus. showQuickAddBookmark shows a bottom dialog that closes itself when the
 * embedded view reports completion.
 */
package com.vs.browser.bookmark.bookmarkhistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.vs.browser.bookmark.addbookmark.QuickAddBookmarkView;
import com.vs.browser.bookmark.bookmarkhistory.bookmark.BookmarkItem;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.database.Website;
import com.vs.browser.database.WebsiteRes;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.website.OvalIconFactory;
import com.vs.browser.dataprovider.website.WebsiteProvider;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.commonview.dialog.BottomDialog;

import java.io.ByteArrayOutputStream;

public class BookmarkActions {

    public static void openBookmarkHistory(Context context){
        try {
            Intent intent = new Intent(context, BookmarkHistoryActivity.class);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Updates the bookmark with the given id if it exists, otherwise inserts a new one
    public static void saveBookmark(Context context, long id, String title, String url, Bitmap bitmap){
        // The favicon is stored as PNG bytes; with no bitmap it stays null, so an update keeps the
        // old favicon and an insert stores none.
        byte[] faviconByte = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);

            faviconByte = baos.toByteArray();
        }

        // One timestamp serves as the new date on update, and as both time values passed to a new
        // Bookmark on insert.
        long now = System.currentTimeMillis();

        boolean isEdit = false;
        BrowserDatabase db = BrowserDatabase.getInstance();
        // An id of -1 skips the lookup, and an id that matches no stored bookmark also leaves
        // isEdit false, so both cases fall through to inserting a new row.
        if(id != -1L){
            Bookmark bookmark = db.getBookmarkById(id);
            if (bookmark != null) {
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                bookmark.setDate(now);
                if (faviconByte != null){
                    bookmark.setFavicon(faviconByte);
                }
                db.updateBookmark(bookmark);
                isEdit = true;
            }
        }
        // Only the update path posts event 513, and its BookmarkItem carries no favicon; an insert
        // posts nothing.
        if( isEdit ) {
            AppState.getInstance().post(new TaggedValue(513,new BookmarkItem(id, title, url,null)));
        } else {

            Bookmark newBookmark = new Bookmark(null, title, url, 1, now, now, true,faviconByte, 0L, 0, 0);
            db.insertBookmark(newBookmark);
        }

    }

    public static void startEditBookmark(Context context, long id, String title, String url, Bitmap favicon){
        try {
            Intent intent = new Intent(context, EditBookmarkActivity.class);
            // This sends addto 0 together with the bookmark's id, title, url and favicon, while
            // openNewBookmark sends addto 1 with no other extras, so EditBookmarkActivity can tell
            // the two apart by this value.
            intent.putExtra("addto", 0);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("favicon", favicon);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void addWebsiteShortcut(Context context, String title, String url){
        WebsiteProvider websiteProvider = DataProvider.getInstance().getWebsiteProvider();
        // A known website resource supplies both the icon URL and the background color; otherwise
        // the icon URL stays empty and a random color name is picked.
        WebsiteRes websiteRes = DataProvider.getInstance().getWebsiteResProvider().findWebsiteRes(url);
        String iconUrl = "";
        String color = "";
        if (websiteRes == null){
            color = OvalIconFactory.randomColorName(context);
        } else {
            iconUrl = websiteRes.getIconUrl();
            color = websiteRes.getBgColor();
        }
        // The new website sorts one past the largest sort value, so after sort 4 it gets sort 5.
        Website w = new Website(null, title, url, iconUrl, 1 + websiteProvider.getMaxWebsiteSort(), true, true, color, 0, true, true,"");
        websiteProvider.addWebsite(w);

        // Event 514 is posted with no payload once the website has been added.
        AppState.getInstance().post(new TaggedValue(514,null));

    }

    public static void showQuickAddBookmark(final Context context, String title, String url, Bitmap favicon){

        try {

            QuickAddBookmarkView quickAdd = new QuickAddBookmarkView(context);
            // Night mode is read when the dialog is built, so a later change of the setting does
            // not restyle a dialog that is already open.
            quickAdd.setNightMode(DataProvider.getInstance().getSettings().isNightMode());
            quickAdd.setBookmark(title, url, favicon);

            // The dialog is final so the anonymous callback can dismiss it once the quick-add view
            // calls onComplete.
            final BottomDialog dialog = new BottomDialog(context, R.style.BottomViewTheme_Default, quickAdd);
            quickAdd.setClickListener(new QuickAddBookmarkView.ClickCallback() {
                @Override
                public void onComplete() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openNewBookmark(Context context){
        try {
            Intent intent = new Intent(context, EditBookmarkActivity.class);
            intent.putExtra("addto", 1);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void noopBookmark(Context context, String title, String url){

    }
}
