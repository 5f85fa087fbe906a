/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

/** A report sent in the background: target URL, expiry, attempts made and allowed. */
public abstract class cj {
    long n;
    int p;
    String r;
    int s;

    public void a(String url) {
        this.r = url;
    }

    public void a() {
        this.p++;
    }
}
