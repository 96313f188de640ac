/*
 * Main screen: a ViewPager with help and settings pages under a TabIndicator, plus a toolbar whose
 * menu opens an about dialog or shares the app, with analytics reports on start and stop. Page
 * titles are read from resources in onCreate, in the same order as the fragments array, before the
 * indicator receives them.
 */
package com.evnolin.gramwidget.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.AboutDialog;
import com.evnolin.gramwidget.activities.configuration.HelpFragment;
import com.evnolin.gramwidget.activities.configuration.SettingsFragment;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.views.TabIndicator;

public class HomeActivity extends AppCompatActivity {

    ViewPager viewPager = null;
    TabIndicator tabIndicator = null;

    /**
     * Sharing uses a plain-text SEND intent wrapped in a chooser; any exception from starting it
     * is caught and ignored, so a failed share leaves the screen as it was.
     */
    public void shareApp(){

        AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.SHARING_CLICKED, 0);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharingtext));

        try{
            startActivity(Intent.createChooser(sharingIntent, "Share with"));
        }catch (Exception ex){

        }

    }

    /**
     * Page order here, help then settings, must match titles indexes 0 and 1; the fragments are
     * created with the activity instance, at field initialisation.
     */
    Fragment[] fragments = new Fragment[]{new HelpFragment(), new SettingsFragment()};
    String[] titles = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Strings are loaded here rather than in the field initialiser because resources need the
        // activity's context, which is attached only after construction.
        titles[0] = getResources().getString(R.string.title_fragment_help);
        titles[1] = getResources().getString(R.string.title_fragment_settings);

        viewPager = (ViewPager)findViewById(R.id.homeViewPager);
        tabIndicator = (TabIndicator)findViewById(R.id.tabIndicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setTitles(titles);
        tabIndicator.setIndicatorColor(getResources().getColor(R.color.blue_light));
        tabIndicator.setTextColor(Color.WHITE);

        viewPager.setAdapter(new HomePagerAdapter(this, getSupportFragmentManager()));

        RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.homeAdContainer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // setSupportActionBar makes the toolbar the action bar, which is what lets
        // onCreateOptionsMenu and onOptionsItemSelected below act on its items.
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_widget_configuration, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to stop further processing; anything else goes to the
        // superclass.
        if (item.getItemId() == R.id.menu_about) {
            AboutDialog aboutDialog = new AboutDialog();
            aboutDialog.show(getSupportFragmentManager(), TagPickerDialog.class.getName());
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            shareApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Same analytics pairing as the other activities: a screen report on start and a flush on
        // stop.
        AnalyticsTracker.getInstance().sendScreen(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.getInstance().flush();
        super.onStop();
    }
}
