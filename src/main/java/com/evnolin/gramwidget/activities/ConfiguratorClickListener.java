/*
 * Routes clicks on the configurator's cancel and done buttons to the activity's cancel or submit
 * method, matching the clicked view by reference; clicks on any other view do nothing.
 */
package com.evnolin.gramwidget.activities;

import android.view.View;

class ConfiguratorClickListener implements android.view.View.OnClickListener {
    final WidgetConfiguratorActivity activity;

    ConfiguratorClickListener(WidgetConfiguratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.cancelButton) {
            activity.cancelConfiguration();
        } else if (v == activity.doneButton) {
            activity.submitConfiguration();
        }
    }

}
