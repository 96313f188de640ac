/*
 * Background Runnable started by cleanupWidget. It reads the widget's current WidgetItemAdapter
 * from the service's shared state map and asks the content store to delete removed content for
 * that adapter.
 */
package com.evnolin.gramwidget.service;

import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;

class CacheCleanupTask implements Runnable {
	
	final WidgetControlService svc;
	final int widgetId;
	
	CacheCleanupTask (WidgetControlService svc, int widgetId) {
		this.svc = svc;
		this.widgetId = widgetId;
	}

	@Override
	public void run() {
		WidgetItemAdapter s = (WidgetItemAdapter) svc.widgetStates.get(widgetId);
		WidgetContentStore.getInstance().deleteRemovedContent(s);
	}
}
