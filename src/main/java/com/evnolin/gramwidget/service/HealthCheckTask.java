/*
 * Background Runnable started by checkHealth that requests a network load for a widget with no
 * cached items. It is skipped while isLoading is true, and the load call passes false as its third
 * argument.
 */
package com.evnolin.gramwidget.service;

import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.cache.WidgetContentStore;

class HealthCheckTask implements Runnable {

	final WidgetControlService svc;
	final int widgetId;
	final StreamSettings config;
	
	HealthCheckTask(WidgetControlService svc, int id, StreamSettings config) {
		this.svc = svc;
		this.widgetId = id;
		this.config = config;
	}
	
	@Override
	public void run() {
		if (!svc.isLoading(widgetId)) {
			StreamItem[] profiles = WidgetContentStore.getInstance()
					.getWidgetItems(widgetId);

			// Null and zero-length results both count as an empty cache.
			if (profiles == null || (profiles != null && profiles.length == 0)) {
				// Nothing cached, try refreshing from the network
				svc.widgetManager.updateWidgetFromNetwork(config, widgetId, false);
			}
		}
	}
}
