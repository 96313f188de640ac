/*
 * Shared fixtures: server() starts and seeds an InstagramStandIn, logIn stores one of its issued
 * tokens as the app's access token, and waitUntil polls a condition while pumping the main looper.
 */
package com.evnolin.gramwidget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;

import java.util.function.BooleanSupplier;

import instagram.InstagramStandIn;

/** The stand-in server seeded with a few users and media, and waiting on the app's threads. */
public class TestSupport {

    /**
     * alice (1) logs in and follows bob (2), carol (3) and erin (5), not dave (4). Media: m1 by
     * bob (tags sunset, beach), m2 by carol (12000 likes, liked by alice), m3 by alice (selfie),
     * m4 by dave (beach).
     */
    public static InstagramStandIn server() throws Exception {
        InstagramStandIn server = new InstagramStandIn().start();
        server.addSelf("1", "alice");
        server.addUser("2", "bob").fullName = "Bob B";
        server.addUser("3", "carol");
        server.addUser("4", "dave");
        server.addUser("5", "erin");
        server.follow("2", "3", "5");
        server.addMedia("m1", "2", "Sunset", 5, 2, "sunset", "beach");
        server.addMedia("m2", "3", "Coffee", 12000, 40);
        server.addMedia("m3", "1", "Me", 3, 0, "selfie");
        server.addMedia("m4", "4", "Beach day", 7, 1, "beach");
        server.likeAsSelf("m2");
        return server;
    }

    /** Hands the app a token the server issued, as a finished login does. */
    public static void logIn(InstagramStandIn server) {
        WidgetPreferences.savePreference(PreferenceKey.InstagramAccessToken, server.issueToken());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Example: a condition that turns true on the third poll returns after about 40 ms of
        // sleeping; one that never does fails once 10000 ms have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted main-thread work runs here before each check, while the app's background
            // threads keep going during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so this ends the loop.
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the test fails instead of polling on.
                throw new RuntimeException(e);
            }
        }
    }
}
