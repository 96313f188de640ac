/*
 * Holds the StreamItems for one widget and builds the RemoteViews that display them. getView picks
 * an item by position and builds one of three views. It shows a placeholder when there is no such
 * item, a docked layout in compact mode, and otherwise the full layout. For the full layout,
 * bindItem fills in text, images and click PendingIntents, and applyTheme and applyVisibility then
 * restyle the result from WidgetPreferences. The loading, failed and showOpenExternal flags that
 * callers set change what getView draws, and replaceOnAdd decides whether addItem empties the list
 * first.
 */
package com.evnolin.gramwidget.service.widgetitem;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;
import com.evnolin.gramwidget.format.BitmapDecoder;
import com.evnolin.gramwidget.format.CountFormatter;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.logic.ImageLoader;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.service.WidgetControlService;
import com.evnolin.gramwidget.service.core.ServiceBase;

import java.util.ArrayList;
import java.util.Date;

public class WidgetItemAdapter extends ServiceBase {

	/**
	 * The id of the widget this adapter serves. It is the key for per-widget preferences and is
	 * written into the data Uri of every click intent.
	 */
	private int widgetId = 0;
	/**
	 * A raw list of StreamItem. getItems returns this same list, so callers that change it change
	 * what getView shows.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * When true, addItem empties the list before adding, so the list keeps only the last item
	 * added. init and clearItems set it to true; setItems and markAppended set it to false.
	 */
	private boolean replaceOnAdd;
	/**
	 * While true, the full layout shows the progress bar in place of the refresh button.
	 */
	private boolean loading = false;
	/**
	 * Makes getView use the docked layout instead of the full one.
	 */
	private boolean compactMode = false;
	/**
	 * Read only when getView finds no item; it turns the placeholder into a failure message with
	 * working settings and refresh buttons.
	 */
	private boolean failed = false;
	private boolean paused = false;
	/**
	 * Starts true when minimal mode is on (see init) and flips in toggleOpenExternal. Together
	 * with minimal mode, it decides whether applyVisibility hides all controls.
	 */
	private boolean showOpenExternal=false;

	public WidgetItemAdapter(int widgetId) {
		this.widgetId = widgetId;
		init();
	}
	
	/**
	 * Preferences are read on every call, so a changed button or background style shows at the
	 * next getView without any cache to clear.
	 */
	private void applyTheme(RemoteViews views)
	{
		
		ButtonStyle buttonsStyle=WidgetPreferences.loadButtonsValue(widgetId);
		int backgroundStyle=WidgetPreferences.loadBackgroundValue(widgetId).drawableRes;
		
		
		views.setInt(R.id.imageView1, "setImageResource",buttonsStyle.opacityRes);
		views.setInt(R.id.imageView2, "setImageResource",buttonsStyle.opacityRes);
		views.setInt(R.id.progressBar1, "setBackgroundResource", buttonsStyle.opacityRes);
		views.setInt(R.id.navRefresh, "setBackgroundResource", buttonsStyle.selectorRes);
		views.setInt(R.id.navSettings , "setBackgroundResource", buttonsStyle.selectorRes);
		views.setInt(R.id.navShare, "setBackgroundResource", buttonsStyle.selectorRes);
		views.setInt(R.id.widgetBkgContainer, "setBackgroundResource", backgroundStyle);
	}
	
