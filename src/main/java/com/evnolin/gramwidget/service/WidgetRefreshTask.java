/*
 * Background Runnable used after reconfiguration. It deletes the widget's cached content from the
 * store, then calls refreshWidget, which marks loading and requests a network load.
 */
package com.evnolin.gramwidget.service;

import com.evnolin.gramwidget.cache.WidgetContentStore;

class WidgetRefreshTask implements Runnable {

	final WidgetControlService svc;
	final int widgetId;
	
	WidgetRefreshTask(WidgetControlService svc, int mWidgetId) {
		this.svc = svc;
		this.widgetId = mWidgetId;
	}
	
	@Override
	public void run() {
		// Refresh content
		WidgetContentStore.getInstance().deleteWidget(widgetId);
		svc.refreshWidget(widgetId);
	}
}
