/*
 * Reads and writes the widget cache in the SQLite database returned by AppSettings. Media items
 * live in gw_content, their owners in gw_users, PNG images in gw_images, widget-to-item links in
 * gw_widgetcontent, per-item booleans in gw_contenttracker, and a parallel set of daydream items
 * in gw_daydreamcontent. Saving an item saves its user first (insert or update by Instagram user
 * id), then inserts or updates the content row found by Instagram media id; the returned row ids
 * are what insertWidgetContents links to a widget. Reading runs the other way: queryWidgetItems
 * selects a widget's rows newest first, rebuilds each user with loadUser, then fills in the
 * tracker states.
 */
package com.evnolin.gramwidget.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.format.BitmapDecoder;
import com.evnolin.gramwidget.logic.AppSettings;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Used for accessing all of the cache items
 * contained in the sqlite database
 */
public class WidgetContentStore {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static WidgetContentStore instance = null;

	public WidgetContentStore() {
		// Reads the display metrics and dimension resources through the application context, so
		// that context must be available before the store is first built.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) GramWidgetApplication
				.getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		// getDimension returns pixels as a float, and the cast truncates them. These sizes are the
		// scale target in insertImage.
		smallHeight = (int) GramWidgetApplication.getContext().getResources()
				.getDimension(R.dimen.widget_small_height);
		smallWidth = (int) GramWidgetApplication.getContext().getResources()
				.getDimension(R.dimen.widget_small_width);
	}

	public static WidgetContentStore getInstance() {
		if (instance == null) {
			instance = new WidgetContentStore();
		}

		return instance;
	}

	/**
	 * Fill the corresponding content state of
	 * the list of objects
	 * 
	 * @param list
	 */
	private void loadContentStates(ArrayList<StreamItem> list) {

		// Runs one tracker query per item, keyed by the Instagram media id rather than the local
		// row id.
		SQLiteDatabase db = AppSettings.getInstance().getDatabase();
		String[] projection = { "state" };
		for (StreamItem streamItem : list) {
			Cursor cursor = db.query("gw_contenttracker", projection,
					"contentid = ?",
					new String[] { streamItem.getInstagramId() }, null, null,
					null);
			// Items without a tracker row keep whatever state they already hold, which is false
			// for items freshly built by queryWidgetItems.
			if (cursor.moveToFirst()) {
				streamItem.setState(cursor.getInt(0) == 1 ? true : false);
			}
			cursor.close();
		}

	}

	/**
	 * Inserts the state of
	 * stream item into the database
	 * 
	 * @param item
	 */
	private void saveContentState(StreamItem item) {

		// Always inserts a new row and never updates one. If an id is saved twice,
		// loadContentStates reads whichever matching row the query returns first.
		SQLiteDatabase db = AppSettings.getInstance().getDatabase();
		ContentValues values = new ContentValues();

		values.put("contentid", item.getInstagramId());
		values.put("state", item.getState() ? 1 : 0);

		db.insert("gw_contenttracker", null, values);

	}

	/**
	 * Saves the user's row, then writes a tracker row, then the content row, with no transaction
	 * around them. Returns the new row id, or -1 when the item is null or the insert fails. The
	 * item's timestamp and user must be non-null.
	 */
	public int insertContent(StreamItem item) {
		// -1 doubles as the result for a null item and for a failed insert, because
		// SQLiteDatabase.insert also reports failure as -1.
		int id = -1;

		if (item != null) {
			// insert content, user and tracker state
			SQLiteDatabase db = AppSettings.getInstance().getDatabase();
			ContentValues values = new ContentValues();

			values.put("commentcount", item.getCommentCount());
			values.put("description", item.getDescription());
			// Stored as epoch milliseconds. queryWidgetItems turns it back into a Date with new
			// Date(long).
			values.put("timestamp", item.getTimestamp().getTime());
			values.put("instagramid", item.getInstagramId());
			values.put("likecount", item.getLikeCount());
			values.put("picurl_high", item.getPictureUrlHigh());
			values.put("picurl_low", item.getPictureUrlLow());
			values.put("picurl_thumb", item.getPictureUrlThumb());
			values.put("userliked", item.getUserLiked() ? 1 : 0);
			values.put("link", item.getLink());
			// Only the owner's id goes on the content row. The name and picture are kept in
			// gw_users through saveUser.
			values.put("instagrauserid", item.getUser().getUserId());

			saveUser(item.getUser());
			// The tracker row is written from the item's current state, before the content row
			// exists.
			saveContentState(item);

			// The long row id is narrowed to int.
			id = (int) db.insert("gw_content", null, values);

		}

		return id;

	}

