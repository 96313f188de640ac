/*
 * Runs on the main thread once the application has started: it installs a crash handler that wraps
 * the current default handler, then creates the analytics tracker singleton.
 */
package com.evnolin.gramwidget.logic;

import com.evnolin.gramwidget.analytics.AnalyticsTracker;

class ApplicationStartup implements Runnable {
	
	final GramWidgetApplication application;
	
	ApplicationStartup(GramWidgetApplication application){
		this.application = application;
	}
	
	@Override
	public void run() {
		GramWidgetApplication
				.setCrashHandler(new CrashHandler(
						Thread.getDefaultUncaughtExceptionHandler()));
		AnalyticsTracker.getInstance();

	}

}
