/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

/** Manager of callback reports; only its name is used, as a log tag. */
public class aj {
}