	/**
	 * Save user or if already exists
	 * update the existing user
	 * 
	 * @param user
	 * @return existing user id, or -1 for a new user
	 */
	public int saveUser(InstagramUser user) {
		// A new user goes through insertUser and an existing one through updateUser, so repeated
		// saves keep one row per Instagram user id as long as rows are only added through here.
		int id = findUserId(user);
		if (id == -1) {
			insertUser(user);
		} else {
			updateUser(user, id);
		}

		// For a new user this stays -1 even though a row was inserted. The callers in this class
		// ignore the value.
		return id;
	}

	/**
	 * Update existing user
	 * 
	 * @param user
	 * @param id
	 */
	public void updateUser(InstagramUser user, int id) {

		SQLiteDatabase db = AppSettings.getInstance().getDatabase();
		ContentValues values = new ContentValues();

		values.put("isid", user.getUserId());
		values.put("name", user.getUserName());
		values.put("picurl", user.getPictureUrl());

		String[] args = { String.valueOf(id) };
		// The update matches the local row id found by findUserId, not the Instagram id.
		db.update("gw_users", values, "_ID = ?", args);

	}

	/**
	 * Queries the database for a matching user
	 * 
	 * @param user
	 * @return the id of the user in the database, or -1 if none exists
	 */
	public int findUserId(InstagramUser user) {
		SQLiteDatabase db = AppSettings.getInstance().getDatabase();
		int id = -1;

		String[] projection = { "_ID" };
		String selection = "isid = ?";
		String[] selectionArgs = { user.getUserId() };
		// The final "1" is the LIMIT argument, so at most one row comes back and the loop below
		// runs at most once.
		Cursor cursor = db.query("gw_users", projection, selection,
				selectionArgs, null, null, null, "1"); // get only one

		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();

		return id;

	}

	/**
	 * Load user from cache by instragram id
	 * 
	 * @param userId
	 * @return existing cache user
	 */
	public InstagramUser loadUser(String userId) {

		// Returns this empty user, with all fields null, when no row matches, so the result is
		// never null.
		InstagramUser user = new InstagramUser();

		SQLiteDatabase db = AppSettings.getInstance().getDatabase();

		String[] projection = { "_ID", "picurl", "isid", "name" };
		String selection = "isid = ?";
		String[] selectionArgs = { userId };
		Cursor cursor = db.query("gw_users", projection, selection,
				selectionArgs, null, null, null, "1"); // get only one

		cursor.getColumnIndex("_ID");

		int pictureUrlColumn = cursor.getColumnIndex("picurl");
		int userIdColumn = cursor.getColumnIndex("isid");
		int userNameColumn = cursor.getColumnIndex("name");

		while (cursor.moveToNext()) {
			String picUrl = cursor.getString(pictureUrlColumn);
			String name = cursor.getString(userNameColumn);
			String isid = cursor.getString(userIdColumn);

			// Full name and user name both come from the single name column. The bio is not cached
			// and stays null.
			user.setFullName(name);
			user.setUserName(name);
			user.setPictureUrl(picUrl);
			user.setUserId(isid);

		}
		cursor.close();

		return user;

	}

	/**
	 * Returns the new gw_images row id, or -1 when the source is empty, the bitmap is null, or
	 * compressing or inserting throws. The swallowing catch below produces that last case.
	 */
	public long insertImage(Bitmap image, String source) {
		long id = -1;

		if (TextUtils.isEmpty(source)) {
			Log.e(getClass().getName(), "Note - EMPTY SOURCE RECIEVED");
		} else if (image != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Example: on API 13 quality stays 90 and the bitmap is scaled; on API 14 quality
				// is 100 and it is still scaled, since the second check includes equality; above
				// 14 the full-size bitmap is stored at quality 100.
				int quality = 90;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					quality = 100;
				}

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					/**
					 * scale down to thumbnail sizes for older android
					 * versions
					 */
					Bitmap smallBitmap = Bitmap.createScaledBitmap(image,
							smallWidth, smallHeight, true);
					smallBitmap.compress(Bitmap.CompressFormat.PNG, quality,
							out);
				} else {
					image.compress(Bitmap.CompressFormat.PNG, quality, out);
				}

