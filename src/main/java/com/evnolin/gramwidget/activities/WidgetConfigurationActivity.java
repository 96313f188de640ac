/*
 * Single-screen setup for one home-screen widget. onCreate reads the widget id and the
 * reconfiguring flag from the launch intent and loads the saved StreamSettings when reconfiguring.
 * It then builds the views, wires adapters and listeners, and puts the saved choices back into the
 * controls, in that order. Picker callbacks and listeners fill selectedItems, presenter,
 * updateTime and updateMode. saveConfiguration turns these into StreamSettings, writes them to
 * WidgetPreferences and starts WidgetControlService. A new widget is answered with RESULT_OK or
 * RESULT_CANCELED carrying its id; a reconfigured one gets no result.
 */
package com.evnolin.gramwidget.activities;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.ResultCallback;
import com.evnolin.gramwidget.activities.configuration.TagPickerListener;
import com.evnolin.gramwidget.activities.configuration.TagSelection;
import com.evnolin.gramwidget.activities.configuration.UserSelection;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.logic.InstagramClient;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.logic.listeners.WidgetEventListener;
import com.evnolin.gramwidget.service.WidgetControlService;
import com.evnolin.gramwidget.adapters.IntervalSpinnerAdapter;
import com.evnolin.gramwidget.adapters.LookSpinnerAdapter;

import java.util.ArrayList;

public class WidgetConfigurationActivity extends AppCompatActivity implements TagPickerListener, ResultCallback, WidgetEventListener {

    //GUI Elements
    Spinner widgetTypeSpinner = null;
    Spinner networkUpdateSpinner = null;
    private SeekBar updateTimeSeeker = null;
    Button pickUsersButton = null;
    Button doneButton = null;
    Button cancelButton = null;
    ToggleButton highQualityToggle = null;

    TextView delayText = null;
    private TextView loginText = null;
    Button loginButton = null;
    InstagramClient loginManager = null;
    private ProgressDialog progressDialog = null;
    StreamType streamType = null;
    private LinearLayout loginContainer = null;
    private ArrayList selectedItems = new ArrayList();
    long updateTime = 10000;
    private WidgetClickListener clickListener = null;
    private int widgetId = 0;
    boolean reconfiguring = false;
    StreamSettings savedConfig = null;
    UpdateInterval updateMode;
    Button shareButton;
    private float density = 1.0f;


    /**
     * A field initializer runs during construction, before onCreate, so the listener only keeps
     * the activity reference here and must not touch views yet.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerItemListener(this);


    /**
     * The tag and user streams show the picker button with a matching label, and the private,
     * public and self streams hide it; any other type leaves the button as it was. The type is
     * recorded in every case, because saveConfiguration checks it for tag mode.
     */
    void applyStreamType(StreamType streamType){

        switch (streamType){
            case TAGS_STREAM:
                this.pickUsersButton.setText(R.string.btnPickTags);
                this.pickUsersButton.setVisibility(View.VISIBLE);
                break;

            case USERS_STREAM:
                this.pickUsersButton.setText(R.string.btnPickUsers);
                this.pickUsersButton.setVisibility(View.VISIBLE);
                break;

            case PRIVATE_STREAM:
            case PUBLIC_STREAM:
            case SELF_STREAM:
                this.pickUsersButton.setVisibility(View.GONE);
                break;

        }

        this.streamType = streamType;
    }

    UserSelection userData;

