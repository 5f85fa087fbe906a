/*
 * Maps Website objects to the twelve-column WEBSITE table for greenDAO. Properties gives each
 * column's index, Java type and SQL name for query builders. createTable and dropTable issue the
 * DDL that DatabaseMaster runs. bindValues writes an entity into a prepared statement, the
 * readEntity pair builds or refills an entity from a cursor row, and the key methods expose the
 * auto-assigned _id. All of these share one column order: property index i is cursor offset + i
 * and statement parameter i + 1.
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
 * DAO for table "WEBSITE".
*/
public class WebsiteDao extends AbstractDao<Website, Long> {

    public static final String TABLENAME = "WEBSITE";

    /**
     * Properties of entity Website.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must agree with the column order in createTable, the parameter numbers in both
         * bindValues methods and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Sort = new Property(4, Integer.class, "sort", false, "SORT");
        public final static Property Editable = new Property(5, Boolean.class, "editable", false, "EDITABLE");
        public final static Property Deleteable = new Property(6, Boolean.class, "deleteable", false, "DELETEABLE");
        public final static Property BgColor = new Property(7, String.class, "bgColor", false, "BG_COLOR");
        public final static Property Visit = new Property(8, Integer.class, "visit", false, "VISIT");
        /**
         * Unlike Editable and Deleteable, this is a primitive boolean, so its column is NOT NULL
         * and is always written as 0 or 1.
         */
        public final static Property AddByUser = new Property(9, boolean.class, "addByUser", false, "ADD_BY_USER");
        public final static Property IsNew = new Property(10, boolean.class, "isNew", false, "IS_NEW");
        public final static Property Reserved = new Property(11, String.class, "reserved", false, "RESERVED");
    }


    public WebsiteDao(DaoConfig config, DatabaseSession daoSession) {
        super(config, daoSession);
    }
 
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it unbound.
        // Title, url and icon URL are NOT NULL, while the nullable object columns may store NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"URL\" TEXT NOT NULL ," + // 2: url
                "\"ICON_URL\" TEXT NOT NULL ," + // 3: iconUrl
                "\"SORT\" INTEGER," + // 4: sort
                "\"EDITABLE\" INTEGER," + // 5: editable
                "\"DELETEABLE\" INTEGER," + // 6: deleteable
                "\"BG_COLOR\" TEXT," + // 7: bgColor
                "\"VISIT\" INTEGER," + // 8: visit
                "\"ADD_BY_USER\" INTEGER NOT NULL ," + // 9: addByUser
                "\"IS_NEW\" INTEGER NOT NULL ," + // 10: isNew
                "\"RESERVED\" TEXT);"); // 11: reserved
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Website entity) {
        // Cached statements keep old bindings; clearing them makes any field skipped below go in
        // as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so the database picks a new row id, which updateKeyAfterInsert
        // copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, so callers must set title, url and icon URL before an insert
        // or update.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getUrl());
        stmt.bindString(4, entity.getIconUrl());
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }
 
        Boolean editable = entity.getEditable();
        if (editable != null) {
            // Booleans are stored as 1 or 0; a null Boolean leaves the column NULL.
            stmt.bindLong(6, editable ? 1L: 0L);
        }
 
        Boolean deleteable = entity.getDeleteable();
        if (deleteable != null) {
            stmt.bindLong(7, deleteable ? 1L: 0L);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(8, bgColor);
        }
 
        Integer visit = entity.getVisit();
        if (visit != null) {
            stmt.bindLong(9, visit);
        }
        stmt.bindLong(10, entity.getAddByUser() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsNew() ? 1L: 0L);
 
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(12, reserved);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Website entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement; the two
        // methods must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getUrl());
        stmt.bindString(4, entity.getIconUrl());
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(5, sort);
        }
 
        Boolean editable = entity.getEditable();
        if (editable != null) {
            stmt.bindLong(6, editable ? 1L: 0L);
        }
 
        Boolean deleteable = entity.getDeleteable();
        if (deleteable != null) {
            stmt.bindLong(7, deleteable ? 1L: 0L);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(8, bgColor);
        }
 
        Integer visit = entity.getVisit();
        if (visit != null) {
            stmt.bindLong(9, visit);
        }
        stmt.bindLong(10, entity.getAddByUser() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsNew() ? 1L: 0L);
 
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(12, reserved);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 at the row's offset, and NULL maps to a null id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Website readEntity(Cursor cursor, int offset) {
        // Booleans come back true for any nonzero stored value (1 gives true, 0 gives false), and
        // NULL in a nullable column becomes null.
        Website entity = new Website( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // url
            cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sort
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // editable
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // deleteable
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bgColor
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // visit
            cursor.getShort(offset + 9) != 0, // addByUser
            cursor.getShort(offset + 10) != 0, // isNew
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // reserved
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Website entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setUrl(cursor.getString(offset + 2));
        entity.setIconUrl(cursor.getString(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEditable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDeleteable(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setBgColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVisit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAddByUser(cursor.getShort(offset + 9) != 0);
        entity.setIsNew(cursor.getShort(offset + 10) != 0);
        entity.setReserved(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Website entity, long rowId) {
        // Called after an insert with SQLite's row id, which for an INTEGER PRIMARY KEY column is
        // the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Website entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Website entity) {
        // The library uses this to tell entities that have an id from ones that do not yet have
        // one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update statements on this table, which match rows by _id.
        return true;
    }
    
}
