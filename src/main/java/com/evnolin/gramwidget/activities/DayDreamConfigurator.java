/*
 * Lets the user configure the daydream slideshow: stream type, network refresh interval, photo
 * transition delay and the chosen users or tags, all stored through WidgetPreferences under the
 * DayDream keys. onCreate creates the InstagramClient, binds views and attaches listeners. It then
 * restores each saved value, writing a default first when none exists. Callbacks from the pickers
 * and the sync listener update the fields, and saveSettings writes them back before finishing. The
 * login container and a disabled done button stay until the client has an access token or a sync
 * starts.
 */
package com.evnolin.gramwidget.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.ResultCallback;
import com.evnolin.gramwidget.activities.configuration.TagPickerListener;
import com.evnolin.gramwidget.activities.configuration.TagSelection;
import com.evnolin.gramwidget.activities.configuration.UserSelection;
import com.evnolin.gramwidget.adapters.IntervalSpinnerAdapter;
import com.evnolin.gramwidget.adapters.LookSpinnerAdapter;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.logic.InstagramClient;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.logic.listeners.WidgetEventListener;
import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

import java.util.ArrayList;

public class DayDreamConfigurator extends AppCompatActivity implements TagPickerListener, ResultCallback, WidgetEventListener {

    Spinner typeSpinner = null, networkSpinner = null;
    private SeekBar updateTimeSeekBar = null;
    Button shareButton, pickUsersButton = null, doneButton = null, cancelButton = null;
    TextView delayText = null;
    Button loginButton = null;

    UserSelection userSelection;
    TagSelection tagSelection;

    InstagramClient authManager = null;
    private ProgressDialog progressDialog = null;

    StreamType streamType = null;
    UpdateInterval networkUpdate;
    private LinearLayout loginContainer = null;
    /**
     * Transition delay in milliseconds; 10 s is the lowest value the seek bar can express, since
     * onCreate adds its progress to 10,000.
     */
    long transitionMillis = 10 * 1000;

    private DayDreamClickListener clickListener = null;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectionListener(this);

    private float density = 1.0f;

    /**
     * Both start empty, are filled from saved preferences in onCreate, and are then replaced
     * wholesale by the picker callbacks.
     */
    ArrayList<String> selectedUsers = new ArrayList<>();
    ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * Must run after authManager is created, since it queries the access token; the done button
     * stays disabled and the login container visible until a token exists.
     */
    void bindViews(){
        typeSpinner = (Spinner)findViewById(R.id.widgetTypeSpinner);
        networkSpinner = (Spinner)findViewById(R.id.widgetNetworkUpdateSpinner);
        updateTimeSeekBar = (SeekBar)findViewById(R.id.updateTimeSeeker);
        delayText = (TextView)findViewById(R.id.choosenDelay);
        doneButton = (Button)findViewById(R.id.doneButton);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        pickUsersButton = (Button)findViewById(R.id.pickUsersButton);
        loginButton = (Button)findViewById(R.id.loginBtn);
        shareButton = (Button)findViewById(R.id.shareButton);

        loginContainer = (LinearLayout)findViewById(R.id.loginContainer);

        progressDialog = new ProgressDialog(this);

        if(!authManager.hasAccessToken()){
            doneButton.setEnabled(false);
        }

        if(authManager.hasAccessToken())
            loginContainer.setVisibility(View.GONE);
    }

    void setupListeners(){

        clickListener = new DayDreamClickListener(this);

        doneButton.setOnClickListener(clickListener);
        pickUsersButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        LookSpinnerAdapter lookAdapter = new LookSpinnerAdapter();
        IntervalSpinnerAdapter intervalAdapter = new IntervalSpinnerAdapter();

        lookAdapter.setTextScale(density);
        intervalAdapter.setTextScale(density);

        typeSpinner.setAdapter(lookAdapter);
        networkSpinner.setAdapter(intervalAdapter);

        // onCreate adds 10,000 to the progress, so this range covers transition delays of 10 to 60
        // seconds.
        updateTimeSeekBar.setMax(50000);
        updateTimeSeekBar.setOnSeekBarChangeListener(new DelayChangeListener(this));

        typeSpinner.setOnItemSelectedListener(itemSelectedListener);
        networkSpinner.setOnItemSelectedListener(itemSelectedListener);

    }

    /**
     * Users and tags streams reuse the single picker button with a different label, and every
     * other type hides it; the type is then stored for saveSettings.
     */
    void setStreamType(StreamType streamType){
        switch (streamType){

            case PRIVATE_STREAM:
            case PUBLIC_STREAM:
            case SELF_STREAM:
            case LIKES_STREAM:
                pickUsersButton.setVisibility(View.GONE);
                break;

            case USERS_STREAM:
                pickUsersButton.setText(R.string.btnPickUsers);
                pickUsersButton.setVisibility(View.VISIBLE);
                break;
            case TAGS_STREAM:
                pickUsersButton.setText(R.string.btnPickTags);
                pickUsersButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        this.streamType = streamType;
    }

    @Override
    public void onWidgetAdded(int widgetId) {

    }

    @Override
    public void onWidgetRemoved(int widgetId) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_day_dream_configurator);
        authManager = new InstagramClient();
        authManager.setLoginListener(this);
        bindViews();
        setupListeners();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        // Defaults come from the first adapter item of each spinner; they are written to
        // preferences below only when no saved value exists.
        networkUpdate = (UpdateInterval)networkSpinner.getAdapter().getItem(0);
        streamType = (StreamType)typeSpinner.getAdapter().getItem(0);

