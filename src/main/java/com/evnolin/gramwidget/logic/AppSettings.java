/*
 * Lazy singleton around one GramWidgetDbHelper; getInstance is synchronized, so racing first calls
 * still create a single instance.
 */
package com.evnolin.gramwidget.logic;

import android.database.sqlite.SQLiteDatabase;

import com.evnolin.gramwidget.cache.GramWidgetDbHelper;

/**
 * Holds the app's database helper. init runs once from GramWidgetApplication.onCreate, and every
 * store reads the database through getDatabase afterwards.
 */
public class AppSettings {

	private static AppSettings instance = null;

	private GramWidgetDbHelper dbHelper = null;

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public void init() {
		dbHelper = new GramWidgetDbHelper();
	}

	/**
	 * Needs init first, since dbHelper stays null until then; each call goes back to the helper
	 * for the writable database.
	 */
	public SQLiteDatabase getDatabase() {
		return dbHelper.getWritableDatabase();
	}
}
