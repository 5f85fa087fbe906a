/*
 * One shared Otto event bus, created eagerly and reached through getInstance.
 */
package com.vs.base.event;

public class AppState extends com.squareup.otto.Bus {

    private static AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }
}
