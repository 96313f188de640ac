/*
 * Fills a widget's adapter from the content cache, fetching each item's picture and the user's
 * picture through ImageLoader, then clears loading and pushes the resulting view. An empty cache
 * instead posts a RefreshRetryTask to the main thread, which calls refreshWidget. In
 * replace-on-add mode, items are added one by one with a render after each. Otherwise all images
 * are fetched first and the items are set in one call.
 */
package com.evnolin.gramwidget.service;

import android.widget.RemoteViews;

import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.logic.ImageLoader;
import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;

class WidgetUpdateTask implements Runnable {

	final WidgetControlService svc;
	final WidgetItemAdapter state;
	final int widgetId;
	final boolean fullRefresh;

	WidgetUpdateTask(WidgetControlService svc, WidgetItemAdapter state,
			int widgetId, boolean fullRefresh) {
		this.svc = svc;
		this.state = state;
		this.widgetId = widgetId;
		this.fullRefresh = fullRefresh;
	}

	@Override
	public void run() {
		state.setLoading(true);
		state.setFailed(false);

		StreamItem[] profiles = WidgetContentStore.getInstance().getWidgetItems(widgetId);

		if (profiles == null || (profiles != null && profiles.length == 0)) {
			// Nothing cached, try refreshing from the network
			RefreshRetryTask task = new RefreshRetryTask(this);
			GramWidgetApplication.postToMainThread(task);
		} else if (state.isReplaceOnAdd()) {
			// Only items whose main picture fetch succeeds are added. markAppended and a render
			// follow each item while the adapter stays in replace-on-add mode.
			for (StreamItem profile : profiles) {
				String picUrl = fullRefresh ? profile.getPictureUrlHigh() : profile.getPictureUrlLow();

				boolean isValid = ImageLoader.getInstance().fetchAndCache(picUrl);
				ImageLoader.getInstance().fetchAndCache(profile.getUser().getPictureUrl());

				if (isValid) {
					state.addItem(profile);
				}

				if (state.isReplaceOnAdd()) {
					state.markAppended();
					svc.startSync(widgetId);
				}
			}
		} else {
			for (StreamItem profile : profiles) {
				ImageLoader.getInstance().fetchAndCache(
						fullRefresh ? profile.getPictureUrlHigh() : profile
								.getPictureUrlLow());
				ImageLoader.getInstance().fetchAndCache(
						profile.getUser().getPictureUrl());
			}

			state.setItems(profiles);
		}

		// This runs on every path, including the empty-cache one, before loading is cleared and
		// the final view is pushed.
		svc.cleanupWidget(widgetId);
		state.setLoading(false);

		RemoteViews views = svc.getWidgetViews(widgetId);
		svc.pushViews(views, widgetId);
	}
}
