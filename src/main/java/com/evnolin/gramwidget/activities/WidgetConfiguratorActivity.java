/*
 * Tabbed setup for one home-screen widget. It creates its look, general and Instagram fragments at
 * construction and shows them in a ViewPager under a TabIndicator. onCreate reads the widget id
 * and the reconfiguring flag, then passes them to the fragments. On Done, submitConfiguration
 * checks the fragments' values and builds StreamSettings. saveWidget then stores those settings,
 * the quality flag and the look choices, and starts WidgetControlService. New widgets receive
 * RESULT_OK or RESULT_CANCELED with their id; reconfigured ones get no result.
 */
package com.evnolin.gramwidget.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.AboutDialog;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.activities.configuration2.ConfigurationFragment;
import com.evnolin.gramwidget.activities.configuration2.LookConfigFragment;
import com.evnolin.gramwidget.activities.configuration2.InstagramConfigFragment;
import com.evnolin.gramwidget.activities.configuration2.LoginCompleteListener;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.widgetoptions.BackgroundStyle;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;
import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.service.WidgetControlService;
import com.evnolin.gramwidget.views.TabIndicator;

import java.util.ArrayList;

public class WidgetConfiguratorActivity extends AppCompatActivity implements LoginCompleteListener{

    //GUI Elements
    String[] tabTitles = {"Theme", "General", "Instagram"};

    ArrayList fragments = null;
    private ViewPager viewPager = null;
    private TabIndicator tabIndicator = null;
    Button doneButton = null;
    Button cancelButton = null;
    private int widgetId = 0;
    private boolean reconfiguring = false;
    private ConfigurationFragment updateFragment = null;
    private InstagramConfigFragment streamFragment = null;
    private LookConfigFragment lookFragment = null;
    ConfiguratorPagerAdapter adapter = null;

    /**
     * Sends analytics only for a newly added widget that has a non-null users list and type, using
     * the list size as the event value.
     */
    private void logWidgetEvent(StreamSettings streamSettings){

        if(streamSettings == null || streamSettings.getUsers() == null || streamSettings.getType() == null)
            return;

        if(this.reconfiguring) return;

        AnalyticsEvent event = null;
        switch (streamSettings.getType()){

            case PRIVATE_STREAM:
                event = AnalyticsEvent.NEW_PRIVATE_WIDGET;
                break;

            case PUBLIC_STREAM:
                event = AnalyticsEvent.NEW_PUBLIC_WIDGET;
                break;

            case SELF_STREAM:
                event = AnalyticsEvent.NEW_SELF_WIDGET;
                break;

            case LIKES_STREAM:
                event = AnalyticsEvent.NEW_LIKES_WIDGET;
                break;

            case TAGS_STREAM:
                event = AnalyticsEvent.NEW_TAG_WIDGET;
                break;

            case USERS_STREAM:
                event = AnalyticsEvent.NEW_USERS_WIDGET;
                break;

        }

        if(event != null){
            AnalyticsTracker.getInstance().sendEvent(event, streamSettings.getUsers().size());
        }

    }

