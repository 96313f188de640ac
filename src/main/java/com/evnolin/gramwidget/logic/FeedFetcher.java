/*
 * Background task that downloads one feed URL, parses it into stream items through the client and
 * saves them in the WidgetContentStore, then reports per widget to the client. With saveOnly set,
 * the items are only saved and a media-saved notice is posted. Otherwise the newly inserted ids
 * are linked to the widget. fetchLikedMedia passes its numberOnly flag as saveOnly and its
 * originalThumbnail flag as newestOnly.
 */
package com.evnolin.gramwidget.logic;

import android.text.TextUtils;

import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.WidgetContentStore;

import java.util.ArrayList;

class FeedFetcher implements Runnable {

	final InstagramClient client;
	final String url;
	final boolean saveOnly;
	final boolean newestOnly;
	final int widgetId;

	FeedFetcher(InstagramClient client, String url, boolean saveOnly,
			boolean newestOnly, int widgetId) {
		this.client = client;
		this.url = url;
		this.saveOnly = saveOnly;
		this.newestOnly = newestOnly;
		this.widgetId = widgetId;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			String content = client.fetchUrlContent(url);
			if (!TextUtils.isEmpty(content)) {
				ArrayList<StreamItem> items = client.parseMediaList(content);
				if (!saveOnly) {
					Integer[] insertedIds = WidgetContentStore.getInstance()
							.saveContentsWithState(items, newestOnly);
					// Success requires at least one inserted id, so a null or empty id array
					// reports failure.
					if (insertedIds != null && insertedIds.length > 0) {
						WidgetContentStore.getInstance().insertWidgetContents(
								widgetId, insertedIds);
						success = true;
					}
				} else {
					WidgetContentStore.getInstance().saveContents(items);
					client.notifyMediaSaved();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In saveOnly mode success stays false, so onFeedFailure also follows a save; any
		// exception likewise ends in onFeedFailure.
		if (success) {
			client.onFeedSuccess(widgetId);
		} else {
			client.onFeedFailure(widgetId);
		}
	}

}
