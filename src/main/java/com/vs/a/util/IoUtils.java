package com.vs.a.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Ignores a null argument and any exception thrown while closing.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Close failures are swallowed, which suits finally blocks where an earlier exception
            // matters more.
            closeable.close();
        } catch (Exception e) {
        }
    }
}
