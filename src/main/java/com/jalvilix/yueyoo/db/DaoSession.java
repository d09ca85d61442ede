/*
 * Gives one place to reach every entity DAO for a single database. The constructor copies each
 * DAO's configuration out of the map DaoMaster built, gives each copy its own identity scope of
 * the requested type, builds the DAOs on those copies and registers each DAO under its entity
 * class. Because the configs are cloned, separate sessions keep separate entity caches, while
 * callers of one session share them. clear() empties those caches only and leaves database rows
 * untouched.
 */
package com.jalvilix.yueyoo.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of DAO: manages all DAOs and provides access to them.
 * 获得表实例
 */
public class DaoSession extends AbstractDaoSession {
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base session keeps this database for every DAO created below.
        super(db);

        // Cloning before initIdentityScope leaves the master's shared config unchanged; if the DAO
        // class was never registered in DaoMaster, get returns null and the clone call throws
        // NullPointerException.
        mShowDaoConfig = daoConfigMap.get(MShowDao.class).clone();
        mShowDaoConfig.initIdentityScope(type);

        mPhotoDaoConfig = daoConfigMap.get(MPhotoDao.class).clone();
        mPhotoDaoConfig.initIdentityScope(type);

        mTravelDateDaoConfig = daoConfigMap.get(MTravelDateDao.class).clone();
        mTravelDateDaoConfig.initIdentityScope(type);

        mCommentDaoConfig = daoConfigMap.get(MCommentDao.class).clone();
        mCommentDaoConfig.initIdentityScope(type);

        mMessageDaoConfig = daoConfigMap.get(MMessageDao.class).clone();
        mMessageDaoConfig.initIdentityScope(type);

        mUserDaoConfig = daoConfigMap.get(MUserDao.class).clone();
        mUserDaoConfig.initIdentityScope(type);

        mNotificationDaoConfig = daoConfigMap.get(MNotificationDao.class).clone();
        mNotificationDaoConfig.initIdentityScope(type);

        mDynamicDaoConfig = daoConfigMap.get(MDynamicDao.class).clone();
        mDynamicDaoConfig.initIdentityScope(type);

        mGiftDaoConfig = daoConfigMap.get(MGiftDao.class).clone();
        mGiftDaoConfig.initIdentityScope(type);

        mCouponDaoConfig = daoConfigMap.get(MCouponDao.class).clone();
        mCouponDaoConfig.initIdentityScope(type);

        mCoinDaoConfig = daoConfigMap.get(MCoinDao.class).clone();
        mCoinDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each one receives
        // this session.
        mShowDao = new MShowDao(mShowDaoConfig, this);
        mPhotoDao = new MPhotoDao(mPhotoDaoConfig, this);
        mTravelDateDao = new MTravelDateDao(mTravelDateDaoConfig, this);
        mCommentDao = new MCommentDao(mCommentDaoConfig, this);
        mMessageDao = new MMessageDao(mMessageDaoConfig, this);
        mUserDao = new MUserDao(mUserDaoConfig, this);
        mNotificationDao = new MNotificationDao(mNotificationDaoConfig, this);
        mDynamicDao = new MDynamicDao(mDynamicDaoConfig, this);
        mGiftDao = new MGiftDao(mGiftDaoConfig, this);
        mCouponDao = new MCouponDao(mCouponDaoConfig, this);
        mCoinDao = new MCoinDao(mCoinDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's entity-level insert, update,
        // delete and load calls reach the right table.
        registerDao(MShow.class, mShowDao);
        registerDao(MPhoto.class, mPhotoDao);
        registerDao(MTravelDate.class, mTravelDateDao);
        registerDao(MComment.class, mCommentDao);
        registerDao(MMessage.class, mMessageDao);
        registerDao(MUser.class, mUserDao);
        registerDao(MNotification.class, mNotificationDao);
        registerDao(MDynamic.class, mDynamicDao);
        registerDao(MGift.class, mGiftDao);
        registerDao(MCoupon.class, mCouponDao);
        registerDao(MCoin.class, mCoinDao);
    }

    public void clear() {
        // Drops cached entities for each table so later loads read rows from the database again;
        // stored data does not change.
        mShowDaoConfig.getIdentityScope().clear();
        mPhotoDaoConfig.getIdentityScope().clear();
        mTravelDateDaoConfig.getIdentityScope().clear();
        mCommentDaoConfig.getIdentityScope().clear();
        mMessageDaoConfig.getIdentityScope().clear();
        mUserDaoConfig.getIdentityScope().clear();
        mNotificationDaoConfig.getIdentityScope().clear();
        mDynamicDaoConfig.getIdentityScope().clear();
        mGiftDaoConfig.getIdentityScope().clear();
        mCouponDaoConfig.getIdentityScope().clear();
        mCoinDaoConfig.getIdentityScope().clear();
    }

    /**
     * One config per table, cloned for this session; each holds the identity scope that clear()
     * empties.
     */
    private final DaoConfig mShowDaoConfig;
    private final DaoConfig mPhotoDaoConfig;
    private final DaoConfig mTravelDateDaoConfig;
    private final DaoConfig mCommentDaoConfig;
    private final DaoConfig mMessageDaoConfig;
    private final DaoConfig mUserDaoConfig;
    private final DaoConfig mNotificationDaoConfig;
    private final DaoConfig mDynamicDaoConfig;
    private final DaoConfig mGiftDaoConfig;
    private final DaoConfig mCouponDaoConfig;
    private final DaoConfig mCoinDaoConfig;

    /**
     * Each DAO is created once in the constructor and returned unchanged by the getters below.
     */
    private final MShowDao mShowDao;
    private final MPhotoDao mPhotoDao;
    private final MTravelDateDao mTravelDateDao;
    private final MCommentDao mCommentDao;
    private final MMessageDao mMessageDao;
    private final MUserDao mUserDao;
    private final MNotificationDao mNotificationDao;
    private final MDynamicDao mDynamicDao;
    private final MGiftDao mGiftDao;
    private final MCouponDao mCouponDao;
    private final MCoinDao mCoinDao;

    /**
     * Returns the same instance on every call, so all callers share its identity scope within this
     * session.
     */
    public MShowDao getMShowDao() {
        return mShowDao;
    }

    public MPhotoDao getMPhotoDao() {
        return mPhotoDao;
    }

    public MTravelDateDao getMTravelDateDao() {
        return mTravelDateDao;
    }

    public MCommentDao getMCommentDao() {
        return mCommentDao;
    }

    public MMessageDao getMMessageDao() {
        return mMessageDao;
    }

    public MUserDao getMUserDao() {
        return mUserDao;
    }

    public MNotificationDao getMNotificationDao() {
        return mNotificationDao;
    }

    public MDynamicDao getMDynamicDao() {
        return mDynamicDao;
    }

    public MGiftDao getMGiftDao() {
        return mGiftDao;
    }

    public MCouponDao getMCouponDao() {
        return mCouponDao;
    }

    public MCoinDao getMCoinDao() {
        return mCoinDao;
    }
}
