/*
 * Keeps the browser's persistent data in one SQLite file behind a lazily created singleton.
 * Bookmarks and history share one table, filtered by type in every query. SSL and geolocation
 * choices each have a keyed table written with replace, so a second choice for the same key
 * overwrites the first. Every call reaches the database through db(), which uses the helper that
 * init creates. Favicons that arrive before a page is recorded wait in pendingFavicons until
 * recordVisit takes them.
 */
package com.vs.browser.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bookmarks and history (one table, told apart by type), favicons, and the remembered per-host SSL
 * and per-origin geolocation choices. init must run before any other call.
 */
public class BrowserDatabase {

    /**
     * Values of the type column; every bookmark-table query and delete in this class filters on
     * one of them.
     */
    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_BOOKMARK = 1;

    private static final String TABLE_BOOKMARKS = "bookmarks";
    private static final String TABLE_SSL = "ssl_exceptions";
    private static final String TABLE_GEOLOCATION = "geolocation";

    /**
     * The order is fixed: query reads the cursor by index, 0 for _id through 10 for position, in
     * exactly this order.
     */
    private static final String[] COLUMNS = {"_id", "title", "url", "type", "created", "date",
            "user_entered", "favicon", "parent", "visits", "position"};

    /**
     * Created on the first getInstance and kept for the process; getInstance is synchronized, so
     * two threads get the same object.
     */
    private static BrowserDatabase instance;

    private SQLiteOpenHelper helper;

    /** Favicons that came while their page loaded, kept for the visit that records it. */
    private final Map<String, byte[]> pendingFavicons = new HashMap<>();

    private BrowserDatabase() {
    }

