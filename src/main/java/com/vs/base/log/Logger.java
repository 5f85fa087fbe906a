/*
 * Wraps the Logger library: init installs an adapter that replaces every tag with one fixed tag
 * and logs all priorities, and log and logError forward formatted messages.
 */
package com.vs.base.log;

public class Logger {

    public static void init() {
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
            @Override
            public void log(int priority, String tag, String message) {
                super.log(priority, "purebrowser", message);
            }

            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });
    }

    public static void log(String message, Object... args) {
        // Logs at debug level; message is a format string filled from args.
        com.orhanobut.logger.Logger.d(message, args);
    }

    public static void logError(String message, Object... args) {
        // A null throwable sends the message alone.
        com.orhanobut.logger.Logger.e(null, message, args);
    }
}
