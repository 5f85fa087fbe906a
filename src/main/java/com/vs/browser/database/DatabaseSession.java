/*
 * Holds one DAO per table for a single session. The constructor copies each registered
 * configuration from DatabaseMaster, gives the copy an identity cache of the requested type,
 * builds the DAO on it and registers the DAO under its entity class. The getters return those same
 * instances for the life of the session, and DatabaseManager reads them once in init.
 */
package com.vs.browser.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DatabaseSession extends AbstractDaoSession {

    private final DaoConfig adblockMarkAdDaoConfig;
    private final DaoConfig offlinePageDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig websiteDaoConfig;
    private final DaoConfig websiteResDaoConfig;

    /**
     * Final and built in the constructor, so every getter call returns the same DAO.
     */
    private final AdblockMarkAdDao adblockMarkAdDao;
    private final OfflinePageDao offlinePageDao;
    private final SearchHistoryDao searchHistoryDao;
    private final WebsiteDao websiteDao;
    private final WebsiteResDao websiteResDao;

    public DatabaseSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from other sessions built from the
        // same map. For a class DatabaseMaster did not register, get returns null and the clone
        // call then fails.
        adblockMarkAdDaoConfig = daoConfigMap.get(AdblockMarkAdDao.class).clone();
        adblockMarkAdDaoConfig.initIdentityScope(type);

        offlinePageDaoConfig = daoConfigMap.get(OfflinePageDao.class).clone();
        offlinePageDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        websiteDaoConfig = daoConfigMap.get(WebsiteDao.class).clone();
        websiteDaoConfig.initIdentityScope(type);

        websiteResDaoConfig = daoConfigMap.get(WebsiteResDao.class).clone();
        websiteResDaoConfig.initIdentityScope(type);

        adblockMarkAdDao = new AdblockMarkAdDao(adblockMarkAdDaoConfig, this);
        offlinePageDao = new OfflinePageDao(offlinePageDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        websiteDao = new WebsiteDao(websiteDaoConfig, this);
        websiteResDao = new WebsiteResDao(websiteResDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic entity methods can find the
        // right table.
        registerDao(AdblockMarkAd.class, adblockMarkAdDao);
        registerDao(OfflinePage.class, offlinePageDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Website.class, websiteDao);
        registerDao(WebsiteRes.class, websiteResDao);
    }

    public AdblockMarkAdDao getAdblockMarkAdDao() {
        return adblockMarkAdDao;
    }

    public OfflinePageDao getOfflinePageDao() {
        return offlinePageDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public WebsiteDao getWebsiteDao() {
        return websiteDao;
    }

    public WebsiteResDao getWebsiteResDao() {
        return websiteResDao;
    }

}
