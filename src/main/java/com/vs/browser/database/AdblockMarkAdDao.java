/*
 * Maps AdblockMarkAd objects to rows of ADBLOCK_MARK_AD for greenDAO's AbstractDao: bindValues
 * writes an entity into an insert or update statement, readEntity and readKey build or refill one
 * from a cursor row, and updateKeyAfterInsert copies the new row id back onto the entity.
 * createTable must run before the first query. The column order in createTable, the Properties
 * ordinals and the bind and read indexes must stay in step.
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
 * DAO for table "ADBLOCK_MARK_AD".
*/
public class AdblockMarkAdDao extends AbstractDao<AdblockMarkAd, Long> {

    public static final String TABLENAME = "ADBLOCK_MARK_AD";

    /**
     * Properties of entity AdblockMarkAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: readEntity reads column offset
         * plus that number, and bindValues binds to that number plus one, since statement
         * parameters count from 1. Only Id is flagged as primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Rules = new Property(2, String.class, "rules", false, "RULES");
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Total = new Property(5, int.class, "total", false, "TOTAL");
    }


    public AdblockMarkAdDao(DaoConfig config, DatabaseSession daoSession) {
        super(config, daoSession);
    }
 
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADBLOCK_MARK_AD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT," + // 1: host
                "\"RULES\" TEXT," + // 2: rules
                "\"CREATED\" INTEGER NOT NULL ," + // 3: created
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"TOTAL\" INTEGER NOT NULL );"); // 5: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADBLOCK_MARK_AD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdblockMarkAd entity) {
        // A statement can be reused across entities, so clearing first keeps a null field unbound
        // (NULL) instead of holding the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the next row id to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
 
        String rules = entity.getRules();
        if (rules != null) {
            stmt.bindString(3, rules);
        }
        // type and total are ints bound as longs; reading them back with getInt returns the same
        // values.
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdblockMarkAd entity) {
        // Same bindings as the DatabaseStatement form, for the Android SQLiteStatement path; keep
        // both in step when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
 
        String rules = entity.getRules();
        if (rules != null) {
            stmt.bindString(3, rules);
        }
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdblockMarkAd readEntity(Cursor cursor, int offset) {
        // With offset 0, host is read from column 1 and total from column 5. Nullable columns
        // become null, while the NOT NULL ones are read directly.
        AdblockMarkAd entity = new AdblockMarkAd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // rules
            cursor.getLong(offset + 3), // created
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5) // total
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdblockMarkAd entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRules(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setTotal(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AdblockMarkAd entity, long rowId) {
        // Sets the id so that a later update or delete of the same object targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdblockMarkAd entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdblockMarkAd entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
