/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

/** What triggered a callback report. */
public enum it {
    SESSION_START(0), SESSION_END(1), INSTALL(2), EVENT(3);

    public final int e;

    it(int code) {
        this.e = code;
    }

    public static it a(int code) {
        for (it type : values()) {
            if (type.e == code) {
                return type;
            }
        }
        return null;
    }
}
