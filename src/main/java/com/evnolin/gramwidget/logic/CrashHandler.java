/*
 * Uncaught-exception handler that logs the crash, passes it to the handler it wraps, and then
 * kills the process.
 */
package com.evnolin.gramwidget.logic;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler = null;

	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(getClass().getName(), "Thread crashed!", ex);
		defaultHandler.uncaughtException(thread, ex);
		// Runs only after the wrapped handler returns; System.exit with status 10 ends the process
		// if killProcess has not already done so.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
