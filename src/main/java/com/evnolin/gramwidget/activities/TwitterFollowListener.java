/*
 * Handles clicks on the follow view. Each click first records an analytics event, then asks
 * Android to view a fixed follow link, and shows a short toast if starting that activity throws.
 */
package com.evnolin.gramwidget.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;

/**
 * The follow view's listener: counts the click and opens the follow link in a browser.
 */
public class TwitterFollowListener implements View.OnClickListener {
    final Activity owner;

    public TwitterFollowListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Sent before the intent, so the click is counted even when no browser can open.
        AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.ABOUT_FOLLOW_CLICKED, 0L);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?screen_name=" + "WidgetDev"));
        try {
            owner.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(owner, "Failed to open browser / twitter, do you have these installed ?", Toast.LENGTH_SHORT).show();
        }
    }
}
