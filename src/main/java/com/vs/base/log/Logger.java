package com.vs.base.log;

import com.a.a.f;

/**
 * Routes all log output through one adapter under a fixed tag.
 */
public class Logger {

    public static void init() {
        f.a(new com.a.a.a() {
            @Override
            public void a(int priority, String tag, String message) {
                // The caller's tag is replaced with "purebrowser".
                super.a(priority, "purebrowser", message);
            }

            @Override
            public boolean a(int priority, String tag) {
                // Returning true means every priority is logged, release builds included.
                return true;
            }
        });
    }

    public static void log(String message, Object... args) {
        f.a(message, args);
    }

    public static void logPlain(String message, Object... args) {
        // A null tag sends the message without a tag.
        f.a(null, message, args);
    }
}
