/*
 * Root object of the search engine JSON config, mapped by fastjson and kept from shrinking with
 * @Keep; the provider shown reads only engines, while forceRecover and version are just stored and
 * exposed.
 */
package com.vs.browser.dataprovider.searchengine;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 描述: 搜索引擎配置文件实体类
 */
@Keep
public class SearchEngineBean {

    private List<SearchEngine> engines;
    private String forceRecover;
    private int version;

    public List<SearchEngine> getEngines () {
        return engines;
    }

    public String getForceRecover () {
        return forceRecover;
    }

    public int getVersion () {
        return version;
    }

    public void setEngines (List<SearchEngine> engines) {
        this.engines = engines;
    }

    public void setForceRecover (String forceRecover) {
        this.forceRecover = forceRecover;
    }

    public void setVersion (int version) {
        this.version = version;
    }
}
