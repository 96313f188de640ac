/*
 * Binder that holds the WidgetControlService, so code in the same package can reach the running
 * service through it.
 */
package com.evnolin.gramwidget.service;

import android.os.Binder;

public class WidgetControlBinder extends Binder {
	
	final WidgetControlService service;

	public WidgetControlBinder(final WidgetControlService service) {
		this.service = service;
	}
}