        //Restore user settings
        String networkUpdateStr = WidgetPreferences.loadStringPreference(PreferenceKey.DayDreamNetworkUpdate, null);

        // A missing or empty saved value is replaced by the default and stored, so the parsing
        // further down always has a string to work with.
        if(TextUtils.isEmpty(networkUpdateStr)) {
            WidgetPreferences.savePreference(PreferenceKey.DayDreamNetworkUpdate, String.valueOf(networkUpdate.intervalMillis));
            networkUpdateStr = String.valueOf(networkUpdate.intervalMillis);
        }

        String delayStr = WidgetPreferences.loadStringPreference(PreferenceKey.DayDreamTransition, null);

        if(TextUtils.isEmpty(delayStr)) {
            WidgetPreferences.savePreference(PreferenceKey.DayDreamTransition, String.valueOf(transitionMillis));
            delayStr = String.valueOf(transitionMillis);
        }

        String typeStr = WidgetPreferences.loadStringPreference(PreferenceKey.DayDreamType, null);

        if(TextUtils.isEmpty(typeStr)) {
            WidgetPreferences.savePreference(PreferenceKey.DayDreamType, this.streamType.toString());
            typeStr = this.streamType.toString();
        }

        // fromName falls back to PUBLIC_STREAM for unknown names, so the loop below always finds a
        // match and typePosition is never left at -1.
        StreamType type = StreamType.fromName(typeStr);
        int typePosition = -1;

        for(StreamType network : StreamType.values()){
            if(network == type){
                // The enum ordinal is used directly as the spinner position, whereas the interval
                // lookup below asks the adapter for the position.
                typePosition = network.ordinal();
                break;
            }
        }

        if(typePosition != -1)
            typeSpinner.setSelection(typePosition);

        // parseLong throws NumberFormatException if the stored string is not a number.
        long savedUpdateInterval = Long.parseLong(networkUpdateStr);
        int networkPosition = -1;

        // Matches the saved milliseconds to an UpdateInterval; with no match, the spinner keeps
        // its first item and networkUpdate keeps the default read above.
        for(UpdateInterval interval : UpdateInterval.values()){
            if(interval.intervalMillis == savedUpdateInterval){
                networkPosition = ((IntervalSpinnerAdapter) networkSpinner.getAdapter()).positionOf(interval);
                break;
            }
        }

        if(networkPosition != -1)
            networkSpinner.setSelection(networkPosition);

        long savedDelay = Long.parseLong(delayStr);

        // The seek bar clamps progress to 0..50,000: a saved 25,000 gives progress 15,000, while a
        // saved 5,000 gives -5,000, which is clamped to 0.
        updateTimeSeekBar.setProgress((int)(savedDelay - 10000));
        // Reading the progress back applies that clamping to transitionMillis too, so 25,000 stays
        // 25,000 and 5,000 becomes 10,000.
        transitionMillis = updateTimeSeekBar.getProgress() + 10000;

        // Both lists are restored whatever the stream type, so switching type keeps the earlier
        // choice for the other list.
        String[] usersArray = WidgetPreferences.loadStringArrayPreference(PreferenceKey.DayDreamSelectedUsers);
        String[] tagsArray = WidgetPreferences.loadStringArrayPreference(PreferenceKey.DayDreamSelectedTags);

        for(String user : usersArray)
            selectedUsers.add(user);

        for(String tag : tagsArray)
            selectedTags.add(tag);
    }

    public void closeConfigurator(){
        finish();
    }

    public void shareApp(){

        AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.SHARING_CLICKED, 0);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharingtext));

        startActivity(Intent.createChooser(sharingIntent, "Share with"));
    }

    @Override
    public void onTagsSelected(TagSelection tagSelection) {
        this.tagSelection = tagSelection;
        // The list object from the selection is stored, not copied, so it is shared with
        // tagSelection.
        this.selectedTags = tagSelection.availableTags;

    }

    @Override
    public void onSyncStarted() {
        // Starting a sync is treated as a completed login: the login prompt is hidden and done is
        // enabled, matching the state bindViews sets when a token already exists.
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
    public void onResult(UserSelection userSelection) {
        this.userSelection = userSelection;
        // As with tags, selectedIds is kept by reference.
        this.selectedUsers = userSelection.selectedIds;
    }

    @Override
    public void onBackPressed() {
        // Back closes without calling saveSettings, so unsaved changes are discarded.
        closeConfigurator();
    }

    /**
     * Only the list for the current stream type is written, and the other saved list is left as it
     * was; finish() runs last, after all values are stored.
     */
    final void saveSettings(){

        WidgetPreferences.savePreference(PreferenceKey.DayDreamType, this.streamType.toString());
        WidgetPreferences.savePreference(PreferenceKey.DayDreamTransition, String.valueOf(this.transitionMillis));
        WidgetPreferences.savePreference(PreferenceKey.DayDreamNetworkUpdate, String.valueOf(networkUpdate.intervalMillis));

        if(streamType == StreamType.USERS_STREAM){
            WidgetPreferences.saveStringArrayPreference(PreferenceKey.DayDreamSelectedUsers, selectedUsers.toArray(new String[selectedUsers.size()]));
        }else if(streamType == StreamType.TAGS_STREAM){
            WidgetPreferences.saveStringArrayPreference(PreferenceKey.DayDreamSelectedTags, selectedTags.toArray(new String[selectedTags.size()]));
        }
        finish();
    }

    @Override
    protected void onStart() {
        // The screen report goes out before super.onStart, and onStop flushes the tracker before
        // super.onStop.
        AnalyticsTracker.getInstance().sendScreen(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.getInstance().flush();
        super.onStop();
    }
}
