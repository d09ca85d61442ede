/*
 * Defines the schema version and the full table set, with methods to create or drop every entity
 * table, and registers each DAO class so sessions can be built over one SQLiteDatabase. The open
 * helpers create all tables when the database is first made; on a version change the development
 * helper drops and recreates everything, while OpenHelper leaves onUpgrade to its subclasses. A
 * DaoMaster is built on an open database and then hands out DaoSession objects built from its DAO
 * configurations.
 */
package com.jalvilix.yueyoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
 * 生成数据库所有表
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on databases stored with
     * a lower version.
     */
    public static final int SCHEMA_VERSION = 6;

    /**
     * 生成数据库所有表的CREATE表语句
     **/
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // This list, the drop list and the registrations in the constructor must name the same
        // DAOs for every table to be managed.
        MShowDao.createTable(db, ifNotExists);
        MPhotoDao.createTable(db, ifNotExists);
        MTravelDateDao.createTable(db, ifNotExists);
        MCommentDao.createTable(db, ifNotExists);
        MMessageDao.createTable(db, ifNotExists);
        MUserDao.createTable(db, ifNotExists);
        MNotificationDao.createTable(db, ifNotExists);
        MDynamicDao.createTable(db, ifNotExists);
        MGiftDao.createTable(db, ifNotExists);
        MCouponDao.createTable(db, ifNotExists);
        MCoinDao.createTable(db, ifNotExists);
    }

    /**
     * Drop all database tables
     **/
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MShowDao.dropTable(db, ifExists);
        MPhotoDao.dropTable(db, ifExists);
        MTravelDateDao.dropTable(db, ifExists);
        MCommentDao.dropTable(db, ifExists);
        MMessageDao.dropTable(db, ifExists);
        MUserDao.dropTable(db, ifExists);
        MNotificationDao.dropTable(db, ifExists);
        MDynamicDao.dropTable(db, ifExists);
        MGiftDao.dropTable(db, ifExists);
        MCouponDao.dropTable(db, ifExists);
        MCoinDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * 删除旧表并重建，开发时使用
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All tables are dropped before being recreated, so every locally stored row is lost
            // on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Ties the helper's database version to SCHEMA_VERSION.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 生成数据库所有表
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass puts a DaoConfig for each DAO into daoConfigMap, which newSession hands
        // to every DaoSession; a DAO missing here has no config for the session to clone.
        registerDaoClass(MShowDao.class);
        registerDaoClass(MPhotoDao.class);
        registerDaoClass(MTravelDateDao.class);
        registerDaoClass(MCommentDao.class);
        registerDaoClass(MMessageDao.class);
        registerDaoClass(MUserDao.class);
        registerDaoClass(MNotificationDao.class);
        registerDaoClass(MDynamicDao.class);
        registerDaoClass(MGiftDao.class);
        registerDaoClass(MCouponDao.class);
        registerDaoClass(MCoinDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same key twice
        // yields the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
