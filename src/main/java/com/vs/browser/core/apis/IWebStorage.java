package com.vs.browser.core.apis;

/**
 * Exposes only the most recently stored key and value.
 */
public interface IWebStorage {
    void put(String key, String value);
    void clear();
    String getLastKey();
    String getLastValue();
}
