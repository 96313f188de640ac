/*
 * Reacts to widget events for a WidgetControlService. When a widget is added, it stamps the
 * widget's latest-update time and asks the service to redraw it. When a widget is removed, it runs
 * a RefreshTask on a new thread. Sync events are ignored.
 */
package com.evnolin.gramwidget.service;

import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.logic.listeners.WidgetEventListener;

class ItemActionListener implements WidgetEventListener {
	
	final WidgetControlService service;

	ItemActionListener(final WidgetControlService service) {
		this.service = service;
	}

	@Override
	public void onWidgetAdded(int widgetId) {
		WidgetPreferences.touchLatestUpdate(widgetId);
		service.updateWidget(widgetId);
	}

	@Override
	public void onWidgetRemoved(int widgetId) {
		// The widget id goes to RefreshTask as its lookup key, so that task's work stays off the
		// calling thread.
		Runnable refreshTask = new RefreshTask(this, widgetId);
		new Thread(refreshTask).start();
	}

	@Override
	public void onSyncStarted() {
	}

	@Override
	public void onSyncFinished() {
	}

	@Override
	public void onSyncFailed() {
	}

}