    /**
     * Sends analytics only for a newly added widget that has a non-null users list and type, using
     * the number of chosen users or tags as the event value.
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
                // For example, a tag widget with three tags sends NEW_TAG_WIDGET with the value 3.
                AnalyticsTracker.getInstance().sendEvent(event, streamSettings.getUsers().size());
        }

    }

    /**
     * Builds StreamSettings from the current controls and saves them. In tag mode, presenter must
     * already have been set by onTagsSelected, because its availableTags replace selectedItems.
     */
    final void saveConfiguration(){

        if(this.streamType == StreamType.TAGS_STREAM){
            selectedItems = presenter.availableTags;
        }

        //1127 will be 1000
        long delay = (this.updateTime / 1000);
        // This rounds down to whole seconds, so an updateTime of 23456 is stored as 23000.
        delay *= 1000; // to milis
        StreamSettings config = new StreamSettings();
        config.setUpdateDelay(delay);
        // The type is read from the spinner's current position rather than from the streamType
        // field.
        StreamType type = (StreamType) widgetTypeSpinner.getAdapter().getItem(widgetTypeSpinner.getSelectedItemPosition());
        config.setType(type);
        config.setUsers(this.selectedItems);

        // updateMode has no initial value in this class, so a spinner selection must have assigned
        // it before Done is pressed.
        long networkDelay = this.updateMode.intervalMillis;
        config.setNetworkDelay(networkDelay);

        // A failed save is only logged. It stops the service start and the result below, but the
        // activity still finishes.
        boolean errors = false;
        try{
            WidgetPreferences.saveWidgetConfiguration(widgetId, config);
        }catch (Exception ex){
            errors = true;
            Log.e(this.getClass().getName(), "failed to save configuration for this widget", ex);
        }

        boolean highQuality = this.highQualityToggle.isChecked();
        // The quality flag is written even when saving the stream settings failed.
        WidgetPreferences.saveHighQualitySetting(this.widgetId, highQuality);

        if(!errors){
            //Start service
            Intent intent = null;

            // For a new widget, the service gets the id under the AppWidgetIds key, and the host
            // must receive RESULT_OK with EXTRA_APPWIDGET_ID or it discards the widget.
            if(!reconfiguring){
                intent = new Intent(GramWidgetApplication.getContext(), WidgetControlService.class);
                intent.putExtra("com.evnolin.gramwidget.AppWidgetIds", widgetId);
                GramWidgetApplication.getContext().startService(intent);
                logWidgetEvent(config);
                Intent result = new Intent();
                result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, result);
            }else{
                intent = new Intent(GramWidgetApplication.getContext(), WidgetControlService.class);
                intent.putExtra("com.evnolin.gramwidget.AppWidgetIdsReconfigured", widgetId);
                intent.putExtra("com.evnolin.gramwidget.reconfiguring", true);
                GramWidgetApplication.getContext().startService(intent);
            }

        }

