package com.evnolin.gramwidget.logic.listeners;

/**
 * Interface for listening widget actions.
 */
public interface WidgetEventListener {
	/** Called when a new widget added. */
	void onWidgetAdded(int widgetId);

	/** Called when a widget removed. */
	void onWidgetRemoved(int widgetId);

	/** Called when widget content loading has started. */
	void onSyncStarted();

	/** Called when widget content loading has finished. */
	void onSyncFinished();

	/** Called when widget content loading failed. */
	void onSyncFailed();
}
