package com.vs.a.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so queued messages do not keep the owner alive.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T ref) {
        this.reference = new WeakReference<>(ref);
    }

    /**
     * get() returns null once the owner is collected, so callers must check it before use.
     */
    public WeakReference<T> getReference() {
        return reference;
    }
}