	/**
	 * There are two outcomes. If both showOpenExternal and minimal mode are on, the header,
	 * footer, progress bar and all nav buttons are GONE, leaving only the picture. Otherwise, each
	 * control follows the global show preferences and the loading flag. For example, with minimal
	 * mode on and showOpenExternal toggled off, the else branch runs and shows an open-external
	 * button for the item.
	 */
	private void applyVisibility(RemoteViews views,StreamItem item)
	{
		if(showOpenExternal&&WidgetPreferences.loadMinimalModeToggle(widgetId))
		{
			views.setViewVisibility(R.id.widgettopinclude, View.GONE);
			views.setViewVisibility(R.id.widgetBottomContainer, View.GONE);
			views.setViewVisibility(R.id.progressBar1, View.GONE);
			views.setViewVisibility(R.id.navRefresh, View.GONE);
			views.setViewVisibility(R.id.navSettings, View.GONE);
			views.setViewVisibility(R.id.navShare, View.GONE);
			views.setViewVisibility(R.id.navOpenExternal, View.GONE);
			
		}
		else
		{
			
			
			boolean isShare=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowShare, true);
			boolean isRefresh=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowRefresh, true);
			boolean isSettings=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowConfig, true);
			boolean isLikes=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowLikes, true);
			boolean isComments=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowComments, true);
		
			
			// Everything is made visible first, and the preference checks below then narrow it
			// down. Later calls on the same view id win, so this order matters.
			views.setViewVisibility(R.id.widgettopinclude, View.VISIBLE);
			views.setViewVisibility(R.id.widgetBottomContainer, View.VISIBLE);
			views.setViewVisibility(R.id.progressBar1, View.VISIBLE);
			views.setViewVisibility(R.id.navRefresh, View.VISIBLE);
			views.setViewVisibility(R.id.navSettings, View.VISIBLE);
			views.setViewVisibility(R.id.navShare, View.VISIBLE);
			// INVISIBLE rather than GONE keeps each hidden control's space in the layout, so the
			// other controls do not shift.
			views.setViewVisibility(R.id.navShare, isShare?View.VISIBLE: View.INVISIBLE);
			views.setViewVisibility(R.id.navRefresh, isRefresh?View.VISIBLE: View.INVISIBLE);
			views.setViewVisibility(R.id.navSettings,isSettings?View.VISIBLE: View.INVISIBLE);
			views.setViewVisibility(R.id.likeCountTextView,isLikes?View.VISIBLE: View.INVISIBLE);
			views.setViewVisibility(R.id.CommentCountTextView,isComments?View.VISIBLE: View.INVISIBLE);
			
			// While loading, the spinner takes the refresh button's place whatever the refresh
			// preference says.
			if(loading)
			{
				views.setViewVisibility(R.id.navRefresh, View.INVISIBLE);
				views.setViewVisibility(R.id.progressBar1, View.VISIBLE);
			}
			else
			{
				if(isRefresh)
					views.setViewVisibility(R.id.navRefresh, View.VISIBLE);
				else
					views.setViewVisibility(R.id.navRefresh, View.INVISIBLE);
				views.setViewVisibility(R.id.progressBar1, View.INVISIBLE);
			}
			if(WidgetPreferences.loadMinimalModeToggle(widgetId))
			{
				views.setViewVisibility(R.id.navOpenExternal, View.VISIBLE);
				
				Intent openExternalIntent= new Intent(this.getContext(),WidgetControlService.class);
				openExternalIntent.setAction("com.evnolin.gramwidget.actions.openclick");
				// The widget id sits in the data Uri, as in bindItem, so each widget gets its own
				// PendingIntent and the item-link extra is not shared between widgets.
				openExternalIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
				openExternalIntent.putExtra("com.evnolin.gramwidget.itemid", item.getLink());
				views.setOnClickPendingIntent(R.id.navOpenExternal, PendingIntent.getService(this.getContext(), 0, openExternalIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
			else
			{
				views.setViewVisibility(R.id.navOpenExternal, View.GONE);
				
			}
		}
		
		
	}
	
	/**
	 * Fills the caption, user name, counts and like colour, and attaches a service PendingIntent
	 * to each control. It then loads the picture and avatar with fallbacks. It changes and returns
	 * the views it was given.
	 */
	private RemoteViews bindItem(RemoteViews views, StreamItem item) {
		String picUrl;
		views.setTextViewText(R.id.captionTextView, item.getDescription());
		views.setTextViewText(R.id.personNameTextView, item.getUser().getUserName());
		views.setTextViewText(R.id.CommentCountTextView,
				String.valueOf(item.getCommentCount()));
		// Only the like count goes through CountFormatter; the comment count is shown as a plain
		// number.
		views.setTextViewText(R.id.likeCountTextView,
				CountFormatter.formatCount(item.getLikeCount()));

		// If the current user has liked the item, the like count is drawn in a separate opaque
		// colour instead of white.
		if (item.getUserLiked()) {
			views.setTextColor(R.id.likeCountTextView,
					Color.argb(0xff, 0xff, 0x00, 0xf0));
		} else {
			views.setTextColor(R.id.likeCountTextView, Color.WHITE);
		}

		Intent itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		// Handle the next action
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.next");
		// PendingIntent matching compares action and data but not extras. Putting the widget id in
		// the data keeps one PendingIntent per widget and action. With request code 0,
		// FLAG_UPDATE_CURRENT then only refreshes the extras, such as the current item's link, on
		// that widget's own intent.
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		views.setOnClickPendingIntent(R.id.navNextImageView, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle the previous action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent
				.setAction("com.evnolin.gramwidget.actions.previous");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		views.setOnClickPendingIntent(R.id.navPreviousImageView, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle the manual refresh action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.refresh");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		views.setOnClickPendingIntent(R.id.navRefresh, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle the configuration action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.config");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));
		views.setOnClickPendingIntent(R.id.navSettings, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle the share action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.shareitem");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		itemActionsIntent.putExtra("com.evnolin.gramwidget.itemid", item.getLink());
		views.setOnClickPendingIntent(R.id.navShare, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle like action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.like");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		// The same itemid extra key carries different values by action. Share, comment, item click
		// and open-external send the item's link, like sends the Instagram id, and viewuser sends
		// the user name.
		itemActionsIntent.putExtra("com.evnolin.gramwidget.itemid", item.getInstagramId());
		views.setOnClickPendingIntent(R.id.likeCountTextView, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle comment action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.comment");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		itemActionsIntent.putExtra("com.evnolin.gramwidget.itemid", item.getLink());
		views.setOnClickPendingIntent(R.id.CommentCountTextView,
				PendingIntent.getService(this.getContext(), 0,
						itemActionsIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle the item click
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.itemclick");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		itemActionsIntent.putExtra("com.evnolin.gramwidget.itemid", item.getLink());
		views.setOnClickPendingIntent(R.id.imageImageView, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle the viewUser action
		itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
		itemActionsIntent.setAction("com.evnolin.gramwidget.actions.viewuser");
		itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));			
		itemActionsIntent.putExtra("com.evnolin.gramwidget.itemid", item
			.getUser().getUserName());
		views.setOnClickPendingIntent(R.id.widgettopinclude, PendingIntent
				.getService(this.getContext(), 0, itemActionsIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Handle image loading
		boolean isHighQuality = WidgetPreferences
				.loadHighQualitySetting(widgetId);

		// The widget's high-quality preference decides which of the item's two picture URLs is
		// fetched.
		if (!isHighQuality) {
			picUrl = item.getPictureUrlLow();
		} else {
			picUrl = item.getPictureUrlHigh();
		}

		Bitmap image = ImageLoader.getInstance().getBitmap(picUrl);
		Bitmap avatar=ImageLoader.getInstance().getBitmap(item.getUser().getPictureUrl(),true);

		// The please-wait label is hidden as soon as an item is bound, even if its picture could
		// not be loaded.
		views.setViewVisibility(R.id.pleasewaitTextView, View.INVISIBLE);
		// A null from ImageLoader means no picture is available, so the bundled failedpic drawable
		// is decoded and shown instead.
		if (image != null) {
			views.setBitmap(R.id.imageImageView, "setImageBitmap", image);
		} else {
			views.setBitmap(R.id.imageImageView, "setImageBitmap", BitmapFactory.decodeResource(GramWidgetApplication.getContext().getResources(), R.drawable.failedpic));
		}
		// A loaded avatar gets rounded corners from BitmapDecoder; without one, the stock person
		// drawable is shown.
		if (avatar != null) {
			views.setBitmap(R.id.personAvatarImageView, "setImageBitmap",
					BitmapDecoder.roundCorners(avatar,
							6));
		} else {
			views.setBitmap(R.id.personAvatarImageView, "setImageBitmap",
					BitmapFactory.decodeResource(GramWidgetApplication.getContext().getResources(), R.drawable.social_person));
		}

		return views;
	}

	private void notifyChanged() {
	}

	/**
	 * The list starts in replace mode. Open-external starts on only if minimal mode is already
	 * enabled for this widget.
	 */
	private void init() {
		StreamItem sentinel = new StreamItem();

		replaceOnAdd = true;

		if (WidgetPreferences.loadMinimalModeToggle(widgetId))
		{
			showOpenExternal=true;
		}
	}

	/**
	 * The application context, used to build every click Intent and PendingIntent here.
	 */
	private Context getContext() {
		return GramWidgetApplication.getContext();
	}

	/**
	 * Unlike getView, a bad index is not handled here, and ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * For example, after init, adding A and then B leaves [B]. After markAppended or setItems,
	 * adding A and then B appends both.
	 */
	public void addItem(StreamItem i) {
		if (this.replaceOnAdd) {
			items.clear();
		}
		items.add(i);
		notifyChanged();

	}

	public void setCompactMode(boolean enabled) {
		this.compactMode = enabled;
	}

	/**
	 * The list is cleared before the copy, so a null array leaves it empty when the for-each
	 * throws NullPointerException. After this, later addItem calls append instead of replacing.
	 */
	public void setItems(StreamItem[] inpItems) {
		items.clear();
		for (StreamItem i : inpItems) {
			items.add(i);
		}
		this.replaceOnAdd = false;
		notifyChanged();
	}

	public boolean isCompactMode() {
		return this.compactMode;
	}

	/**
	 * An empty list and a negative or too-large position all lead to the placeholder instead of an
	 * exception. For example, with 3 items, pos 3 builds the "Loading...." view.
	 */
	public RemoteViews getView(int pos) {
		StreamItem item = null;
		RemoteViews rv = null;

		if (items.isEmpty()||pos<0||pos>=items.size()) {
			item = null;
		} else {
			item = (StreamItem) items.get(pos);
		}

		
		// Each call builds a fresh RemoteViews, so nothing carries over from a view built earlier.
		rv = new RemoteViews(GramWidgetApplication.getContext()
				.getPackageName(), R.layout.smallwidgetitem_minimal);

		if (item == null) {
			rv.setTextViewText(R.id.captionTextView, "GramWidget");
			rv.setTextViewText(R.id.personNameTextView, "Loading....");
			rv.setTextViewText(R.id.CommentCountTextView, "-");
			rv.setTextViewText(R.id.likeCountTextView, "-");

			rv.setViewVisibility(R.id.pleasewaitTextView, View.VISIBLE);

			// The settings and refresh buttons are wired only in the failed case, so the user can
			// reconfigure or retry. The plain loading placeholder has no click targets.
			if (isFailed()) {
				rv.setTextViewText(R.id.pleasewaitTextView,
						"Loading Failed, Please Try Later");
				// Handle the configuration action
				Intent itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
				itemActionsIntent.setAction("com.evnolin.gramwidget.actions.config");
				itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));
				rv.setOnClickPendingIntent(R.id.navSettings, PendingIntent
						.getService(this.getContext(), 0, itemActionsIntent,
								PendingIntent.FLAG_UPDATE_CURRENT));

				// Handle the manual refresh action
				itemActionsIntent = new Intent(this.getContext(),WidgetControlService.class);
				itemActionsIntent
						.setAction("com.evnolin.gramwidget.actions.refresh");
				itemActionsIntent.setData(Uri.fromParts("itemclick",String.valueOf(this.widgetId),null));
				rv.setOnClickPendingIntent(R.id.navRefresh, PendingIntent
						.getService(this.getContext(), 0, itemActionsIntent,
								PendingIntent.FLAG_UPDATE_CURRENT));
			}
			
			applyTheme(rv);

		} else {
			// The docked view replaces rv entirely, so no theme, visibility rules or click intents
			// are applied to it.
			if (isCompactMode()) {
				rv = buildDockedView(item);

			} else {

				// applyVisibility later sets these same controls again from the same preferences,
				// so its result is what the widget shows.
				boolean isShare=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowShare, true);
				boolean isRefresh=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowRefresh, true);
				boolean isSettings=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowConfig, true);
				boolean isLikes=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowLikes, true);
				boolean isComments=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowComments, true);
				// Unlike the others, the new-content badge is off unless it has been enabled.
				boolean isNew=WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowNew, false);		
				
				rv.setViewVisibility(R.id.navShare, isShare?View.VISIBLE: View.INVISIBLE);
				rv.setViewVisibility(R.id.navRefresh, isRefresh?View.VISIBLE: View.INVISIBLE);
				rv.setViewVisibility(R.id.navSettings,isSettings?View.VISIBLE: View.INVISIBLE);
				rv.setViewVisibility(R.id.likeCountTextView,isLikes?View.VISIBLE: View.INVISIBLE);
				rv.setViewVisibility(R.id.CommentCountTextView,isComments?View.VISIBLE: View.INVISIBLE);
				
				
				rv = bindItem(rv, item);

				applyTheme(rv);
				applyVisibility(rv,item);
				if(loading)
				{
					rv.setViewVisibility(R.id.navRefresh, View.INVISIBLE);
					rv.setViewVisibility(R.id.progressBar1, View.VISIBLE);
				}		
				
				// A new item shows the badge only once. Its state is cleared in memory and in
				// WidgetContentStore, so this getView call has a side effect and the next build
				// for that item hides the badge.
				if(isNew)
				{
					if(item.getState())
					{
						rv.setViewVisibility(R.id.navNewContent, View.VISIBLE);
						item.setState(false);
						WidgetContentStore.getInstance().resetContentState(item);
					}
					else
					{
						rv.setViewVisibility(R.id.navNewContent, View.INVISIBLE);
					}
				}
				else
				{
					rv.setViewVisibility(R.id.navNewContent, View.INVISIBLE);
				}
				

			}
		}

		return rv;
	}

	/**
	 * Builds the docked layout, which holds only the picture (chosen by the quality preference,
	 * with failedpic as fallback) and a date. It sets no click intents.
	 */
	private RemoteViews buildDockedView(StreamItem item) {
		RemoteViews rv;
		String picUrl;

		rv = new RemoteViews(GramWidgetApplication.getContext()
				.getPackageName(), R.layout.smallwidgetitem_docked);

		boolean isHighQuality = WidgetPreferences
				.loadHighQualitySetting(widgetId);

		if (!isHighQuality) {
			picUrl = item.getPictureUrlLow();
		} else {
			picUrl = item.getPictureUrlHigh();
		}

		Bitmap image = ImageLoader.getInstance().getBitmap(picUrl);

		// The date is the moment of building, in the device's date format, not a date taken from
		// the item.
		rv.setTextViewText(
				R.id.dateTextView,
				DateFormat
						.getDateFormat(GramWidgetApplication.getContext())
						.format(new Date()));
		if (image != null) {
			rv.setBitmap(R.id.imageImageView, "setImageBitmap", image);
		} else {
			rv.setBitmap(R.id.imageImageView, "setImageBitmap", BitmapFactory.decodeResource(GramWidgetApplication.getContext().getResources(), R.drawable.failedpic));
		}

		return rv;
	}

	/**
	 * This takes effect at the next getView; RefreshTask clears it before it pushes a view.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isReplaceOnAdd() {
		return replaceOnAdd;
	}

	/**
	 * Switches addItem to appending without touching the current list.
	 */
	public void markAppended() {
		this.replaceOnAdd = false;
	}

	/**
	 * This shows only when there are no items, since getView reads it in the placeholder case
	 * alone.
	 */
	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public int getCount() {
		return this.items.size();
	}

	/**
	 * This matters only while minimal mode is on, because applyVisibility checks both. It switches
	 * between the picture-only view and the view with an open-external button.
	 */
	public void toggleOpenExternal() {
		this.showOpenExternal=!this.showOpenExternal;
		
	}

	/**
	 * Returns the adapter to its starting state, an empty list in replace mode, so getView shows
	 * the placeholder.
	 */
	public void clearItems() {
		this.items.clear();
		this.replaceOnAdd=true;
		
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList getItems() {
		return items;
	}

}
