/*
 * Stand-in for the analytics SDK's entry point (shrunk name "l"), which is not served by any
 * registry. Only the members AnalyticsTracker calls: a(Context) gives the instance, a(String)
 * gives the tracker for a tracking id.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class l {
    private static l instance = null;

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    public t a(String trackingId) {
        return new t(trackingId);
    }
}
