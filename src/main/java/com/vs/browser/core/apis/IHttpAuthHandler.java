package com.vs.browser.core.apis;

/**
 * An HTTP authentication request: its host and realm, answered with credentials or cancelled.
 */
public interface IHttpAuthHandler {
    /**
     * proceed answers with credentials and cancel answers without them. getHost and getRealm
     * describe the request.
     */
    void proceed(String username, String password);
    void cancel();
    String getHost();
    String getRealm();
}
