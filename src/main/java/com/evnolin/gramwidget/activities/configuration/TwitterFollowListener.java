/*
 * Adapts the follow listener to a dialog fragment: the fragment's activity, read once at
 * construction, becomes the owner that starts the link and shows the toast.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.support.v4.app.DialogFragment;

/**
 * The about box's follow listener: the about screen's, for the activity that shows the box.
 */
class TwitterFollowListener extends com.evnolin.gramwidget.activities.TwitterFollowListener {

    TwitterFollowListener(DialogFragment owner) {
        super(owner.getActivity());
    }
}
