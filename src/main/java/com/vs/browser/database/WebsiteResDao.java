/*
 * Maps WebsiteRes objects to the three-column WEBSITE_RES table, which has no primary key. All
 * methods share one column order: property index i is cursor offset + i and statement parameter i
 * + 1. Because the key type is Void, every key method returns null or false. Rows are therefore
 * reached only through query builders, as in DatabaseManager's URL substring search and empty
 * check.
 */
package com.vs.browser.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEBSITE_RES".
*/
public class WebsiteResDao extends AbstractDao<WebsiteRes, Void> {

    public static final String TABLENAME = "WEBSITE_RES";

    /**
     * Properties of entity WebsiteRes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(1, String.class, "iconUrl", false, "ICON_URL");
        public final static Property BgColor = new Property(2, String.class, "bgColor", false, "BG_COLOR");
    }


    public WebsiteResDao(DaoConfig config, DatabaseSession daoSession) {
        super(config, daoSession);
    }
 
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns are NOT NULL, and with no key or unique column, duplicate rows are
        // allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE_RES\" (" + //
                "\"URL\" TEXT NOT NULL ," + // 0: url
                "\"ICON_URL\" TEXT NOT NULL ," + // 1: iconUrl
                "\"BG_COLOR\" TEXT NOT NULL );"); // 2: bgColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The caller chooses IF EXISTS; DatabaseMaster.dropAllTables passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE_RES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebsiteRes entity) {
        // Every field is bound without a null check, so url, icon URL and background color must
        // all be set before an insert.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUrl());
        stmt.bindString(2, entity.getIconUrl());
        stmt.bindString(3, entity.getBgColor());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebsiteRes entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getUrl());
        stmt.bindString(2, entity.getIconUrl());
        stmt.bindString(3, entity.getBgColor());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public WebsiteRes readEntity(Cursor cursor, int offset) {
        // Reads the three columns in table order starting at offset; none of them is nullable
        // here.
        WebsiteRes entity = new WebsiteRes( //
            cursor.getString(offset + 0), // url
            cursor.getString(offset + 1), // iconUrl
            cursor.getString(offset + 2) // bgColor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebsiteRes entity, int offset) {
        entity.setUrl(cursor.getString(offset + 0));
        entity.setIconUrl(cursor.getString(offset + 1));
        entity.setBgColor(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(WebsiteRes entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(WebsiteRes entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WebsiteRes entity) {
        // Always false, so the library treats every instance as having no stored key.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
