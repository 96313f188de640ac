/*
 * Stand-in for the crash reporting kit, a service that can't be had here. It reports nothing;
 * Fabric.with only takes it in.
 */
package com.crashlytics.android;

public class Crashlytics {
}
