/*
 * Stand-in for the analytics SDK's tracker (shrunk name "t"). It sends nothing anywhere: each hit
 * is written to the log with the tracker's id and the current screen name.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class t {
    private final String trackingId;
    private boolean exceptionReporting = false;
    private String screenName = null;

    t(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Turns reporting of uncaught exceptions on or off. */
    public void a(boolean enabled) {
        exceptionReporting = enabled;
    }

    /** Sets the screen name that later hits carry. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends one hit built by n or q. */
    public void a(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " screen=" + screenName + " " + hit);
    }
}
