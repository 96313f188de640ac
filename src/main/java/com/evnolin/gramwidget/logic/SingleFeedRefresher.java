/*
 * Refreshes one widget from a ready-made URL, running the same steps as SingleFeedLoader. The
 * reply is fetched through the host and parsed into StreamItems. With clearExisting false, the
 * items are saved with their quality state and the content ids are linked to widgetId, which
 * yields onFeedSuccess. With clearExisting true, the items are saved plainly and notifyMediaSaved
 * is called, then onFeedFailure because the flag stays false.
 */
package com.evnolin.gramwidget.logic;

import android.text.TextUtils;

import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.WidgetContentStore;

import java.util.ArrayList;

class SingleFeedRefresher implements Runnable {

    final int widgetId;
    final boolean highQuality;
    final String url;
    final boolean clearExisting;
    final InstagramClient host;

    SingleFeedRefresher(
            InstagramClient instagramClient,
            String url, boolean clearExisting, boolean hiResToggle, int widgetId) {

        this.host = instagramClient;
        this.url = url;
        this.clearExisting = clearExisting;
        this.highQuality = hiResToggle;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        // Only a non-empty set of stored widget contents counts as success
        boolean feedGenerationSuccess = false;

        try {
            // The url is used unchanged, so it has to carry any query parameters itself, including
            // an access token.
            String stringResponse = host.fetchUrlContent(url);

            if (!TextUtils.isEmpty(stringResponse)) {
                ArrayList<StreamItem> media = host.parseMediaList(stringResponse);
                if (clearExisting == false) {
                    Integer[] contentIds = WidgetContentStore
                            .getInstance()
                            .saveContentsWithState(media, highQuality);

                    // Only a non-null, non-empty id array leads to the insert; zero saved contents
                    // counts as failure.
                    if (contentIds != null && contentIds.length > 0) {
                        WidgetContentStore
                                .getInstance()
                                .insertWidgetContents(widgetId, contentIds);
                        feedGenerationSuccess = true;
                    } else {
                        feedGenerationSuccess = false;
                    }
                } else {
                    WidgetContentStore
                            .getInstance()
                            .saveContents(media);
                    // This branch only saves the media and notifies the host; no ids are linked to
                    // widgetId.
                    host.notifyMediaSaved();
                }
            }
        } catch (Exception e) {
            // Network, parse and store errors all collapse into onFeedFailure for this widget.
            e.printStackTrace();
            feedGenerationSuccess = false;
        }

        if (feedGenerationSuccess)
            host.onFeedSuccess(widgetId);
        else {
            host.onFeedFailure(widgetId);
        }

    }
}
