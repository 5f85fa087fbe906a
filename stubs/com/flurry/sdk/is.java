/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

/** HTTP method of a callback request. */
public enum is {
    GET(0), POST(1), PUT(2), DELETE(3), HEAD(4);

    public final int e;

    is(int code) {
        this.e = code;
    }

    public static is a(int code) {
        for (is method : values()) {
            if (method.e == code) {
                return method;
            }
        }
        return null;
    }
}
