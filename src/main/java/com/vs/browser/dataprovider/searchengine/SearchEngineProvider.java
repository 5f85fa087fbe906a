/*
 * Lookup contract for finding search engines by name, building search URLs and listing all
 * engines.
 */
package com.vs.browser.dataprovider.searchengine;

import java.util.List;

public interface SearchEngineProvider {

    SearchEngine getEngineByName(String name);

    String getSearchUrl(String engineName, String query);

    List<SearchEngine> getAllEngines();
}
