/*
 * Wraps one analytics Tracker shared through getInstance: the first call builds it from the
 * application context and later calls reuse it. Events go out as event hits built from an
 * AnalyticsEvent's strings, and screen views are tagged with the simple class name of whatever
 * object is passed in.
 */
package com.evnolin.gramwidget.analytics;

import android.content.Context;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    private Tracker tracker = null;

    public AnalyticsTracker() {
        Context appContext = GramWidgetApplication.getContext();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);

        // Debuggable builds report under a fixed literal id, other builds under the id from string
        // resources.
        String trackingId = GramWidgetApplication.isDebuggable() ?
                "UA-00000000-0" : appContext.getResources().getString(R.string.ga_trackingId);

        tracker = analytics.newTracker(trackingId);
        tracker.enableExceptionReporting(true);
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void sendEvent(AnalyticsEvent event, long value) {
        tracker.send(new HitBuilders.EventBuilder().setAction(event.action)
                .setCategory(event.category)
                                .setLabel(event.label)
                .build());
    }

    public void sendScreen(Object object) {
        String simpleName = object.getClass().getSimpleName();
        // The name is set on the tracker before sending so the view hit carries it; an instance of
        // a class named Foo is recorded as screen "Foo".
        tracker.setScreenName(simpleName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    public void flush() {
    }
}
