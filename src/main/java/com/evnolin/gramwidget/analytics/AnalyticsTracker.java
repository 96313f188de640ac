package com.evnolin.gramwidget.analytics;

import android.content.Context;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.n;
import com.google.android.gms.analytics.q;
import com.google.android.gms.analytics.t;

/**
 * A single instance is created on the first getInstance call. The null check has no locking.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    private t tracker = null;

    public AnalyticsTracker() {
        Context appContext = GramWidgetApplication.getContext();
        l analytics = l.a(appContext);

        // Debuggable builds never use the ga_trackingId resource.
        String trackingId = GramWidgetApplication.isDebuggable() ?
                "UA-00000000-0" : appContext.getResources().getString(R.string.ga_trackingId);

        tracker = analytics.a(trackingId);
        tracker.a(true);
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void sendEvent(AnalyticsEvent event, long value) {
        tracker.a(new n().b(event.action)
                .a(event.category)
                                .c(event.label)
                .a());
    }

    /**
     * The screen is named by the runtime class's simple name, so any object works. A null object
     * throws NullPointerException.
     */
    public void sendScreen(Object object) {
        String simpleName = object.getClass().getSimpleName();
        tracker.a(simpleName);
        tracker.a(new q().a());
    }


    public void flush() {
    }
}
