/*
 * Saves the global widget display switches. Each toggle of the owning SettingsFragment maps to one
 * boolean preference, and its new state is written as soon as it changes. The button is matched
 * with equals against the fragment's fields, so those fields must be assigned before any change
 * arrives. A button that matches none of them saves nothing.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.widget.CompoundButton;

import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment owner;

    SettingsCheckListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(owner.shareToggle)) {
            WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowShare, isChecked);
        } else if (buttonView.equals(owner.refreshToggle)) {
            WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowRefresh, isChecked);
        } else if (buttonView.equals(owner.configToggle)) {
            WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowConfig, isChecked);
        } else if (buttonView.equals(owner.likesToggle)) {
            WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowLikes, isChecked);
        } else if (buttonView.equals(owner.commentsToggle)) {
            WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowComments, isChecked);
        } else if (buttonView.equals(owner.newContentToggle)) {
            // Only switching new-content mode on sends an analytics event. This can also fire when
            // SettingsFragment applies a stored true value, because that setChecked runs after
            // this listener is attached.
            if (isChecked) {
                AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.WIDGETNEWCONTENTMODEENABLED, 0L);
            }
            WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowNew, isChecked);
        }
    }
}
