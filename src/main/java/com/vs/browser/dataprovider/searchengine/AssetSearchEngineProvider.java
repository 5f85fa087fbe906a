/*
 * Loads the search engine list once from the bundled asset search/searchengines.json, parses it
 * with fastjson into a SearchEngineBean in the constructor, and answers every lookup from that
 * in-memory copy. getSearchUrl URL-encodes the query as UTF-8 and finds the engine by exact name
 * through getEngineByName. It then puts the encoded query in place of the {searchTerms}
 * placeholder in that engine's search URI, or uses a fixed fallback search URL when the engine or
 * its URI is missing.
 */
package com.vs.browser.dataprovider.searchengine;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vs.a.util.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AssetSearchEngineProvider implements SearchEngineProvider {

    private Context context;
    private SearchEngineBean engineBean;

    public AssetSearchEngineProvider(Context context) {
        this.context = context;
        try {
            // A read or parse failure is only logged and leaves engineBean null, and every method
            // then treats that as having no engines.
            engineBean = JSON.parseObject(loadConfig(), SearchEngineBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasEngines() {
        return engineBean != null && engineBean.getEngines() != null && !engineBean.getEngines().isEmpty();
    }

    private String loadConfig() {
        return ResourceUtils.readAssetText(context, "search/searchengines.json");
    }

    @Override
    public SearchEngine getEngineByName(String name) {
        if (TextUtils.isEmpty(name) || !hasEngines())
            return null;

        for (SearchEngine engine : engineBean.getEngines()) {
            if (name.equals(engine.getName())) {
                return engine;
            }
        }
        return null;
    }

    @Override
    public String getSearchUrl(String engineName, String query) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SearchEngine engine = getEngineByName(engineName);
        if (engine == null || TextUtils.isEmpty(engine.getSearchUri())) {
            return "https://www.google.com/search?q=" + query;
        }
        return engine.getSearchUri().replace("{searchTerms}", query);
    }

    @Override
    public List<SearchEngine> getAllEngines() {
        return engineBean != null ? engineBean.getEngines() : null;
    }
}
