/*
 * Hands out tab ids from a counter that survives restarts. The next free id is loaded from default
 * shared preferences when the single instance is built, and written back whenever it moves
 * forward. generateId either allocates a fresh id or accepts a requested one and pushes the
 * counter past it.
 */
package com.vs.browser.core.impl.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates persistent IDs for the {@link Tab} class.
 * 保持增加
 */
public class TabIdManager {
    private static TabIdManager instance;

    private final static  Object lock = new Object();

    private final Context context;

    private final AtomicInteger nextId = new AtomicInteger();

    private TabIdManager(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        int persistentNextId = sharedPreferences.getInt("org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID", 0);
        this.nextId.set(persistentNextId);
    }

    public static TabIdManager getInstance(Context context) {

        synchronized(lock) {
            if(instance == null) {
                instance = new TabIdManager(context);
            }

            return instance;
        }
    }

    private void saveNextId() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID", this.nextId.get());
        editor.apply();
    }

    /**
     * With nextId at 5, a request of -1 returns 5 and leaves 6. A request of 10 returns 10 and
     * moves the counter to 11. A request of 3 returns 3 and leaves the counter at 6.
     */
    public final int generateId(int requestedId) {
        if(requestedId == -1) {
            requestedId = this.nextId.getAndIncrement();
        }

        this.updateNextId(requestedId + 1);
        return requestedId;
    }

    /**
     * Only moves the counter forward; a smaller value is ignored and nothing is saved.
     */
    public final void updateNextId(int newId) {

        int difference = newId - this.nextId.get();
        if(difference >= 0) {
            this.nextId.addAndGet(difference);
            this.saveNextId();
        }
    }
}
