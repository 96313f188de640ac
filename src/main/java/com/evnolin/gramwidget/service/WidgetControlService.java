/*
 * Android Service that owns the runtime state of every home-screen widget of this provider and
 * turns incoming intents into work. onCreate fills maps keyed by widget id: settings,
 * WidgetItemAdapter, periodic ScreenAwareTimerTask and current view index. onStartCommand
 * dispatches on extras, on the action, and on a data string of the form itemclick:<id>. It starts
 * short named threads (render, navigation, refresh, cleanup) or calls the InstagramClient for
 * network loads and likes. Every visible change ends in pushViews, which posts the
 * AppWidgetManager update to the main thread. Render and navigation threads serialise on viewLock,
 * while the index methods are synchronized on the service.
 */
package com.evnolin.gramwidget.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.WidgetConfiguratorActivity;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.logic.InstagramClient;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.service.widgetitem.WidgetItemAdapter;
import com.evnolin.gramwidget.widgetprovider.GramWidget;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Responsible for coordinating Widget actions. Controls periodic tasks as well.
 */
public class WidgetControlService extends Service {

	/**
	 * The same binder instance is returned to every onBind caller.
	 */
	private final IBinder binder = new WidgetControlBinder(this);
	/**
	 * Filled once in initWidgets from the AppWidgetManager. addWidget and deleteWidget do not
	 * change it, so configuration changes and like updates reach only the widgets present at
	 * creation.
	 */
	private int[] widgetIds = null;

	/**
	 * Daemon timer shared by every widget's periodic ScreenAwareTimerTask. It is created in
	 * initWidgets and cancelled in onDestroy.
	 */
	public static Timer syncTimer = null;

	/**
	 * Performs network loads and likes; its login listener is the ItemActionListener built in
	 * initWidgets.
	 */
	InstagramClient widgetManager = null;
	private ComponentName widgetComponent = null;

	/**
	 * Maps a widget id to its periodic task on syncTimer. An entry exists only when that widget's
	 * update delay is not -1.
	 */
	private SparseArray scheduledTasks = null;
	/**
	 * Maps a widget id to its WidgetItemAdapter; the task classes in this package read this map
	 * directly from their own threads.
	 */
	SparseArray widgetStates = null; //stores latest state data here
	/**
	 * Maps a widget id to its StreamSettings. Widgets without an entry are ignored by the update
	 * action, refreshWidget and refreshIfStale.
	 */
	private SparseArray widgetConfigs = null;
	/**
	 * Maps a widget id to the index of the item shown. A missing entry reads as -1, which advance
	 * and rewind leave unchanged.
	 */
	private SparseIntArray viewIndexes = null;

	private ItemActionListener widgetListener = null;

	PowerManager powerManager = null;

	/**
	 * Held by the render, refresh and navigation tasks so that only one of them builds and pushes
	 * views at a time.
	 */
	Object viewLock = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-renders each widget in widgetIds on its own thread.
		for (int element : widgetIds) {
			startSync(element);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initWidgets();
	}

