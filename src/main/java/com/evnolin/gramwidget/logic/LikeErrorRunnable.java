/*
 * Shows a long toast reporting that a like failed, built on the application context. Toast calls
 * need a thread with a Looper, such as the main thread.
 */
package com.evnolin.gramwidget.logic;

import android.widget.Toast;

class LikeErrorRunnable implements Runnable {

    final InstagramClient host;

    LikeErrorRunnable(InstagramClient instagramClient){
        this.host = instagramClient;
    }

    @Override
    public void run(){
        Toast.makeText(
                GramWidgetApplication.getContext(),
                "Error while liking :(",
                Toast.LENGTH_LONG
        ).show();

    }
}
