/*
 * Timer task that advances one widget to its next view through the service, but skips the tick
 * whenever the service's power manager reports that the screen is off.
 */
package com.evnolin.gramwidget.service;

import java.util.TimerTask;

class ScreenAwareTimerTask extends TimerTask {

	final WidgetControlService service;
	private int position = 0;

	public ScreenAwareTimerTask(final WidgetControlService service, int position) {
		super();
		this.service = service;
		this.position = position;
	}

	@Override
	public void run() {
		// Only run while the screen is on.
		if (service.powerManager.isScreenOn()) {
			service.showNextView(position);
		}
	}
}
