/*
 * Opens the browser's greenDAO database with the drop-all-tables upgrade policy of
 * DatabaseMaster.DropAllOpenHelper, passing every call straight to the parent.
 */
package com.vs.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class BrowserOpenHelper extends DatabaseMaster.DropAllOpenHelper {

    public BrowserOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
