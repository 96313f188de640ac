/*
 * Builds the about dialog. It inflates a layout, forces its background to opaque white (-1 is
 * 0xFFFFFFFF as an ARGB int) and fills a text view with the installed package's version name. It
 * then wires a follow button and a Close button. An about-viewed analytics event is sent each time
 * the dialog is built.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.logic.GramWidgetApplication;

public class AboutDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.activity_main, null);
        view.setBackgroundColor(-1);
        builder.setView(view);

        TextView aboutView = (TextView) view.findViewById(R.id.appVersionTextView);
        // Fallback text kept when the package lookup throws, because the empty catch leaves this
        // value unchanged.
        String versionName = "1.0";
        try {
            versionName = GramWidgetApplication.getContext().getPackageManager()
                    .getPackageInfo(GramWidgetApplication.getContext().getPackageName(), 0).versionName;
        } catch (Exception ex){}

        aboutView.setText(versionName);
        // Runs on every onCreateDialog, so a recreated fragment, for example after rotation,
        // reports another view.
        AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.ABOUT_VIEWED, 0L);

        View followBtn = view.findViewById(R.id.twitterfollow);
        followBtn.setOnClickListener(new TwitterFollowListener(this));

        builder.setPositiveButton("Close", new AboutCloseListener(this));

        return builder.create();

    }
}