				ContentValues values = new ContentValues();
				// The source URL is the key that findImageId and the delete methods later match
				// on.
				values.put("data", out.toByteArray());
				values.put("source", source);

				SQLiteDatabase db = AppSettings.getInstance().getDatabase();
				id = db.insert("gw_images", null, values);
				out.close();

			} catch (Exception e) {
			}
		}

		return id;

	}

	/**
	 * Load image from database
	 * 
	 * @param id
	 * @param targetHeight
	 * @param targetWidth
	 * @return
	 */
	public Bitmap loadImage(int id, int targetHeight, int targetWidth) {

		byte[] data = null;
		Bitmap bitmap = null;

		// An id of -1, which findImageId returns for a miss, skips the query entirely, and the
		// method returns null.
		if (id != -1) {
			SQLiteDatabase db = AppSettings.getInstance().getDatabase();
			String[] projection = { "data" };
			Cursor imageCursor = db.query("gw_images", projection, "_ID = ?",
					new String[] { String.valueOf(id) }, null, null, null);
			// Bytes are read only when exactly one row matches.
			if (imageCursor.getCount() == 1) {
				imageCursor.moveToFirst();
				data = imageCursor.getBlob(0);
			}
			imageCursor.close();
		}
		if (data != null) {
			// The stored bytes and the requested size are passed to BitmapDecoder.decode. With no
			// data the result stays null.
			bitmap = BitmapDecoder.decode(data, targetHeight, targetWidth);
		}

		return bitmap;

	}

	public void updateContent(int id, StreamItem item) {
		// Writes the same columns as insertContent but does not save the user or touch the
		// tracker. The item still needs a non-null timestamp and user.
		if (item != null) {
			SQLiteDatabase db = AppSettings.getInstance().getDatabase();
			ContentValues values = new ContentValues();

			values.put("commentcount", item.getCommentCount());
			values.put("description", item.getDescription());
			values.put("timestamp", item.getTimestamp().getTime());
			values.put("instagramid", item.getInstagramId());
			values.put("likecount", item.getLikeCount());
			values.put("picurl_high", item.getPictureUrlHigh());
			values.put("picurl_low", item.getPictureUrlLow());
			values.put("picurl_thumb", item.getPictureUrlThumb());
			values.put("userliked", item.getUserLiked() ? 1 : 0);
			values.put("link", item.getLink());
			values.put("instagrauserid", item.getUser().getUserId());

			db.update("gw_content", values, "_ID = ?",
					new String[] { String.valueOf(id) });
		}
	}

	public void insertWidgetContents(int widgetId, Integer[] contentIdArray) {
		SQLiteDatabase database = AppSettings.getInstance().getDatabase();
		// All links for this call are written in one transaction. A null element fails unboxing in
		// the loop, the exception is caught, and endTransaction then rolls every row back.
		database.beginTransaction();
		try {
			for (int contentId : contentIdArray) {
				// Existing pairs are not checked, so repeating a call adds duplicate link rows.
				// The IN subquery in queryWidgetItems still returns each content row once.
				ContentValues values = new ContentValues();
				values.put("wid", widgetId);
				values.put("cid", contentId);
				database.insert("gw_widgetcontent", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}

	}

	public void deleteRemovedContent(WidgetItemAdapter adapter) {

		// The adapter stays paused while its items are compared and rows are deleted, and it is
		// unpaused at the end.
		adapter.setPaused(true);

		// Reads every cached item for the widget, without the 50-row limit, so older rows are also
		// considered.
		StreamItem[] dbList = queryWidgetItems(adapter.getWidgetId(), false);
		ArrayList<StreamItem> dbItems = new ArrayList<StreamItem>();

		for (StreamItem streamItem : dbList) {
			dbItems.add(streamItem);
		}

		// Matching relies on StreamItem.equals by Instagram media id. Example: cached A, B and C
		// with adapter items A and C leave only B to delete.
		dbItems.removeAll(adapter.getItems());

		SQLiteDatabase database = AppSettings.getInstance().getDatabase();
		if (dbItems != null && dbItems.size() > 0) {
			database.beginTransaction();
			try {
				for (StreamItem item : dbItems) {
					String lowPicUrl = item.getPictureUrlLow();
					String highPicUrl = item.getPictureUrlHigh();
					// Both images of an item are removed by their source URL before its content
					// row, all inside one transaction that is rolled back if any step throws.
					database.delete("gw_images", "source = ?",
							new String[] { lowPicUrl });
					database.delete("gw_images", "source = ?",
							new String[] { highPicUrl });

					database.delete("gw_content", "_ID = ?",
							new String[] { String.valueOf(item.getId()) });

				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				database.endTransaction();
			}
		}

		adapter.setPaused(false);

	}

	/**
	 * Mark content instagram media as liked
	 * by the user
	 * 
	 * @param instagramMediaId
	 */
	public void markLiked(String instagramMediaId) {

		// A null or empty id makes no change. The value is matched against the instagramid column.
		if (!TextUtils.isEmpty(instagramMediaId)) {
			SQLiteDatabase database = AppSettings.getInstance().getDatabase();
			ContentValues values = new ContentValues();
			values.put("userliked", 1);

			// Every content row carrying this media id is marked, in any widget.
			database.update("gw_content", values, "instagramid = ?",
					new String[] { String.valueOf(instagramMediaId) });
		}

	}

	/**
	 * Query the database for all saved
	 * widget items for the given ID
	 * Only queries the first 50 items
	 * 
	 * @param widgetId
	 * @return
	 */
	public StreamItem[] getWidgetItems(int widgetId) {
		// Newest first, capped at 50 rows.
		return queryWidgetItems(widgetId, true);
	}

	/**
	 * Query the database to return all saved items
	 * 
	 * @param widgetId
	 * @param limit
	 *            - set to true to only return the first 50
	 * @return
	 */
	public StreamItem[] queryWidgetItems(int widgetId, boolean limit) {
		String[] columns = new String[] { "commentcount", "_ID", "description",
				"timestamp", "instagramid", "likecount", "picurl_high",
				"picurl_low", "picurl_thumb", "userliked", "link",
				"instagrauserid", };

		ArrayList<StreamItem> items = new ArrayList<StreamItem>();

		SQLiteDatabase database = AppSettings.getInstance().getDatabase();
		// Selects the content rows linked to the widget through gw_widgetcontent, newest timestamp
		// first. The optional "50" is the LIMIT.
		Cursor cursor = database.query("gw_content",
				columns,
				"_ID IN (SELECT cid FROM gw_widgetcontent WHERE wid = ?) ",
				new String[] { String.valueOf(widgetId) }, null, null,
				"timestamp DESC", limit ? "50" : null);// Descending order

		int commentCountIndex = cursor.getColumnIndex("commentcount");
		int descriptionIndex = cursor.getColumnIndex("description");
		int timeStampIndex = cursor.getColumnIndex("timestamp");
		int instagramIdIndex = cursor.getColumnIndex("instagramid");
		int likeCountIndex = cursor.getColumnIndex("likecount");
		int picUrlHighIndex = cursor.getColumnIndex("picurl_high");
		int picUrlLowIndex = cursor.getColumnIndex("picurl_low");
		int picUrlThumbIndex = cursor.getColumnIndex("picurl_thumb");
		int userLikeIndex = cursor.getColumnIndex("userliked");
		int instagramUserId = cursor.getColumnIndex("instagrauserid");
		int linkIndex = cursor.getColumnIndex("link");
		int idIndex = cursor.getColumnIndex("_ID");

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				StreamItem item = new StreamItem();

				int id = cursor.getInt(idIndex);
				String instagramId = cursor.getString(instagramIdIndex);
				int commentCount = cursor.getInt(commentCountIndex);
				String pictureUrlHigh = cursor.getString(picUrlHighIndex);
				String pictureUrlLow = cursor.getString(picUrlLowIndex);
				String pictureUrlThumb = cursor.getString(picUrlThumbIndex);
				// Only a stored 1 counts as liked; 0, null and other values read as false.
				boolean userLiked = cursor.getInt(userLikeIndex) == 1 ? true : false;
				String instagramUserIdValue = cursor.getString(instagramUserId);
				int likeCount = cursor.getInt(likeCountIndex);
				String description = cursor.getString(descriptionIndex);
				Date timestamp = new Date(cursor.getLong(timeStampIndex));
				String link = cursor.getString(linkIndex);

				// Each row costs one extra user query here and one tracker query in
				// loadContentStates. Example: 10 rows take 21 queries in total.
				InstagramUser user = loadUser(instagramUserIdValue);

				item.setUser(user);
				item.setId(id);
				item.setInstagramId(instagramId);
				item.setCommentCount(commentCount);
				item.setPictureUrlHigh(pictureUrlHigh);
				item.setPictureUrlLow(pictureUrlLow);
				item.setPictureUrlThumb(pictureUrlThumb);
				item.setUserLiked(userLiked);
				item.setDescription(description);
				item.setTimestamp(timestamp);
				item.setLikeCount(likeCount);
				item.setLink(link);

				items.add(item);
			}
		}
		cursor.close();

		loadContentStates(items);

		return items.toArray(new StreamItem[items.size()]);
	}

	/**
	 * Will insert contents and corresponding
	 * user into database, unless it already
	 * exists
	 * 
	 * @param items
	 * @return
	 */
	public Integer[] saveContents(ArrayList<StreamItem> items) {
		ArrayList<Integer> resultList = new ArrayList<Integer>();
		// This is the daydream path: it looks up and writes gw_daydreamcontent and never writes
		// the tracker. The returned ids follow the input order, and -1 marks a failed insert.
		for (StreamItem streamItem : items) {
			saveUser(streamItem.getUser());
			int contentId = findDaydreamId(streamItem.getInstagramId());
			// A new item's user is saved twice, here and again inside insertDaydreamContent, where
			// the second call finds the row and updates it.
			if (contentId == -1) {
				contentId = insertDaydreamContent(streamItem);
			} else {
				updateDaydreamContent(contentId, streamItem);
			}
			resultList.add(contentId);
		}
		return resultList.toArray(new Integer[resultList.size()]);
	}

	/**
	 * Will insert contents and corresponding
	 * user into database, unless it already
	 * exists. Will also set the content
	 * state of newly inserted items.
	 * 
	 * @param items
	 * @return
	 */
	public synchronized Integer[] saveContentsWithState(ArrayList<StreamItem> items,
			boolean state) {
		// Synchronized on the store instance, so two threads cannot run this method at the same
		// time on the shared store.
		ArrayList<Integer> resultList = new ArrayList<Integer>();
		for (StreamItem streamItem : items) {
			saveUser(streamItem.getUser());
			int contentId = findContentId(streamItem.getInstagramId());
			if (contentId == -1) {
				// The state is applied only to items inserted now. Existing items keep their
				// tracker rows untouched, and updateContent leaves the state alone.
				streamItem.setState(state);
				contentId = insertContent(streamItem);
			} else {
				updateContent(contentId, streamItem);
			}
			// The ids are gw_content row ids in input order, ready for insertWidgetContents. A
			// failed insert contributes -1.
			resultList.add(contentId);
		}
		return resultList.toArray(new Integer[resultList.size()]);
	}

	/**
	 * Adds a row even if a user with the same isid already exists. saveUser checks for an existing
	 * user first. Returns the new row id, or -1 when the insert fails.
	 */
	public int insertUser(InstagramUser user) {
		int id = -1;
		SQLiteDatabase database = AppSettings.getInstance().getDatabase();
		ContentValues values = new ContentValues();
		values.put("isid", user.getUserId());
		values.put("name", user.getUserName());
		values.put("picurl", user.getPictureUrl());

		id = (int) database.insert("gw_users", null, values);

		return id;
	}

	/**
	 * Finds id of existing content based
	 * on its instagram id
	 * 
	 * @param instagramId
	 * @return -1 if no content exists
	 */
	public int findContentId(String instagramId) {

		SQLiteDatabase database = AppSettings.getInstance().getDatabase();

		int id = -1;
		String[] projection = { "_ID" };
		String selection = "instagramid = ?";
		String[] selectionArgs = { instagramId };
		Cursor cursor = database.query("gw_content", projection, selection,
				selectionArgs, null, null, null);

		// Exactly one match is required. If two rows share the media id, the result is -1 and
		// saveContentsWithState inserts another row.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			id = cursor.getInt(0);
		}
		cursor.close();

		return id;

	}

	public void deleteWidget(int widgetId) {
		// Loads every cached item for the widget, without the 50-row limit, before deleting
		// anything.
		StreamItem[] items = queryWidgetItems(widgetId, false);
		SQLiteDatabase database = AppSettings.getInstance().getDatabase();
		database.beginTransaction();
		try {
			for (StreamItem streamItem : items) {
				// Removes the image stored under each item's low picture URL and the item's
				// content row, then the widget's link rows. Everything runs in one transaction
				// that is logged and rolled back if an exception occurs.
				database.delete("gw_images", "source = ?",
						new String[] { streamItem.getPictureUrlLow() });
				int rows = database.delete("gw_content", "_ID = ?",
						new String[] { String.valueOf(streamItem.getId()) });

				Log.d(getClass().getName(), "deleted rows - " + rows + " _id = "
						+ streamItem.getId());
			}

			int rows = database.delete("gw_widgetcontent", "wid = ?",
					new String[] { String.valueOf(widgetId) });
			Log.d(getClass().getName(), "deleted rows from widget_content - "
					+ rows + " id = " + widgetId);

			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Exception while deleting widget data !", e);
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * These fields are declared after the constructor, but Java runs field initializers before the
	 * constructor body, so the values set there are kept.
	 */
	private float density = 1;
	private int smallHeight = -1, smallWidth = -1;

	public void updateDaydreamContent(int id, StreamItem item) {
		if (item != null) {
			// Matches the daydream table's lowercase _id column, and writes the same columns as
			// updateContent.
			SQLiteDatabase db = AppSettings.getInstance().getDatabase();
			ContentValues values = new ContentValues();

			values.put("commentcount", item.getCommentCount());
			values.put("description", item.getDescription());
			values.put("timestamp", item.getTimestamp().getTime());
			values.put("instagramid", item.getInstagramId());
			values.put("likecount", item.getLikeCount());
			values.put("picurl_high", item.getPictureUrlHigh());
			values.put("picurl_low", item.getPictureUrlLow());
			values.put("picurl_thumb", item.getPictureUrlThumb());
			values.put("userliked", item.getUserLiked() ? 1 : 0);
			values.put("link", item.getLink());
			values.put("instagrauserid", item.getUser().getUserId());

			db.update("gw_daydreamcontent", values, "_id = ?",
					new String[] { String.valueOf(id) });
		}
	}

	public void resetContentState(StreamItem item) {

		SQLiteDatabase db = AppSettings.getInstance().getDatabase();
		ContentValues values = new ContentValues();

		values.put("state", 0);
		// Every tracker row for this media id is set to 0. No row is created when none exists.
		db.update("gw_contenttracker", values, "contentid = ?",
				new String[] { item.getInstagramId() });

	}

	/**
	 * Saves the user's row before the content row. No tracker row is written here.
	 */
	public int insertDaydreamContent(StreamItem item) {
		// The item needs a non-null timestamp and user. The row id is narrowed to int, and -1
		// marks a null item or a failed insert.
		int id = -1;
		if (item != null) {
			SQLiteDatabase db = AppSettings.getInstance().getDatabase();
			ContentValues values = new ContentValues();

			values.put("commentcount", item.getCommentCount());
			values.put("description", item.getDescription());
			values.put("timestamp", item.getTimestamp().getTime());
			values.put("instagramid", item.getInstagramId());
			values.put("likecount", item.getLikeCount());
			values.put("picurl_high", item.getPictureUrlHigh());
			values.put("picurl_low", item.getPictureUrlLow());
			values.put("picurl_thumb", item.getPictureUrlThumb());
			values.put("userliked", item.getUserLiked() ? 1 : 0);
			values.put("link", item.getLink());
			values.put("instagrauserid", item.getUser().getUserId());

			saveUser(item.getUser());

			id = (int) db.insert("gw_daydreamcontent", null, values);
		}
		return id;
	}

	public int findDaydreamId(String instagramId) {
		SQLiteDatabase database = AppSettings.getInstance().getDatabase();

		// Like findContentId, this returns -1 unless exactly one daydream row has the media id.
		int id = -1;
		String[] projection = { "_id" };
		String selection = "instagramid = ?";
		String[] selectionArgs = { instagramId };
		Cursor cursor = database.query("gw_daydreamcontent", projection,
				selection, selectionArgs, null, null, null);

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			id = cursor.getInt(0);
		}
		cursor.close();

		return id;
	}

	public int findImageId(String picUrlLow) {
		int id = -1;
		// A null or empty URL skips the query and returns -1, as does any count of matches other
		// than one.
		if (!TextUtils.isEmpty(picUrlLow)) {
			SQLiteDatabase database = AppSettings.getInstance().getDatabase();
			String[] projection = { "_ID" };
			String selection = "source = ?";
			String[] selectionArgs = { picUrlLow };
			Cursor cursor = database.query("gw_images", projection, selection,
					selectionArgs, null, null, null);

			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				id = cursor.getInt(0);
			}
			cursor.close();
		}

		return id;
	}

}
