/*
 * Runnable that hands one prepared RemoteViews to the AppWidgetManager for one widget id.
 * pushViews posts it to the main thread, and any exception from the update is caught inside run.
 */
package com.evnolin.gramwidget.service;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

class AppWidgetPushTask implements Runnable {
	final WidgetControlService svc;
	final int widgetId;
	final RemoteViews rv;
	
	AppWidgetPushTask(WidgetControlService svc, int widgetId, RemoteViews rv) {
		this.svc = svc;
		this.widgetId = widgetId;
		this.rv = rv;
	}
	
	@Override
	public void run() {

		AppWidgetManager w = AppWidgetManager.getInstance(svc.getApplicationContext());

		try {
			w.updateAppWidget(widgetId, rv);
		} catch (Exception ex) {
			
		}

	}

}
