/*
 * Defines schema version 8 and the five tables, and connects them to greenDAO. The open helpers
 * create every table on first open; on any version change they drop and recreate all tables, which
 * discards stored data. The master registers one DAO class per table, and each new session copies
 * those configurations into its own set of DAOs. BrowserOpenHelper extends DropAllOpenHelper, and
 * DatabaseManager builds the master over the writable database that helper opens.
 */
package com.vs.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class DatabaseMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; changing it triggers onUpgrade, which
     * here wipes all tables.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdblockMarkAdDao.createTable(db, ifNotExists);
        OfflinePageDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        WebsiteDao.createTable(db, ifNotExists);
        WebsiteResDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdblockMarkAdDao.dropTable(db, ifExists);
        OfflinePageDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        WebsiteDao.dropTable(db, ifExists);
        WebsiteResDao.dropTable(db, ifExists);
    }
    
    public static abstract class CreateTablesOpenHelper extends DatabaseOpenHelper {
        public CreateTablesOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs on a database that has no version yet; a
            // leftover table would make CREATE fail.
            createAllTables(db, false);
        }
    }
    
    public static class DropAllOpenHelper extends CreateTablesOpenHelper {
        public DropAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even for a table that was never created, and
            // onCreate then rebuilds the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DatabaseMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DatabaseMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds an entry to daoConfigMap. DatabaseSession looks up configs by
        // these classes, so a DAO missing here makes session construction fail.
        registerDaoClass(AdblockMarkAdDao.class);
        registerDaoClass(OfflinePageDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(WebsiteDao.class);
        registerDaoClass(WebsiteResDao.class);
    }
    
    public DatabaseSession newDaoSession() {
        // Session scope caches entities by key for the life of the session.
        return new DatabaseSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DatabaseSession newDaoSession(IdentityScopeType type) {
        return new DatabaseSession(db, type, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newDaoSession(type);
    }
    
}
