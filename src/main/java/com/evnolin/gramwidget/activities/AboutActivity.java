/*
 * Shows an about screen with the installed app version, reports analytics for the view and the
 * screen, and wires a follow button to TwitterFollowListener.
 */
package com.evnolin.gramwidget.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.logic.GramWidgetApplication;

public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView appVersionTxt = (TextView)findViewById(R.id.appVersionTextView);

        // This fallback is shown if the package lookup below throws, because the exception is
        // swallowed so that the screen still opens.
        String appVersion = "1.0";

        try{
            appVersion = GramWidgetApplication.getContext().getPackageManager()
                    .getPackageInfo(GramWidgetApplication.getContext().getPackageName(), 0).versionName;
        }catch (Exception ex){

        }

        appVersionTxt.setText(appVersion);

        // Fired from onCreate, so it counts each time the activity is created, while onStart
        // reports the screen on every start.
        AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.ABOUT_VIEWED, 0);

        findViewById(R.id.twitterfollow).setOnClickListener(new TwitterFollowListener(this));
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning false tells Android not to display the menu that was just inflated.
		return false;
	}


    @Override
    protected void onStart() {
        AnalyticsTracker.getInstance().sendScreen(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Flushes pending analytics when the screen leaves view, pairing with the screen report
        // sent in onStart.
        AnalyticsTracker.getInstance().flush();
        super.onStop();
    }
}
