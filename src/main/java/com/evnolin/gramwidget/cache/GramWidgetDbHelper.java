/*
 * Defines the SQLite schema for the widget cache: a database named "GramWidget" at schema version
 * 3, opened with the application's context. onCreate builds all seven tables at once. The three
 * newer tables come from SQL builder methods, so onUpgrade can replay the same statements when
 * stepping up from version 1 or 2. Upgrades only add tables and never alter or drop an existing
 * one.
 */
package com.evnolin.gramwidget.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnolin.gramwidget.logic.GramWidgetApplication;

public class GramWidgetDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes the platform call onUpgrade with the stored and new versions, and
	 * onUpgrade handles only the starting versions 1 and 2 with targets 2 and 3.
	 */
	private static final int DATABASE_VERSION = 3;

	private SQLiteDatabase database = null;

	public GramWidgetDbHelper() {
		// The helper opens through the application-wide context, so GramWidgetApplication must
		// have its context ready before any helper is built. The null factory selects the default
		// cursor.
		super(GramWidgetApplication.getContext(), "GramWidget", null,
				DATABASE_VERSION);
	}

	@Override
	public synchronized void close() {
		// Closes the helper's own database reference when it is set and still open, then lets the
		// base class close the connection it manages.
		if (database != null) {
			if (database.isOpen()) {
				database.close();
			}
		}

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		/*
		 * Create widget items data table
		 */
		db.execSQL("CREATE TABLE gw_content (" + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + "\"description\" TEXT,"
				+ "\"timestamp\" LONG," + "\"picurl_low\" TEXT," + "\"picurl_high\" TEXT," + "\"picurl_thumb\" TEXT,"
				+ "\"likecount\" INTEGER," + "\"commentcount\" INTEGER," + "\"userliked\" INTEGER,"
				+ "\"instagramid\" TEXT," + "\"link\" TEXT," + "\"instagrauserid\" TEXT" + ")");

		/*
		 * Create images table
		 */
		db.execSQL("CREATE TABLE gw_images ( "
				+ "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "\"source\" TEXT , " + "\"data\" BLOB)");

		/*
		 * Create stream users table
		 */
		db.execSQL("CREATE TABLE gw_users ( \"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT, " + "\"isid\" INTEGER,"
				+ "\"name\" TEXT,\"picurl\" INTEGER)");

		/*
		 * Create content - widgets many to many relationship table
		 */
		db.execSQL("CREATE TABLE gw_widgetcontent ("
				+ "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + "\"wid\" INTEGER,"
				+ "\"cid\" INTEGER)");


		// The tables added in later schema versions come from shared builders, so a fresh install
		// and an upgraded install end up with identical definitions.
		db.execSQL(daydreamCommentsTableSql());
		db.execSQL(daydreamContentTableSql());
		db.execSQL(contentTrackerTableSql());

	}

	public String daydreamCommentsTableSql() {
		/*
		 * Create daydream comments table
		 */
		return "CREATE TABLE gw_daydreamcomments ( "
		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "contentid INTEGER,"
		+ "instagram_id TEXT,"
		+ "timestamp LONG,"
		+ "comment TEXT,"
		+ "commenterid TEXT"
		+ ")";
	}
	
	public String daydreamContentTableSql() {
		/*
		 * Create daydream content table
		 */
		return "CREATE TABLE gw_daydreamcontent ( "
		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "description TEXT,"
		+ "timestamp LONG,"
		+ "picurl_thumb TEXT,"
		+ "picurl_high TEXT,"
		+ "picurl_low TEXT,"
		+ "likecount INTEGER,"
		+ "commentcount INTEGER,"
		+ "userliked INTEGER,"
		+ "instagramid TEXT,"
		+ "link TEXT,"
		+ "instagrauserid TEXT"
		+ ")";
	}
	
	/**
	 * contentid is TEXT because WidgetContentStore writes Instagram media ids here, not gw_content
	 * row ids.
	 */
	public String contentTrackerTableSql() {
		/*
		 * Create content tracker table
		 */
		return "CREATE TABLE gw_contenttracker ("
		+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "\"contentid\" TEXT,"
		+ "\"state\" INTEGER"
		+ ")";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// creating tables on version switch
		if (oldVersion == 1) {
			// Example: going from 1 to 2 creates the two daydream tables, and going from 1 to 3
			// creates those plus the tracker. Any other target makes no change.
			switch (newVersion) {
			case 2:
				db.execSQL(daydreamCommentsTableSql());
				db.execSQL(daydreamContentTableSql());
				break;
			case 3:
				// version 1 has neither the daydream nor the tracker tables
				db.execSQL(daydreamCommentsTableSql());
				db.execSQL(daydreamContentTableSql());
				db.execSQL(contentTrackerTableSql());
			default:
				break;
			}
		} else if (oldVersion == 2) {
			switch (newVersion) {
			// Only the tracker is new between versions 2 and 3, so it is the only table created
			// here.
			case 3:
				db.execSQL(contentTrackerTableSql());
			default:
				break;
			}
		}

	}

}