	@Override
	public void onDestroy() {
		// Cancelling the shared timer stops every widget's periodic task at once.
		syncTimer.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The blocks below are independent checks, so one intent can trigger several of them.
		Log.d(this.getClass().getName(), "onStartCommand - intent = "
				+ (intent == null ? "null" : intent.toString()));

		if (intent != null) {
			if (intent.hasExtra("com.evnolin.gramwidget.AppWidgetIds")) {
				Log.d(this.getClass().getName(),
						"New widget incoming! working........");

				// A value of -1 means the extra held no id, and addWidget is skipped.
				int id = intent.getIntExtra("com.evnolin.gramwidget.AppWidgetIds", -1);
				if (id != -1) {
					addWidget(id);
				}
			}

			if (intent.hasExtra("com.evnolin.gramwidget.AppWidgetIdsReconfigured")) {
				Log.d(this.getClass().getName(), "Reconfiguration recieved.");
				int id = intent.getIntExtra("com.evnolin.gramwidget.AppWidgetIdsReconfigured", -1);
				// replace the old settings and reload the widget content
				StreamSettings oldSettings = (StreamSettings) widgetConfigs
						.get(id);
				StreamSettings settings = WidgetPreferences.loadWidgetConfiguration(id);

				// The timer is rebuilt only when both settings exist and the delay changed. For
				// example, an old delay of 60000 and a new one of 300000 cancels the old task and
				// schedules a new one, while a new delay of -1 leaves no periodic task.
				if (oldSettings != null && settings != null
						&& oldSettings.getUpdateDelay() != settings.getUpdateDelay()) {
					// clean old task
					TimerTask oldTask = (TimerTask) scheduledTasks.get(id);
					if (oldTask != null) {
						oldTask.cancel();
					}

					scheduledTasks.remove(id);

					// reschedule timers
					if (settings.getUpdateDelay() != -1) {
						ScreenAwareTimerTask t = new ScreenAwareTimerTask(this, id);
						// The first run comes after 250 ms, then one every getUpdateDelay() ms.
						syncTimer.schedule(t, 250, settings.getUpdateDelay());
						scheduledTasks.put(id, t);
					}

				}

				// When loading returned null, null is stored here, so later lookups treat the
				// widget as unconfigured.
				widgetConfigs.remove(id);
				widgetConfigs.put(id, settings);

				Runnable action = null;

				// With new settings, the adapter is emptied and set to loading before a thread
				// deletes the cache and refreshes.
				if (settings != null) {
					WidgetItemAdapter state = (WidgetItemAdapter) widgetStates
							.get(id);
					state.setLoading(true);
					state.clearItems();

					action = new WidgetRefreshTask(this, id);
				}

				if (action == null) {
					// Reached only when settings is null; refreshWidget then finds no stored
					// config and does nothing.
					refreshWidget(id);
				} else {
					Thread t = new Thread(action);
					t.setName("widgetChange-" + id);
					t.start();
				}
			}

			if (intent.hasExtra("com.evnolin.gramwidget.DeletedAppWidgetIds")) {
				int[] ids = intent.getIntArrayExtra("com.evnolin.gramwidget.DeletedAppWidgetIds");
				// Each id loses its timer task, adapter and settings, and its cache is deleted on
				// a separate thread.
				for (int id : ids) {
					deleteWidget(id);
				}
			}

			if ((intent != null)
					&& !TextUtils.isEmpty(intent.getAction())
					&& intent.getAction().equals(
							"com.evnolin.gramwidget.actions.update")) {

				// This local array shadows the field. Only ids with stored settings are rendered
				// and checked for staleness.
				int[] widgetIds = intent.getIntArrayExtra("com.evnolin.gramwidget.UpdateAppWidgetIds");
				if (widgetIds != null) {
					for (int widgetId : widgetIds) {
						if (widgetConfigs.get(widgetId) != null) {
							startSync(widgetId);
							refreshIfStale(widgetId); // refresh content from
														// the network if its
														// too old
						}
					}
				}
			}

			if ((intent != null)
					&& !TextUtils.isEmpty(intent.getAction())
					&& intent.getAction().equals(
							"com.evnolin.gramwidget.actions.lockscreen_dockchanged")) {
				int targetId = intent
						.getIntExtra(
								"com.evnolin.gramwidget.lockscreen_dockchanged_targetwidget",
								-1);
				boolean state = intent
						.getBooleanExtra(
								"com.evnolin.gramwidget.lockscreen_dockchanged_state",
								false);

				// A missing target extra gives -1, and nothing happens. Otherwise the adapter's
				// compact mode follows the state flag and the widget is re-rendered.
				if (targetId != -1) {
					// local adapter
					WidgetItemAdapter adapter = (WidgetItemAdapter) widgetStates
							.get(targetId);
					if (adapter != null) {
						adapter.setCompactMode(state);
					}

					startSync(targetId);
				}
			}

			if ((intent != null)
					&& !TextUtils.isEmpty(intent.getAction())
					&& intent.getAction().equals(
							"com.evnolin.gramwidget.actions.like_sucess")) {
				// This uses the widgetIds field, so only widgets known at creation are searched.
				if (widgetIds != null) {

					String itemId = intent.getExtras() == null ? null : intent
							.getExtras()
							.getString("com.evnolin.gramwidget.itemid");

					for (int id : widgetIds) {
						WidgetItemAdapter adapter = (WidgetItemAdapter) widgetStates
								.get(id);

						if (adapter != null && adapter.getCount() > 0) {
							for (int i = 0; i < adapter.getCount(); i++) {
								StreamItem profile = (StreamItem) adapter.getItem(i);
								// A matching item is marked liked, its count is raised by one, and
								// the widget is re-rendered. A null itemId matches nothing.
								if (profile.getInstagramId().equals(itemId)) {
									profile.setUserLiked(true);
									profile.setLikeCount(profile.getLikeCount()+ 1);
									startSync(id);
								}
							}
						}
					}
				}
			}

			String eventData = intent == null ? null : intent.getDataString();
			if (!TextUtils.isEmpty(eventData)
					&& eventData.startsWith("itemclick")) {
				String action = intent.getAction();
				String itemId = intent.getExtras() == null ? null : intent
						.getExtras().getString("com.evnolin.gramwidget.itemid");

				// The data string looks like itemclick:<widgetId>. For example, itemclick:42
				// splits into two parts and gives 42, while a missing or non-digit second part
				// leaves -1.
				String[] parts = eventData.split(":");
				int widgetId = -1;

				if (parts != null && parts.length == 2
						&& !TextUtils.isEmpty(parts[1])
						&& TextUtils.isDigitsOnly(parts[1])) {
					widgetId = Integer.parseInt(parts[1]);
				}

				if (!TextUtils.isEmpty(action) && widgetId != -1) {
					WidgetItemAdapter state = (WidgetItemAdapter) widgetStates
							.get(widgetId);

					// Navigation, refresh and config actions are honoured only when the adapter is
					// not in replace-on-add mode, or when it has failed.
					if (state != null && (!state.isReplaceOnAdd()
							|| state.isFailed())) {
						if (action.equals("com.evnolin.gramwidget.actions.next")) {
							showNextView(widgetId);
						} else if (action
								.equals("com.evnolin.gramwidget.actions.previous")) {
							showPreviousView(widgetId);
						} else if (action
								.equals("com.evnolin.gramwidget.actions.refresh")) {
							refreshWidget(widgetId);
						} else if (action
								.equals("com.evnolin.gramwidget.actions.config")) {
							openConfigurator(widgetId);
						}
					}
				}

				// These item actions run whether or not the block above ran. The meaning of itemId
				// depends on the action: a URL for comment, itemclick and openclick, a post id for
				// like, a user name for viewuser, and text for shareitem.
				if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(itemId)) {
					Log.d(this.getClass().getName(),
							String.format("got an intent with action-%s, itemid=%s", action,
											itemId));

					if (action.equals("com.evnolin.gramwidget.actions.comment")) {
						handleItemClick(itemId, widgetId);
					} else if (action.equals("com.evnolin.gramwidget.actions.like")) {
						widgetManager.likePost(itemId);
					} else if (action.equals("com.evnolin.gramwidget.actions.itemclick")) {
						handleItemClick(itemId, widgetId);
					} else if (action.equals("com.evnolin.gramwidget.actions.viewuser")) {
						if (!TextUtils.isEmpty(itemId)) {
							handleItemClick(
									String.format("http://instagram.com/%s",
											itemId), widgetId);
						}
					} else if (action
							.equals("com.evnolin.gramwidget.actions.shareitem")) {
						if (!TextUtils.isEmpty(itemId)) {
							shareText(itemId);
						}
					} else if (action
							.equals("com.evnolin.gramwidget.actions.openclick")) {
						if (!TextUtils.isEmpty(itemId)) {
							openUrl(itemId, widgetId);
						}
					}
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds fresh maps and a daemon timer. For each existing widget with stored settings, it
	 * registers the config, index 0, a periodic task when the delay is not -1, and a new adapter.
	 * Widgets without settings get no state at all.
	 */
	private void initWidgets() {
		widgetComponent = new ComponentName(getApplicationContext(),
				GramWidget.class);
		widgetConfigs = new SparseArray();

		syncTimer = new Timer(true);
		scheduledTasks = new SparseArray();
		widgetStates = new SparseArray();
		viewIndexes = new SparseIntArray();

		widgetManager = new InstagramClient();

		widgetListener = new ItemActionListener(this);

		widgetManager.setLoginListener(widgetListener);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		widgetIds = AppWidgetManager.getInstance(getApplicationContext())
				.getAppWidgetIds(widgetComponent);

		for (int id : widgetIds) {
			StreamSettings settings = WidgetPreferences.loadWidgetConfiguration(id);

			WidgetItemAdapter old = (WidgetItemAdapter) widgetStates.get(id);
			if (old != null) {
				old.toString();
			}

			if (settings != null) {
				widgetConfigs.put(id, settings);
				viewIndexes.put(id, 0);

				// Cancel old task if there happen to be one
				if (scheduledTasks.get(id) != null) {
					ScreenAwareTimerTask oldTask = (ScreenAwareTimerTask) scheduledTasks
							.get(id);
					oldTask.cancel();
				}

				// Create new update tasks here? Should there be one for each
				// widget...seems a bit excesive
				if (settings.getUpdateDelay() != -1) {
					ScreenAwareTimerTask t = new ScreenAwareTimerTask(this, id);
					syncTimer.schedule(t, 250, settings.getUpdateDelay());
					scheduledTasks.put(id, t);
				}

				WidgetItemAdapter state = new WidgetItemAdapter(id);

				widgetStates.put(id, state);
				// updateWidget loads cached items on one thread while startSync renders the
				// current view on another; the two run concurrently.
				updateWidget(id);
				startSync(id);
			}
		}
	}

	@TargetApi(17)
	private boolean isKeyguardWidget(int id) {
		boolean isKeyguard = false;
		// Below API 17 the host options are not queried, and the result is false.
		if (Build.VERSION.SDK_INT >= 17) {
			// category 2 is the keyguard host
			isKeyguard = AppWidgetManager.getInstance(getApplicationContext())
					.getAppWidgetOptions(id)
					.getInt("appWidgetCategory", -1) == 2;
		} else {
			isKeyguard = false;
		}

		return isKeyguard;
	}

	/**
	 * Starts a WidgetUpdateTask thread that fills the adapter from the content cache. The widget's
	 * high-quality setting chooses high- or low-resolution picture URLs. Nothing happens when no
	 * adapter exists.
	 */
	final void updateWidget(int id) {
		WidgetItemAdapter state = (WidgetItemAdapter) widgetStates.get(id);
		boolean fullRefresh = WidgetPreferences.loadHighQualitySetting(id);

		if (state != null) {
			Runnable updateTask = new WidgetUpdateTask(this, state, id,
					fullRefresh);
			Thread t = new Thread(updateTask);
			t.setName("updateWidget-"+id);
			t.start();
		}
	}

	/**
	 * Registers a newly configured widget, keeping any existing adapter and timer task, and resets
	 * its index to 0. It then requests a network load with false as the third argument. A widget
	 * without stored settings is ignored.
	 */
	public void addWidget(int id) {
		StreamSettings settings = WidgetPreferences.loadWidgetConfiguration(id);
		if (settings != null) {
			widgetConfigs.put(id, settings);

			if (widgetStates.get(id) == null) {
				WidgetItemAdapter state = new WidgetItemAdapter(id);
				widgetStates.put(id, state);
			}

			if (scheduledTasks.get(id) == null
					&& settings.getUpdateDelay() != -1) {
				ScreenAwareTimerTask t = new ScreenAwareTimerTask(this, id);
				scheduledTasks.put(id, t);
				syncTimer.schedule(t, 250, settings.getUpdateDelay());
			}

			viewIndexes.put(id, 0);
			widgetManager.updateWidgetFromNetwork(settings, id, false);
		}
	}

	/**
	 * Commit updated RemoteViews to the home screen.
	 * 
	 * @param rv
	 *            update RemoteViews
	 * @param widgetId
	 *            widget id of views
	 */
	public void pushViews(RemoteViews rv, int widgetId) {
		Runnable r = new AppWidgetPushTask(this, widgetId, rv);

		GramWidgetApplication.postToMainThread(r);
	}

	/**
	 * Runs HealthCheckTask on a named thread; refreshIfStale calls this after every staleness
	 * check.
	 */
	public void checkHealth(StreamSettings settings, int id) {
		Runnable healthCheck = new HealthCheckTask(this, id, settings);
		Thread t = new Thread(healthCheck);
		t.setName("healthCheck-" + id);
		t.start();
	}

	/**
	 * Sends an analytics event, then opens a chooser with the text placed in the sharing string
	 * resource. Both intents carry NEW_TASK because a Service context has no activity task to
	 * start into.
	 */
	private void shareText(String text) {
		if (!TextUtils.isEmpty(text)) {
			AnalyticsTracker t = AnalyticsTracker.getInstance();
			t.sendEvent(AnalyticsEvent.SHARING_WIDGET_CLICKED, 0);

			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.sharingwidgettext, text));
			try {
				Intent s = Intent.createChooser(sharingIntent, "Share using");
				s.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(s);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Returns null when the widget has no adapter. A widget without a stored index passes -1 to
	 * getView.
	 */
	public RemoteViews getWidgetViews(int widgetId) {
		int viewIndex = viewIndexes.get(widgetId, -1);
		RemoteViews rv = null;

		WidgetItemAdapter adapter = (WidgetItemAdapter) widgetStates.get(widgetId);
		if (adapter != null) {
			rv = adapter.getView(viewIndex);
		}

		return rv;
	}

	/**
	 * Wraps forward: with 5 items, index 4 becomes 0, and with 0 items any index becomes 0. A
	 * stored -1 or a missing adapter returns -1 without storing anything.
	 */
	public synchronized int advanceViewIndex(int id) {
		int viewIndex = viewIndexes.get(id, -1);

		WidgetItemAdapter state = (WidgetItemAdapter) widgetStates.get(id);

		if (state != null && viewIndex != -1) {
			viewIndex++;

			if (viewIndex >= state.getCount()) {
				viewIndex = 0;
			}

			viewIndexes.delete(id);
			viewIndexes.put(id, viewIndex);
		}

		return viewIndex;
	}

	/**
	 * Wraps backward. For example, with 5 items index 0 becomes 4. With 0 items it stays 0.
	 */
	public synchronized int rewindViewIndex(int widgetId) {
		int viewIndex = viewIndexes.get(widgetId, -1);

		WidgetItemAdapter state = (WidgetItemAdapter) widgetStates
				.get(widgetId);

		// A stored -1 or a missing adapter leaves the map untouched and returns -1.
		if (state != null && viewIndex != -1) {
			viewIndex--;

			if (viewIndex < 0) {
				viewIndex = Math.max(state.getCount() - 1, 0);
			}

			viewIndexes.delete(widgetId);
			viewIndexes.put(widgetId, viewIndex);
		}

		return viewIndex;
	}

	/**
	 * Called at the end of every WidgetUpdateTask; runs CacheCleanupTask on its own thread.
	 */
	public void cleanupWidget(int widgetId) {
		Runnable cleanupTask = new CacheCleanupTask(this, widgetId);
		Thread t = new Thread(cleanupTask);
		t.setName("cleanup-"+widgetId);
		t.start();
	}

	/**
	 * Based on the adapter's paused flag; returns false when the widget has no adapter.
	 */
	public boolean isLoading(int widgetId) {
		WidgetItemAdapter state = (WidgetItemAdapter) widgetStates.get(widgetId);
		return (state != null && state.isPaused());
	}

	/**
	 * Re-renders the current view on a new thread; most state changes in this service end with
	 * this call.
	 */
	final void startSync(int id) {
		Runnable t = new ViewRenderTask(this, id);

		Thread refreshThread = new Thread(t);
		refreshThread.setName("widgetSync-"+id);
		refreshThread.start();
	}

	final void showNextView(int id) {
		Runnable nextTask = new ShowNextTask(this, id);

		Thread t = new Thread(nextTask);
		t.setName("showNext-"+id);
		t.start();
	}

	private void showPreviousView(int id) {
		Runnable action = new ShowPreviousTask(this, id);

		Thread t = new Thread(action);
		t.setName("showPrevious-"+id);
		t.start();
	}

	/**
	 * For a configured widget, starts a ViewRefreshTask thread when an adapter exists. It then
	 * requests a network load on the calling thread with true as the third argument, unlike
	 * addWidget and HealthCheckTask, which pass false. An unconfigured widget is ignored.
	 */
	public void refreshWidget(int widgetId) {
		WidgetItemAdapter state = (WidgetItemAdapter) widgetStates.get(widgetId);
		StreamSettings settings = (StreamSettings) widgetConfigs.get(widgetId);

		if (settings != null) {
			if (state != null) {
				Runnable action = new ViewRefreshTask(this, state, widgetId);
				Thread mThread = new Thread(action);
				mThread.setName("refreshWidget-"+widgetId);
				mThread.start();
			}

			widgetManager.updateWidgetFromNetwork(settings, widgetId, true);
		}
	}

	/**
	 * Requests a load when the cache age exceeds the network delay minus a 90 s allowance. With a
	 * delay of 3600000 and a last update 3540000 ms ago, 3540000 > 3510000, so it loads. A delay
	 * of -1 or an ongoing load (isLoading) skips the request, and checkHealth runs either way.
	 */
	private void refreshIfStale(int id) {
		if (widgetConfigs.get(id) != null) {
			long lastCacheUpdate = WidgetPreferences.getLatestUpdate(id);
			long time = System.currentTimeMillis();
			StreamSettings config = (StreamSettings) widgetConfigs.get(id);
			long widgetConfig = config.getNetworkDelay();

			Log.d(this.getClass().getName(), "last time updated -"
					+ lastCacheUpdate + " current time - " + time
					+ " widgetConfig - " + widgetConfig);
			long allowance = 90000;

			if (time - lastCacheUpdate > widgetConfig - allowance
					&& widgetConfig != -1 && !isLoading(id)) {
				widgetManager.updateWidgetFromNetwork(config, id, true);
			}

			checkHealth(config, id);
		}
	}

	/**
	 * Opens the configuration activity in reconfiguring mode for this widget; widgets on the lock
	 * screen are skipped.
	 */
	public void openConfigurator(int id) {
		if (!isKeyguardWidget(id)) {
			Log.d(this.getClass().getName(), "GOTCHA");
			Intent intent = new Intent(this.getApplicationContext(),
					WidgetConfiguratorActivity.class);
			intent.putExtra(
					"com.evnolin.gramwidget.reconfiguring",
					true);
			intent.putExtra("appWidgetId", id);
			intent.setFlags(1351139328);
			getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * With minimal mode on, a click toggles the adapter's external-open state and re-renders
	 * instead of opening anything; otherwise the URL in action is opened.
	 */
	private void handleItemClick(String action, int id) {
		if (WidgetPreferences.loadMinimalModeToggle(id)) {
			WidgetItemAdapter adapter = (WidgetItemAdapter) widgetStates.get(id);
			adapter.toggleOpenExternal();

			// Update widget
			startSync(id);
		} else {
			openUrl(action, id);
		}
	}

	/**
	 * Opens action as a VIEW URI in a new task. Empty input or a lock-screen widget does nothing,
	 * and startActivity failures are caught.
	 */
	private void openUrl(String action, int id) {
		boolean isOnKeyguard = isKeyguardWidget(id);

		if (!TextUtils.isEmpty(action) && !isOnKeyguard) {
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(action));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Drops the in-memory timer task, adapter and settings first, then deletes the cached content
	 * on a separate thread.
	 */
	private void deleteWidget(int id) {
		if (scheduledTasks != null) {
			ScreenAwareTimerTask task = (ScreenAwareTimerTask) scheduledTasks
					.get(id);
			if (task != null) {
				task.cancel();
				scheduledTasks.remove(id);
			}
		}

		if (widgetStates != null) {
			WidgetItemAdapter state = (WidgetItemAdapter) widgetStates.get(id);
			widgetStates.remove(id);
		}

		if (widgetConfigs != null) {
			widgetConfigs.remove(id);
		}

		//cleanup
		Runnable cleanupTask = new DeleteCacheTask(this, id);
		Thread t = new Thread(cleanupTask);
		t.setName("deleteWidget-"+id);
		t.start();
	}
}