        // The activity closes on every path, whether or not saving worked.
        this.finish();
    }

    @Override
    public void onTagsSelected(TagSelection presenter) {
        // Stored for saveConfiguration, which uses it only when the tag stream is selected.
        this.presenter = presenter;
    }

    TagSelection presenter;

    @Override
    public void onResult(UserSelection value) {
        // Replaces any earlier choice with the picked ids. In tag mode, saveConfiguration
        // overwrites this list with the presenter's tags.
        userData = value;
        selectedItems = value.selectedIds;
    }

    /**
     * Needs loginManager to exist already, since it checks for an access token. Without a token,
     * Done stays disabled and the login area stays visible until onSyncStarted reverses both.
     */
    void initViews(){
        this.widgetTypeSpinner = (Spinner) findViewById(R.id.widgetTypeSpinner);
        networkUpdateSpinner = (Spinner) findViewById(R.id.widgetNetworkUpdateSpinner);
        this.updateTimeSeeker = (SeekBar) findViewById(R.id.updateTimeSeeker);
        this.delayText = (TextView) findViewById(R.id.choosenDelay);
        this.doneButton = (Button) findViewById(R.id.doneButton);
        this.cancelButton = (Button) findViewById(R.id.cancelButton);
        this.pickUsersButton = (Button) findViewById(R.id.pickUsersButton);
        this.loginButton = (Button) findViewById(R.id.loginBtn);
        this.shareButton = (Button) findViewById(R.id.shareButton);
        this.loginText = (TextView) findViewById(R.id.loginText);
        this.loginContainer = (LinearLayout) findViewById(R.id.loginContainer);
        this.highQualityToggle = (ToggleButton) findViewById(R.id.highQualityToggle);

        this.progressDialog = new ProgressDialog(this);

        if(!this.loginManager.hasAccessToken()){
            this.doneButton.setEnabled(false);
        }

        if(this.loginManager.hasAccessToken()){
            loginContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Runs only when reconfiguring, and must follow setupListeners because it reads the spinner
     * adapters installed there.
     */
    void restoreSelections(){

        if(this.reconfiguring){

            int position = -1;

            StreamType[] types = StreamType.values();
            for (StreamType type : types) {

                if(type == this.savedConfig.getType()){
                    // The ordinal is used as the spinner position, so this only selects the right
                    // row if LookSpinnerAdapter lists StreamType values in declaration order.
                    position = type.ordinal();
                    break;
                }

            }

            if(position != -1)
                this.widgetTypeSpinner.setSelection(position);

            //interval
            UpdateInterval[] updateIntervals = UpdateInterval.values();
            position = -1;

            // The saved network delay is matched against each UpdateInterval, and the adapter maps
            // the match to its row; with no match the spinner keeps its default row.
            for(UpdateInterval interval : updateIntervals){

                if(interval.intervalMillis == savedConfig.getNetworkDelay()){
                    position = ((IntervalSpinnerAdapter) this.networkUpdateSpinner.getAdapter()).positionOf(interval);
                    break;
                }

            }

            if(position != -1){
                this.networkUpdateSpinner.setSelection(position);
            }

            long delay = savedConfig.getUpdateDelay();
            // SeekBar clamps progress to the range 0 to 50000, so a saved 25000 gives progress
            // 15000 and a saved 70000 gives progress 50000.
            this.updateTimeSeeker.setProgress((int) (delay - 10000));
            // updateTime is derived again from the clamped progress, so the 70000 case above
            // becomes 60000.
            this.updateTime = 10000 + this.updateTimeSeeker.getProgress();
        }

    }

    /**
     * Attaches one click listener to all five buttons, configures the quality toggle, and installs
     * the spinner adapters and listeners that restoreSelections relies on.
     */
    void setupListeners(){
        clickListener = new WidgetClickListener(this);

        this.doneButton.setOnClickListener(this.clickListener);
        this.pickUsersButton.setOnClickListener(this.clickListener);
        this.loginButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);
        shareButton.setOnClickListener(this.clickListener);

        // The saved value is applied before the change listener is attached below, so restoring it
        // does not fire that listener.
        highQualityToggle.setChecked(WidgetPreferences.loadHighQualitySetting(widgetId));

        // The quality option is hidden entirely on API levels below 14.
        if(Build.VERSION.SDK_INT < 14)
            findViewById(R.id.highQualityImageContainer).setVisibility(View.GONE);

        // A reconfigured widget cannot change its quality setting, so the toggle and its label are
        // disabled and the label text is swapped.
        if(this.reconfiguring){
            this.highQualityToggle.setEnabled(false);
            TextView textView = (TextView) findViewById(R.id.textView4);
            textView.setEnabled(false);
            textView.setText(R.string.configLargeImagesDisaledText);
        }

        this.highQualityToggle.setOnCheckedChangeListener(new HighQualityCheckListener(this));


        LookSpinnerAdapter adapter =  new LookSpinnerAdapter();
        IntervalSpinnerAdapter intervalAdapter = new IntervalSpinnerAdapter();

        adapter.setTextScale(this.density);
        intervalAdapter.setTextScale(this.density);

        this.widgetTypeSpinner.setAdapter(adapter);
        this.networkUpdateSpinner.setAdapter(intervalAdapter);

        // With the +10000 offset used elsewhere, the bar covers delays of 10 to 60 seconds.
        this.updateTimeSeeker.setMax(50000);
        this.updateTimeSeeker.setOnSeekBarChangeListener(new DurationSeekListener(this));

        this.widgetTypeSpinner.setOnItemSelectedListener(this.itemSelectedListener);
        this.networkUpdateSpinner.setOnItemSelectedListener(this.itemSelectedListener);



    }

    /**
     * Only a new widget gets RESULT_CANCELED with its id, so the host drops it; a reconfigured
     * widget just closes and keeps its old settings.
     */
    public void cancelConfiguration(){

        if(!this.reconfiguring){
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, intent);
        }

        this.finish();
    }

    @Override
    public void onWidgetAdded(int widgetId) {

    }

    /**
     * Undoes the login gating from initViews by hiding the login area and enabling Done.
     */
    @Override
    public void onSyncStarted() {

        loginContainer.setVisibility(View.GONE);
        doneButton.setEnabled(true);
    }

    @Override
    public void onSyncFinished() {
    }

    @Override
    public void onSyncFailed() {

    }

    @Override
    public void onWidgetRemoved(int widgetId) {

    }

    /**
     * Logs the share click with a value of 0, then offers a plain-text share chooser. Any
     * exception from starting the chooser is ignored.
     */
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
     * Back is handled as Cancel, so a new widget is rejected instead of being left unconfigured.
     */
    @Override
    public void onBackPressed() {
        cancelConfiguration();
    }

    /**
     * The setup order matters: loginManager must exist before initViews, and setupListeners must
     * run before restoreSelections.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_configuration);

        Intent it = this.getIntent();
        Bundle bundle = it.getExtras();

        Log.d(this.getClass().getName(), "intent = " + (it == null ? "null" : it.toString()));

        if(bundle != null) {
            // A missing id falls back to 0, which is treated below as having nothing to configure.
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            this.reconfiguring = bundle.getBoolean("com.evnolin.gramwidget.reconfiguring", false);
        }

        // finish() only schedules the close, so the rest of this method still runs.
        if(widgetId == 0){
            //no widget to configure
            finish();
        }


        // savedConfig is loaded only here, and only when reconfiguring, which is the only case
        // where restoreSelections reads it.
        if(reconfiguring)
            savedConfig = WidgetPreferences.loadWidgetConfiguration(widgetId);

        loginManager = new InstagramClient();
        // Registering the activity routes the client's sync callbacks to onSyncStarted and the
        // related methods.
        loginManager.setLoginListener(this);

        this.initViews();
        this.setupListeners();
        this.restoreSelections();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        this.density = metrics.density;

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