    /**
     * When the stream settings save fails, the quality flag is still written but the look choices
     * are not. The screen then closes through cancelConfiguration, so a new widget is rejected.
     */
    private void saveWidget(StreamSettings streamSettings, boolean highQuality){
        boolean errors = false;
        try{
            WidgetPreferences.saveWidgetConfiguration(widgetId, streamSettings);
        }catch (Exception ex){
            errors = true;
            Log.e(this.getClass().getName(), "failed to save configuration for this widget", ex);
        }

        WidgetPreferences.saveHighQualitySetting(this.widgetId, highQuality);

        if(!errors){
            // The look values are read from the look fragment only after the stream settings were
            // saved.
            BackgroundStyle backgroundStyle = this.lookFragment.getSelectedBackground();
            ButtonStyle buttonStyle = this.lookFragment.getSelectedButtons();
            boolean minimalModeStyle = this.lookFragment.isMinimalLookChecked();

            WidgetPreferences.saveBackgroundValue(backgroundStyle, this.widgetId);
            WidgetPreferences.saveButtonsValue(buttonStyle, this.widgetId);
            WidgetPreferences.saveMinimalModeToggle(this.widgetId, minimalModeStyle);

            //Start service
            Intent intent = null;

            // For a new widget, the host needs RESULT_OK with EXTRA_APPWIDGET_ID to keep it.
            if(!reconfiguring){
                intent = new Intent(GramWidgetApplication.getContext(), WidgetControlService.class);
                intent.putExtra("com.evnolin.gramwidget.AppWidgetIds", widgetId);
                GramWidgetApplication.getContext().startService(intent);
                logWidgetEvent(streamSettings);
                Intent result = new Intent();
                result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, result);
            }else{
                // A reconfigured widget is sent under a different key plus the reconfiguring flag,
                // and no result is set.
                intent = new Intent(GramWidgetApplication.getContext(), WidgetControlService.class);
                intent.putExtra("com.evnolin.gramwidget.AppWidgetIdsReconfigured", widgetId);
                intent.putExtra("com.evnolin.gramwidget.reconfiguring", true);
                GramWidgetApplication.getContext().startService(intent);
            }


            finish();
        }else{
            //set canceled and finish()
            this.cancelConfiguration();
        }

    }

    /**
     * Every check runs, so each failure shows its own toast; for example, a tag stream with no
     * tags while logged out shows two toasts and saves nothing.
     */
    final void submitConfiguration(){

        StreamType streamType = this.streamFragment.getStreamType();
        boolean highQuality = this.updateFragment.isHighQualityEnabled();
        long updateDelay = this.updateFragment.getUpdateDelay();
        UpdateInterval networkDelay = this.updateFragment.getNetworkType();
        ArrayList tags = this.streamFragment.getSelectedTags();
        ArrayList users = this.streamFragment.getSelectedUsers();
        boolean canSave = true;

        // tags.size() is only evaluated for the tag stream, so that list only has to be non-null
        // in that mode.
        if(streamType == StreamType.TAGS_STREAM && tags.size() <= 0){
            Toast.makeText(this.getApplicationContext(), "You must choose Tags/Users when using these modes",
                    Toast.LENGTH_LONG).show();

            canSave = false;
        }

        if(streamType == StreamType.USERS_STREAM && users.size() <= 0){
            Toast.makeText(this.getApplicationContext(), "You must choose Tags/Users when using these modes",
                    Toast.LENGTH_LONG).show();

            canSave = false;
        }


        // Login is checked here as well as through the Done button state.
        if(!this.streamFragment.isLoggedIn()){
            canSave = false;
            Toast.makeText(this.getApplicationContext(), "Please log in to Instagram First",
                    Toast.LENGTH_LONG).show();
        }


        if(canSave){


            StreamSettings settings = new StreamSettings();
            settings.setUpdateDelay(updateDelay);
            settings.setType(streamType);

            // Only user and tag streams set a list, and tag names go into the same users field.
            if(streamType == StreamType.USERS_STREAM){
                settings.setUsers(users);
            }else if(streamType == StreamType.TAGS_STREAM){
                settings.setUsers(tags);
            }

            // Stores the interval of the chosen UpdateInterval in milliseconds.
            settings.setNetworkDelay(networkDelay.intervalMillis);

            this.saveWidget(settings, highQuality);
        }
    }


    /**
     * The fragments exist from construction so that onCreate can configure them before the layout
     * and pager are built; the order of this list is the tab order.
     */
    public WidgetConfiguratorActivity(){
        this.fragments = new ArrayList();
        this.streamFragment = new InstagramConfigFragment();
        this.updateFragment = new ConfigurationFragment();
        this.lookFragment = new LookConfigFragment();
        this.fragments.add(this.lookFragment);
        this.fragments.add(this.updateFragment);
        this.fragments.add(this.streamFragment);
    }

    /**
     * Only a new widget gets RESULT_CANCELED with its id; reconfiguring just closes.
     */
    public void cancelConfiguration(){

        if(!this.reconfiguring){
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, intent);
        }

        this.finish();
    }

    public void shareApp(){
        AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.SHARING_CLICKED, 0L);
        Intent intent=new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, this.getResources().getString(R.string.sharingtext));
        try {
            startActivity(Intent.createChooser(intent, "Share with"));
        } catch (Exception e) {
        }

    }


    /**
     * Enables Done, which onCreate left disabled while logged out.
     */
    @Override
    public void onLoginComplete() {
       this.doneButton.setEnabled(true);
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

    }

    @Override
    public void onBackPressed() {
        cancelConfiguration();
    }

    /**
     * The fragments receive the widget id and the reconfiguring flag before the layout is set. The
     * look fragment gets the id only when reconfiguring.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = this.getIntent();
        Bundle bundle = it.getExtras();

        if(bundle != null) {
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            this.reconfiguring = bundle.getBoolean("com.evnolin.gramwidget.reconfiguring", false);
        }

        // finish() only schedules the close, so the rest of this method still runs.
        if(widgetId == 0){
            //no widget to configure
            finish();
        }

        this.streamFragment.setCallback(this);
        this.streamFragment.setStreamSettings(this.reconfiguring, this.widgetId);

        this.updateFragment.setWidget(this.widgetId, this.reconfiguring);

        if(this.reconfiguring){
            this.lookFragment.setWidgetId(this.widgetId);
        }


        setContentView(R.layout.activity_configurator);
        this.viewPager = (ViewPager) this.findViewById(R.id.homeViewPager);
        this.tabIndicator = (TabIndicator) this.findViewById(R.id.tabIndicator);
        RelativeLayout adContainer = (RelativeLayout) this.findViewById(R.id.homeAdContainer);

        adapter =  new ConfiguratorPagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(this.viewPager);
        tabIndicator.setTitles(tabTitles);

        tabIndicator.setIndicatorColor(this.getResources().getColor(R.color.blue_light));
        tabIndicator.setTextColor(Color.WHITE);//text

        this.cancelButton = (Button)this.findViewById(R.id.cancelButton);
        this.doneButton = (Button) this.findViewById(R.id.doneButton);

        // Done stays disabled until onLoginComplete when the user is not logged in yet.
        if(!this.streamFragment.isLoggedIn()){
            this.doneButton.setEnabled(false);
        }

        this.cancelButton.setOnClickListener(this.buttonClickListener);
        this.doneButton.setOnClickListener(this.buttonClickListener);

        //toolbar as action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);

        // Opens on the General tab, at index 1, without a scroll animation.
        viewPager.setCurrentItem(1, false);



    }

    /**
     * Built during construction, before onCreate assigns the buttons it serves.
     */
    private View.OnClickListener buttonClickListener = new ConfiguratorClickListener(this);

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

    /**
     * Returns true for the About and Share items, and passes any other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.menu_about){
            AboutDialog dialog = new AboutDialog();
            dialog.show(getSupportFragmentManager(), TagPickerDialog.class.getName());
        }else if(item.getItemId() == R.id.menu_share){
            this.shareApp();
        }else{
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the screen view before the activity starts.
        AnalyticsTracker.getInstance().sendScreen(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Sends any queued analytics before the activity stops.
        AnalyticsTracker.getInstance().flush();
        super.onStop();
    }
}
