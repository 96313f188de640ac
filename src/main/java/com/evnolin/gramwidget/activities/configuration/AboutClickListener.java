/*
 * Routes taps on the help screen's buttons to outside pages. It compares the tapped view by
 * identity with three views held by the owning HelpFragment, and for a match it starts the intent
 * the owner builds from a fixed address. If starting it throws, for example when no installed app
 * can handle the intent, a short toast is shown instead of crashing. Taps on any other view do
 * nothing.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.view.View;
import android.widget.Toast;

class AboutClickListener implements View.OnClickListener {
    final HelpFragment owner;

    AboutClickListener(HelpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so the owner's fields must point at the exact views
        // this listener was attached to.
        if (v == owner.videoButton23) {
            try {
                owner.startActivity(owner.createViewIntent("http://www.youtube.com/watch?v=6LREdjc0QJI"));
            } catch (Exception ex) {
                Toast.makeText(owner.getActivity(), "Failed to open browser / youtube, do you have these installed ?", Toast.LENGTH_SHORT).show();
            }
        } else if (v == owner.videoButton4) {
            try {
                owner.startActivity(owner.createViewIntent("http://www.youtube.com/watch?v=KtwJjDy6Oi8"));
            } catch (Exception ex) {
                Toast.makeText(owner.getActivity(), "Failed to open browser / youtube, do you have these installed ?", Toast.LENGTH_SHORT).show();
            }
        } else if (v == owner.twitterFollowView) {
            try {
                owner.startActivity(owner.createViewIntent("https://twitter.com/intent/tweet?screen_name=" + "WidgetDev"));
            } catch (Exception ex) {
                Toast.makeText(owner.getActivity(), "Failed to open browser / twitter, do you have these installed ?", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
