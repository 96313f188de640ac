/*
 * Background Runnable used by startSync. Holding viewLock, it renders the widget's view at its
 * current index and pushes it, so it never interleaves with the navigation or refresh tasks.
 */
package com.evnolin.gramwidget.service;

import android.widget.RemoteViews;

class ViewRenderTask implements Runnable {
	final WidgetControlService svc;
	final int widgetId;
	
	ViewRenderTask(WidgetControlService svc, int widgetId) {
		this.svc = svc;
		this.widgetId = widgetId;
	}
	
	@Override
	public void run() {
		synchronized(svc.viewLock) {
			RemoteViews rv = svc.getWidgetViews(widgetId);
			svc.pushViews(rv, widgetId);
		}
	}
}
