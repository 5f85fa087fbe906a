/*
 * Maps OfflinePage objects to rows of OFFLINE_PAGE for greenDAO's AbstractDao. createTable and
 * dropTable manage the table, bindValues fills insert and update statements from an entity,
 * readEntity and readKey read a cursor row, and updateKeyAfterInsert stores the new row id on the
 * entity. The column order in createTable, the Properties ordinals and the indexes used when
 * binding and reading must all agree.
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
 * DAO for table "OFFLINE_PAGE".
*/
public class OfflinePageDao extends AbstractDao<OfflinePage, Long> {

    public static final String TABLENAME = "OFFLINE_PAGE";

    /**
     * Properties of entity OfflinePage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the column order in createTable. They are the cursor offsets that
         * readEntity adds, and each is one less than its bind parameter index. Query builders can
         * use these constants to name columns without writing the column text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileSize = new Property(3, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Created = new Property(4, long.class, "created", false, "CREATED");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }


    public OfflinePageDao(DaoConfig config, DatabaseSession daoSession) {
        super(config, daoSession);
    }
 
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail when the table is already there; pass true
        // to skip an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_PAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 3: fileSize
                "\"CREATED\" INTEGER NOT NULL ," + // 4: created
                "\"URL\" TEXT);"); // 5: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_PAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflinePage entity) {
        // Clears earlier bindings first, so each null string field below stays NULL instead of
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Binding no id lets SQLite pick the row id for the INTEGER PRIMARY KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        // Primitive longs have no null case, so they go to the NOT NULL columns 4 and 5
        // unconditionally.
        stmt.bindLong(4, entity.getFileSize());
        stmt.bindLong(5, entity.getCreated());
 
        String url = entity.getUrl();
        // url is the last column, so its parameter is 6; a null url is stored as NULL.
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflinePage entity) {
        // Mirrors the DatabaseStatement overload for the SQLiteStatement type; a column change
        // must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        stmt.bindLong(4, entity.getFileSize());
        stmt.bindLong(5, entity.getCreated());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflinePage readEntity(Cursor cursor, int offset) {
        // For a row read at offset 0, fileSize comes from column 3, created from column 4 and url
        // from column 5; a NULL url becomes null.
        OfflinePage entity = new OfflinePage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.getLong(offset + 3), // fileSize
            cursor.getLong(offset + 4), // created
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflinePage entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the readEntity
        // that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSize(cursor.getLong(offset + 3));
        entity.setCreated(cursor.getLong(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfflinePage entity, long rowId) {
        // Writing the row id back gives the object a key, so hasKey becomes true and a later
        // update or delete finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflinePage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OfflinePage entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
