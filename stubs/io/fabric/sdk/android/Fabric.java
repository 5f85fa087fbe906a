// Stand-in for Fabric, which starts Crashlytics (crash-report service, not rebuilt): it accepts
// the call the app makes and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /**
     * Starts no kits, unlike Fabric.
     */
    public static void with(Context context, Object... kits) {
    }
}
