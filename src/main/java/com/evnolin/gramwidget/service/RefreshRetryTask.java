/*
 * Main-thread callback posted by WidgetUpdateTask when the cache is empty; it calls refreshWidget
 * for that widget.
 */
package com.evnolin.gramwidget.service;

class RefreshRetryTask implements Runnable {
	final WidgetUpdateTask task;
	RefreshRetryTask(WidgetUpdateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.svc.refreshWidget(task.widgetId);
	}
}
