/*
 * Forwards widget lifecycle broadcasts to WidgetControlService as intents. Updates and deletions
 * carry the affected widget ids. Size changes of lockscreen widgets carry the widget id and
 * whether the layout is wide. Deletion also removes each widget's stored configuration through
 * WidgetPreferences, while enable, disable and receive are only logged before the default
 * handling.
 */
package com.evnolin.gramwidget.widgetprovider;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.service.WidgetControlService;

/**
 * AppWidgetProvider
 * 
 * Handles and propagates events to the service
 */
public class GramWidget extends AppWidgetProvider {
	
	/**
	 * The layout counts as wide when the width exceeds twice the height: 250x100 gives 125 > 100,
	 * true; 200x100 gives 100 > 100, false.
	 */
	public boolean isWideLayout(final int minWidth, final int minHeight){
		return (minWidth / 2 > minHeight);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
        @Override
    	public void onAppWidgetOptionsChanged(Context context,
        		AppWidgetManager appWidgetManager, int appWidgetId,
        		Bundle newOptions) {

		// Runtime guard for the API level named in the annotation, since the annotation does not
		// check it by itself.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

          if (newOptions != null) {
  			 Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
  			 
  			boolean isLockscreenWidget = false;
  			boolean wideDock = false;

  			 // Sizes are read from the manager's current options rather than from newOptions, and
  			 // they are only logged.
  			 int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
  			 int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
  			 int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
  			 int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
  			 
  			 // The host category exists only from API 17; below that the widget is treated as not
  			 // on the lockscreen and not wide.
  			 if (Build.VERSION.SDK_INT >= 17) {

  				 // A missing category defaults to -1, which never equals the keyguard category.
  				 isLockscreenWidget = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
  				 wideDock = isWideLayout(minWidth, minHeight);
  			 }
  			 
  			 // Only lockscreen widgets notify the service; resizes on the home screen are just
  			 // logged.
  			 if (isLockscreenWidget) {
  				//notify the service about the changed lockscreen dock state
                                  Intent intent = new Intent(GramWidgetApplication.getContext(), WidgetControlService.class);
                                  intent.setAction("com.evnolin.gramwidget.actions.lockscreen_dockchanged");
                                  intent.putExtra("com.evnolin.gramwidget.lockscreen_dockchanged_targetwidget", appWidgetId);
                                  intent.putExtra("com.evnolin.gramwidget.lockscreen_dockchanged_state", wideDock);
                                  GramWidgetApplication.getContext().startService(intent);
  			 }
  			 
  			 Log.d(getClass().getName(), String.format("max_height = %d, max_width = %d, min_height = %d, min_width = %d, lockscreen = %b, docked = %b", maxHeight, maxWidth, minHeight, minWidth, isLockscreenWidget, wideDock));
          }

          super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		}
		 

    	}

	
	/**
	 * Forwards the deleted ids to the service in an intent without an action, then removes each
	 * widget's stored configuration; a failure on one id is printed and the loop continues with
	 * the rest.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
            //do work of provider on service
            Intent i = new Intent(context, WidgetControlService.class);
            i.putExtra("com.evnolin.gramwidget.DeletedAppWidgetIds", appWidgetIds);
            context.startService(i);
            
            for (int appWidgetId : appWidgetIds) {
            	try {
    				WidgetPreferences.deleteWidgetConfiguration(appWidgetId);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
            
            super.onDeleted(context, appWidgetIds);
	}
	    
	@Override
	public void onDisabled(Context context) {
		Log.d(getClass().getName(), "WidgetProvider onDisabled");
		super.onDisabled(context);
	}
	    
	@Override
	public void onEnabled(Context context) {
		Log.d(getClass().getName(),"WidgetProvider onEnabled");
		super.onEnabled(context);
	}
	    
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      
      // Placeholder used only for logging a null or empty action; the intent passed on is left
      // unchanged.
      action = TextUtils.isEmpty(action) ? "null" : action;
      
      Log.d(getClass().getName(), "onReceive - " + action);
      
      // The base AppWidgetProvider dispatches the broadcast from here to onUpdate, onDeleted and
      // the other callbacks.
      super.onReceive(context, intent);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
    	Log.d(getClass().getName(), "onUpdate called for " + (appWidgetIds == null ? "null" : appWidgetIds.toString())); 
    	
    	//do work of provider on service
        Intent i = new Intent(context, WidgetControlService.class);
        // The service tells this request apart by its update action and the id-array extra.
        i.putExtra("com.evnolin.gramwidget.UpdateAppWidgetIds", appWidgetIds);
        i.setAction("com.evnolin.gramwidget.actions.update");
        context.startService(i);

    	super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