    public static synchronized BrowserDatabase getInstance() {
        if (instance == null) {
            instance = new BrowserDatabase();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Version 2 of browser.db: a fresh install runs onCreate, and an install at version 1 runs
        // onUpgrade. The application context keeps the helper from holding an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "browser.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // url is NOT NULL, so SQLite rejects an insert without a url.
                db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " title TEXT, url TEXT NOT NULL, type INTEGER NOT NULL, created INTEGER, date INTEGER,"
                        + " user_entered INTEGER, favicon BLOB, parent INTEGER, visits INTEGER, position INTEGER)");
                // host is the primary key, so replace keeps one row per host.
                db.execSQL("CREATE TABLE " + TABLE_SSL + " (host TEXT PRIMARY KEY, errors INTEGER, cert TEXT, allow INTEGER)");
                db.execSQL("CREATE TABLE " + TABLE_GEOLOCATION + " (origin TEXT PRIMARY KEY, allow INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Brings a version 1 SSL table to the version 2 shape by adding its cert column.
                db.execSQL("ALTER TABLE " + TABLE_SSL + " ADD COLUMN cert TEXT");
            }
        };
    }

    /**
     * getWritableDatabase opens or creates the file on first use and returns the cached database
     * afterwards.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Leaves out _id, so an insert lets SQLite assign it and an update leaves it unchanged.
     */
    private static ContentValues toValues(Bookmark b) {
        ContentValues values = new ContentValues();
        values.put("title", b.title);
        values.put("url", b.url);
        values.put("type", b.type);
        values.put("created", b.created);
        values.put("date", b.date);
        values.put("user_entered", b.userEntered ? 1 : 0);
        values.put("favicon", b.favicon);
        values.put("parent", b.parent);
        values.put("visits", b.visits);
        values.put("position", b.position);
        return values;
    }

    /**
     * limit is a SQL LIMIT string, or null for all rows. The cursor is closed in finally even when
     * a read throws.
     */
    private ArrayList<Bookmark> query(String selection, String[] args, String orderBy, String limit) {
        ArrayList<Bookmark> list = new ArrayList<>();
        Cursor c = db().query(TABLE_BOOKMARKS, COLUMNS, selection, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                list.add(new Bookmark(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4),
                        c.getLong(5), c.getInt(6) != 0, c.getBlob(7), c.getLong(8), c.getInt(9), c.getInt(10)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Returns the first column of the first row, or 0 when the query gives no rows.
     */
    private int queryInt(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void insertBookmark(Bookmark bookmark) {
        // Stores the new row id on the bookmark; SQLiteDatabase.insert returns -1 when the insert
        // fails.
        bookmark.id = db().insert(TABLE_BOOKMARKS, null, toValues(bookmark));
    }

    public void updateBookmark(Bookmark bookmark) {
        // Matches by id, so the bookmark must have been inserted or loaded first. Every other
        // column is overwritten from its fields.
        db().update(TABLE_BOOKMARKS, toValues(bookmark), "_id = ?", new String[]{String.valueOf(bookmark.id)});
    }

    public Bookmark getBookmarkById(long id) {
        ArrayList<Bookmark> list = query("_id = ?", new String[]{String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<Bookmark> getAllBookmarks() {
        // Newest bookmarks first, by creation time.
        return query("type = ?", new String[]{String.valueOf(TYPE_BOOKMARK)}, "created DESC", null);
    }

    public boolean isBookmarked(String url) {
        // Counts only bookmark rows, so a URL that is only in history is not reported as
        // bookmarked.
        return queryInt("SELECT COUNT(*) FROM " + TABLE_BOOKMARKS + " WHERE type = ? AND url = ?",
                String.valueOf(TYPE_BOOKMARK), url) > 0;
    }

    public void deleteBookmarkById(long id) {
        db().delete(TABLE_BOOKMARKS, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteBookmark(Bookmark bookmark) {
        deleteBookmarkById(bookmark.id);
    }

    /** A repeated URL counts one more visit and takes the new title and time. */
    public void recordVisit(String title, String url) {
        // Removed from the map on every visit, so a pending favicon is handed out at most once.
        byte[] favicon = pendingFavicons.remove(url);
        long now = System.currentTimeMillis();
        SQLiteDatabase db = db();
        // Update first, and insert only when no history row matched. A URL visited twice therefore
        // ends as one row: the first call inserts it with visits 1, and the second changes one row
        // to visits 2.
        SQLiteStatement update = db.compileStatement("UPDATE " + TABLE_BOOKMARKS
                + " SET title = ?, date = ?, visits = visits + 1 WHERE type = ? AND url = ?");
        update.bindString(1, title);
        update.bindLong(2, now);
        update.bindLong(3, TYPE_HISTORY);
        update.bindString(4, url);
        int changed = update.executeUpdateDelete();
        update.close();
        if (changed == 0) {
            // A new entry starts with one visit, with created and date both now, and parent and
            // position 0.
            db.insert(TABLE_BOOKMARKS, null, toValues(new Bookmark(null, title, url, TYPE_HISTORY, now, now,
                    false, favicon, 0L, 1, 0)));
        }
    }

    public ArrayList<Bookmark> getHistory() {
        return query("type = ?", new String[]{String.valueOf(TYPE_HISTORY)}, "date DESC", null);
    }

    /** The most visited history entries, the latest first among equals. */
    public ArrayList<Bookmark> getRecentBookmarks(int count) {
        // With count 5 at most five rows come back. A page visited 3 times comes before one
        // visited twice, and of two pages with 3 visits the later date comes first.
        return query("type = ?", new String[]{String.valueOf(TYPE_HISTORY)}, "visits DESC, date DESC",
                String.valueOf(count));
    }

    public void deleteOldHistory(int days) {
        // 24L widens the product to long before it grows, so large spans do not overflow int: 30
        // days is 2,592,000,000 ms, beyond the int maximum.
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        db().delete(TABLE_BOOKMARKS, "type = ? AND date < ?", new String[]{String.valueOf(TYPE_HISTORY), String.valueOf(before)});
    }

    public void clearHistory() {
        db().delete(TABLE_BOOKMARKS, "type = ?", new String[]{String.valueOf(TYPE_HISTORY)});
    }

    public void setFavicon(String url, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("favicon", favicon);
        // Updates every row with that URL, bookmarks and history alike, then keeps the icon for a
        // later recordVisit of the same URL.
        db().update(TABLE_BOOKMARKS, values, "url = ?", new String[]{url});
        pendingFavicons.put(url, favicon);
    }

    /** 0 = no choice stored for this host, error bits and certificate, 1 = allow, 2 = deny. */
    public int getSslExceptionStatus(String host, int errors, String cert) {
        Cursor c = db().rawQuery("SELECT allow FROM " + TABLE_SSL + " WHERE host = ? AND errors = ? AND cert = ?",
                new String[]{host, String.valueOf(errors), cert});
        try {
            // A stored row applies only when host, errors and cert all equal the arguments; a
            // change in any of them gives 0 again.
            return c.moveToFirst() ? (c.getInt(0) != 0 ? 1 : 2) : 0;
        } finally {
            c.close();
        }
    }

    public void setSslExceptionPolicy(String host, int errors, String cert, boolean allow) {
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("errors", errors);
        values.put("cert", cert);
        values.put("allow", allow ? 1 : 0);
        // replace deletes any row with the same host first, since host is the key, so the newest
        // choice and its errors and cert win.
        db().replace(TABLE_SSL, null, values);
    }

    /** 0 = no choice stored, 1 = allow, 2 = deny. */
    public int getGeolocationStatus(String origin) {
        Cursor c = db().rawQuery("SELECT allow FROM " + TABLE_GEOLOCATION + " WHERE origin = ?", new String[]{origin});
        try {
            return c.moveToFirst() ? (c.getInt(0) != 0 ? 1 : 2) : 0;
        } finally {
            c.close();
        }
    }

    public void setGeolocationPermission(String origin, boolean allow) {
        ContentValues values = new ContentValues();
        values.put("origin", origin);
        values.put("allow", allow ? 1 : 0);
        // replace keeps one row per origin, holding the newest choice.
        db().replace(TABLE_GEOLOCATION, null, values);
    }

    public void clearGeolocations() {
        // Deletes every stored geolocation choice; the SSL choices stay.
        db().delete(TABLE_GEOLOCATION, null, null);
    }
}
