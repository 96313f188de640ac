/*
 * Runnable that ends the loading state of one widget's adapter, stored in the service's
 * widgetStates. If the adapter has no items, it marks it failed. It then pushes the adapter's
 * first view while holding the service's viewLock.
 */
package com.evnolin.gramwidget.service;

import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;

class RefreshTask implements Runnable {

	final int position;
	final ItemActionListener listener;

	RefreshTask(final ItemActionListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		WidgetItemAdapter adapter = (WidgetItemAdapter) listener.service.widgetStates
				.get(position);

		// If no adapter is stored under this key, nothing is changed or redrawn.
		if (adapter == null)
			return;
		adapter.setLoading(false);
		if (adapter.getCount() == 0) {
			adapter.setFailed(true);
		}
		synchronized (listener.service.viewLock) {
			// Update the widget for this position with the updated image and
			// text
			listener.service.pushViews(adapter.getView(0), position);

		}
	}
}
