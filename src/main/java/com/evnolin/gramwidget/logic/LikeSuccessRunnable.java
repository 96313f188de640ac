/*
 * Handles a successful like of one item. It shows a long toast, records the item as liked in
 * WidgetContentStore, then starts WidgetControlService with a like-success action and the item id.
 * Its toast is built on the application context, so, like LikeErrorRunnable, it needs a Looper
 * thread.
 */
package com.evnolin.gramwidget.logic;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.service.WidgetControlService;
import com.evnolin.gramwidget.widgetprovider.GramWidget;

class LikeSuccessRunnable implements Runnable {

    final String itemId;
    final InstagramClient host;

    LikeSuccessRunnable(InstagramClient instagramClient, String itemId){
        this.host = instagramClient;
        this.itemId = itemId;
    }

    @Override
    public void run(){
        Toast.makeText(
                GramWidgetApplication.getContext(),
                "Sucess!",
                Toast.LENGTH_LONG
        ).show();

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(
                GramWidgetApplication.getContext()
        );

        ComponentName widgetComponent = new ComponentName(
                GramWidgetApplication.getContext(),
                GramWidget.class
        );

        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        // The store is updated in the calling thread, before the intent is sent.
        WidgetContentStore.getInstance().markLiked(itemId);
        Intent markLikedIntent = new Intent(
                GramWidgetApplication.getContext(), WidgetControlService.class);
        markLikedIntent.setAction("com.evnolin.gramwidget.actions.like_sucess");

        // The item id travels in this extra. The action and the extra key are plain strings, so a
        // change here has to be mirrored wherever they are read.
        markLikedIntent.putExtra("com.evnolin.gramwidget.itemid", itemId);
        GramWidgetApplication.getContext().startService(markLikedIntent);

    }
}
