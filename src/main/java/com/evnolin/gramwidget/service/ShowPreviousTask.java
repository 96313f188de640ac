package com.evnolin.gramwidget.service;

import android.widget.RemoteViews;

import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;

/**
 * Background Runnable behind the previous action. Under viewLock it moves the widget's view index
 * back with wrap-around and pushes the view at the new index. Nothing happens when the adapter is
 * missing or in replace-on-add mode.
 */
class ShowPreviousTask implements Runnable {
	final WidgetControlService svc;
	final int widgetId;
	
	ShowPreviousTask(WidgetControlService svc, int id) {
		this.svc = svc;
		this.widgetId = id; 
	}
	
	@Override
	public void run() {
		synchronized (svc.viewLock) {
			WidgetItemAdapter s = (WidgetItemAdapter) svc.widgetStates.get(widgetId);
			
			if (s!= null && !s.isReplaceOnAdd()) {
				int viewIndex = svc.rewindViewIndex(widgetId);
	
				// The adapter is fetched again because deleteWidget can remove it without taking
				// viewLock.
				WidgetItemAdapter liveState = (WidgetItemAdapter) svc.widgetStates
						.get(widgetId);
				if (liveState != null) {
					RemoteViews views = liveState.getView(viewIndex);
	
					svc.pushViews(views, widgetId);
				}
			}
		}
	}

}
