/*
 * Background Runnable started by deleteWidget after the in-memory state is dropped. It deletes the
 * widget's cached content from the content store.
 */
package com.evnolin.gramwidget.service;

import com.evnolin.gramwidget.cache.WidgetContentStore;

class DeleteCacheTask implements Runnable {
	final WidgetControlService svc;
	final int widgetId;
	
	DeleteCacheTask(WidgetControlService svc, int widgetId) {
		this.svc = svc;
		this.widgetId = widgetId;
	}
	@Override
	public void run() {
		WidgetContentStore.getInstance().deleteWidget(widgetId);
	}
}
