/*
 * Application entry point that holds process-wide statics: the application context, a main-thread
 * Handler and a debuggable flag. onCreate fills these in before getContext or postToMainThread can
 * be used. It then posts ApplicationStartup, so crash handling and analytics are set up on the
 * main thread after onCreate returns.
 */
package com.evnolin.gramwidget.logic;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.StrictMode;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GramWidgetApplication extends Application {

	private static Context context = null;
	private static Handler mainHandler = null;
	private static Thread.UncaughtExceptionHandler crashHandler;
	private static boolean debuggable = false;

	public static Context getContext() {
		return context;
	}

	public static void postToMainThread(Runnable r) {
		// Requires onCreate to have run first; before that, mainHandler is null.
		mainHandler.post(r);
	}

	public static void setCrashHandler(
			Thread.UncaughtExceptionHandler crashHandler) {
		GramWidgetApplication.crashHandler = crashHandler;
		// The handler also becomes the default for every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public static boolean isDebuggable() {
		return debuggable;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Fabric.with(this, new Crashlytics());
		// Reads the manifest's debuggable flag; only when it is set is StrictMode told to detect
		// all VM-policy violations and log them.
		debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if(debuggable){
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			  .detectAll()
			  .penaltyLog()
			  .build());
		}
		AppSettings.getInstance().init();
		// Built on the main looper, so every runnable posted through it runs on the UI thread.
		mainHandler = new Handler(getMainLooper());
		mainHandler.post(new ApplicationStartup(this));
	}
}
