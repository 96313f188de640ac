/*
 * Settings screen for the global widget options. It inflates six toggle buttons, attaches one
 * shared SettingsCheckListener to all of them, then sets each toggle from its stored boolean
 * preference. When nothing is stored, share, refresh, config, likes and comments default to on,
 * and new-content mode defaults to off. The toggle fields are package-visible because the listener
 * reads them to tell which button changed.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;

public class SettingsFragment extends Fragment {

    /**
     * Assigned in onCreateView and compared by SettingsCheckListener. They stay null until the
     * view is created.
     */
    ToggleButton shareToggle = null;
    ToggleButton refreshToggle = null;
    ToggleButton configToggle = null;
    ToggleButton likesToggle = null;
    ToggleButton commentsToggle = null;
    ToggleButton newContentToggle = null;

    /**
     * One instance serves all six toggles. It keeps this fragment so it can look up which field
     * fired.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new SettingsCheckListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root.
        // The caller attaches the returned view.
        View view = View.inflate(getActivity(), R.layout.fragment_settings, null);

        shareToggle = (ToggleButton) view.findViewById(R.id.toggleButtonShare);
        refreshToggle = (ToggleButton) view.findViewById(R.id.toggleButtonRefresh);
        configToggle = (ToggleButton) view.findViewById(R.id.toggleButtonConfig);
        likesToggle = (ToggleButton) view.findViewById(R.id.toggleButtonLikes);
        commentsToggle = (ToggleButton) view.findViewById(R.id.toggleButtonComments);
        newContentToggle = (ToggleButton) view.findViewById(R.id.toggleButtonNewContent);

        // Listeners are attached before stored values are applied. Any setChecked below that
        // changes a toggle's state therefore calls the listener, which writes the same value back
        // to preferences.
        shareToggle.setOnCheckedChangeListener(checkedListener);
        refreshToggle.setOnCheckedChangeListener(checkedListener);
        configToggle.setOnCheckedChangeListener(checkedListener);
        likesToggle.setOnCheckedChangeListener(checkedListener);
        commentsToggle.setOnCheckedChangeListener(checkedListener);
        newContentToggle.setOnCheckedChangeListener(checkedListener);

        boolean shouldShowShare = WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowShare, true);
        boolean shouldShowRefresh = WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowRefresh, true);
        boolean shouldShowConfig = WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowConfig, true);
        boolean shouldShowTransparentLayer = WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowLikes, true);
        boolean shouldShowTransparentLayerComments = WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowComments, true);
        boolean newContentMode = WidgetPreferences.loadBooleanPreference(PreferenceKey.GlobalShowNew, false);

        shareToggle.setChecked(shouldShowShare);
        refreshToggle.setChecked(shouldShowRefresh);
        configToggle.setChecked(shouldShowConfig);
        likesToggle.setChecked(shouldShowTransparentLayer);
        commentsToggle.setChecked(shouldShowTransparentLayerComments);
        newContentToggle.setChecked(newContentMode);

        return view;
    }
}
