/*
 * Gives the browser one entry point to its local SQLite store. init opens the database named "app"
 * through BrowserOpenHelper, builds a DatabaseMaster and a session, and keeps one DAO per table in
 * fields. The other methods use those DAOs to read and write search history, websites, website
 * resources, offline pages and per-host ad-block rules. Several writes are upserts: they look for
 * an existing row by keyword, host or file path before choosing between update and insert. The
 * public constructor runs init, so the DAO fields are set before any other call.
 */
package com.vs.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseManager {

    /**
     * Set at the end of init, so a repeated init call reuses the existing session instead of
     * opening the database again.
     */
    private boolean initialized;

    private SearchHistoryDao searchHistoryDao;
    private WebsiteDao websiteDao;
    private OfflinePageDao offlinePageDao;
    private WebsiteResDao websiteResDao;
    private AdblockMarkAdDao adblockMarkAdDao;
    /**
     * Session-scope identity cache shared by all five DAOs, so a row loaded twice by its key
     * yields the same object.
     */
    private DatabaseSession session;

    private DatabaseManager(){}

    public DatabaseManager(Context context){
        init(context);
    }

    /**
     * Repeated calls do nothing. On first open, getWritableDatabase creates the tables or runs the
     * drop-and-recreate upgrade, and this happens before any DAO is fetched.
     */
    public void init(Context context){

        if(initialized){
            return;
        }

        BrowserOpenHelper helper = new BrowserOpenHelper(context, "app", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DatabaseMaster daoMaster = new DatabaseMaster(db);
        session = daoMaster.newDaoSession();
        searchHistoryDao = session.getSearchHistoryDao();
        websiteDao = session.getWebsiteDao();
        offlinePageDao = session.getOfflinePageDao();
        websiteResDao = session.getWebsiteResDao();
        adblockMarkAdDao = session.getAdblockMarkAdDao();

        initialized = true;
    }

    /**
     * Removes every row for the host with one SQL delete; entities already held in the session's
     * identity cache are not detached from it.
     */
    public void deleteAdblockMarkAds(String host){
        QueryBuilder<AdblockMarkAd> queryBuilder = adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host));
        DeleteQuery<AdblockMarkAd> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Appends one JSON rule object to the host's stored rule array. An empty host or rule does
     * nothing, and bad JSON is caught and logged, so nothing is written.
     */
    public void addAdblockRule(String host,String rule){
        try{

            if(!TextUtils.isEmpty(host)&&!TextUtils.isEmpty(rule)){

                QueryBuilder<AdblockMarkAd> queryBuilder = adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host));

                // For an existing host, the stored array is parsed, the rule is added and total is
                // set to the new size; for example, two stored rules plus this one give total 3.
                // Only the first matching row is updated.
                if(queryBuilder.count() > 0){
                    AdblockMarkAd adblockMarkAd = queryBuilder.list().get(0);
                    JSONObject jsonObject = JSON.parseObject(rule);
                    JSONArray rules = JSONArray.parseArray(adblockMarkAd.getRules());
                    rules.add(jsonObject);
                    adblockMarkAd.setTotal(rules.size());
                    adblockMarkAd.setRules(rules.toJSONString());
                    adblockMarkAdDao.update(adblockMarkAd);
                }else{
                    // For a new host, a one-element array is stored, so total starts at 1.
                    JSONObject jsonObject = JSON.parseObject(rule);
                    JSONArray rules = new JSONArray(1);
                    rules.add(jsonObject);
                    AdblockMarkAd adblockMarkAd = new AdblockMarkAd(null,host,rules.toJSONString(),System.currentTimeMillis(),0,rules.size());
                    adblockMarkAdDao.insert(adblockMarkAd);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<AdblockMarkAd> loadAdblockMarkAds(){
        return adblockMarkAdDao.queryBuilder().list();
    }

    /**
     * Keeps one row per keyword: a repeat search only refreshes its timestamp, which moves it to
     * the top of loadSearchHistories' newest-first order.
     */
    public void saveSearchHistory(String keyword){

        QueryBuilder<SearchHistory> queryBuilder = searchHistoryDao.queryBuilder();
        queryBuilder.where(SearchHistoryDao.Properties.Keyword.eq(keyword));
        if(queryBuilder.count() > 0){
            SearchHistory searchHistory = queryBuilder.list().get(0);
            searchHistory.setCreated(System.currentTimeMillis());
            searchHistoryDao.update(searchHistory);
        }else{
            SearchHistory searchHistory = new SearchHistory(null,keyword, System.currentTimeMillis());
            searchHistoryDao.insert(searchHistory);
        }
    }

    /**
     * insertInTx writes the whole list in one transaction, so a failing row leaves none of the
     * list inserted.
     */
    public void insertWebsites(List<Website> list){
        websiteDao.insertInTx(list);
    }

    public void insertWebsiteRes(ArrayList<WebsiteRes> list){
        websiteResDao.insertInTx(list);
    }

    public void updateWebsites(List<Website> websites){
        websiteDao.updateInTx(websites);
    }

    public void insertWebsite(Website website){
        websiteDao.insert(website);
    }

    /**
     * Exact URL match, so different spellings of the same address count as different.
     */
    public boolean hasWebsite(String url){
        QueryBuilder<Website> queryBuilder =  websiteDao.queryBuilder();
        queryBuilder.where(WebsiteDao.Properties.Url.eq(url));
        return queryBuilder.count() > 0;
    }

    /**
     * site 需要在url 里面
     * */
    public WebsiteRes findWebsiteRes(String site){
        QueryBuilder<WebsiteRes> queryBuilder =  websiteResDao.queryBuilder();
        // Substring match: site "abc" matches a stored url "xabcy". When several rows match, the
        // first returned row wins, and null means no match.
        queryBuilder.where(WebsiteResDao.Properties.Url.like("%" + site + "%"));
        if(queryBuilder.count() > 0){
            return queryBuilder.list().get(0);
        }
        return null;
    }

    public ArrayList<Website> loadWebsites(){
        return (ArrayList<Website>) websiteDao.queryBuilder().orderAsc(WebsiteDao.Properties.Sort).list();
    }

    /**
     * Finds the highest sort by ordering descending and reading one row; for example, stored sorts
     * 1, 5 and 3 give 5, and an empty table gives 0.
     */
    public int findMaxWebsiteSort(){
        QueryBuilder<Website> queryBuilder = websiteDao.queryBuilder();
        queryBuilder.orderDesc(WebsiteDao.Properties.Sort).limit(1);

        if(queryBuilder.count() > 0){
            Website website = queryBuilder.list().get(0);
            return website.getSort();
        }
        return 0;
    }

    public void deleteWebsite(Website website){
        websiteDao.delete(website);
    }

    public void clearSearchHistory(){
        searchHistoryDao.deleteAll();
    }

    public ArrayList<SearchHistory> loadSearchHistories(){
        return (ArrayList<SearchHistory>) searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Created).list();
    }

    /**
     * Upsert keyed by file path: an existing row keeps its id and takes the new created time, file
     * name and URL; otherwise the given page is inserted. Exceptions are caught and logged.
     */
    public void saveOfflinePage(OfflinePage offlinePage){
        try {

            QueryBuilder<OfflinePage> queryBuilder = offlinePageDao.queryBuilder();
            queryBuilder.where(OfflinePageDao.Properties.FilePath.eq(offlinePage.getFilePath()));
            if(queryBuilder.count() > 0){
                OfflinePage storedPage = queryBuilder.list().get(0);
                storedPage.setCreated(offlinePage.getCreated());
                storedPage.setFileName(offlinePage.getFileName());
                storedPage.setUrl(offlinePage.getUrl());
                offlinePageDao.update(storedPage);
            }else{
                offlinePageDao.insert(offlinePage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearOfflinePages(){
        offlinePageDao.deleteAll();
    }

    public void deleteOfflinePage(OfflinePage offlinePage){
        offlinePageDao.delete(offlinePage);
    }

    /**
     * Fetches at most one row and reports true when there is none.
     */
    public boolean isWebsiteResEmpty(){
        QueryBuilder<WebsiteRes> queryBuilder = websiteResDao.queryBuilder().limit(1);
        return queryBuilder.count() <= 0;
    }

    public ArrayList<OfflinePage> loadOfflinePages(){
        return (ArrayList<OfflinePage>) offlinePageDao.queryBuilder().orderDesc(OfflinePageDao.Properties.Created).list();
    }

}
