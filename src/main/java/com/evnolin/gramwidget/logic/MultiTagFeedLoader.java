/*
 * Loads recent media for several tags into the widget content store and reports the outcome to the
 * host client. For each tag it builds a tag media URL with the host's access token, fetches it
 * through the host, and parses the reply into StreamItems. With clearExisting false, items are
 * saved with their quality state and the content ids from all tags are gathered, then linked to
 * widgetId in one insert. With clearExisting true, each batch is saved plainly and the host is
 * notified per tag. The host gets exactly one of onFeedSuccess or onFeedFailure at the end.
 */
package com.evnolin.gramwidget.logic;

import android.net.Uri;
import android.text.TextUtils;

import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.WidgetContentStore;

import java.util.ArrayList;

class MultiTagFeedLoader implements Runnable {

    final InstagramClient host;
    final int widgetId;
    /**
     * Passed to saveContentsWithState, and only read in the clearExisting-false path.
     */
    final boolean highQuality;
    final String[] tags;
    final boolean clearExisting;

    MultiTagFeedLoader(InstagramClient host, String[] tags, boolean clearExisting, boolean highQuality, int widgetId) {
        this.host = host;
        this.tags = tags;
        this.clearExisting = clearExisting;
        this.highQuality = highQuality;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        // Only a non-empty set of stored widget contents counts as success
        boolean feedGenerationSuccess = false;


        try {
            ArrayList<Integer> contentIds = new ArrayList<>();
            String urlToLoad;
            // An empty tags array loads nothing, leaves contentIds empty, and so reports failure.
            for (String tag : tags) {
                // Uri.encode escapes the tag, so a tag such as "new york" goes into the path as
                // new%20york.
                urlToLoad = String.format(
                        "https://api.instagram.com/v1/tags/%s/media/recent?access_token=%s",
                        Uri.encode(tag),
                        host.getAccessToken()
                );
                String stringResponse = host.fetchUrlContent(urlToLoad);
                // A null or empty reply skips only this tag; the loop goes on with the rest.
                if (!TextUtils.isEmpty(stringResponse)) {
                    ArrayList<StreamItem> media = host.parseMediaList(stringResponse);
                    if (clearExisting == false) {
                        Integer[] widgetIds = WidgetContentStore
                                .getInstance()
                                .saveContentsWithState(media, highQuality);

                        for (Integer curId : widgetIds) {
                            contentIds.add(curId);
                        }
                    } else {
                        WidgetContentStore
                                .getInstance()
                                .saveContents(media);
                        host.notifyMediaSaved();
                    }
                }
            }


            // In clearExisting mode this block is skipped, so the flag stays false and the host
            // receives onFeedFailure.
            if (clearExisting == false) {
                if (contentIds != null && contentIds.size() > 0) {
                    // Ids from every tag are linked in a single call, in tag order followed by
                    // reply order.
                    WidgetContentStore
                            .getInstance()
                            .insertWidgetContents(widgetId,
                                    contentIds.toArray(new Integer[contentIds.size()]));
                    feedGenerationSuccess = true;
                } else {
                    feedGenerationSuccess = false;
                }
            }
        } catch (Exception e) {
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
