/*
 * Background Runnable started by refreshWidget. Under viewLock it marks the given adapter as
 * loading and then pushes the view rendered at the widget's current index.
 */
package com.evnolin.gramwidget.service;

import android.widget.RemoteViews;

import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;

class ViewRefreshTask implements Runnable {

	final WidgetControlService svc;
	final WidgetItemAdapter state;
	final int widgetId;

	ViewRefreshTask(WidgetControlService svc, WidgetItemAdapter state,
			int widgetId) {
		this.svc = svc;
		this.state = state;
		this.widgetId = widgetId;
	}

	@Override
	public void run() {
		synchronized (svc.viewLock) {
			state.setLoading(true);
			RemoteViews views = svc.getWidgetViews(widgetId);
			svc.pushViews(views, widgetId);
		}
	}

}
