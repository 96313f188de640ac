/*
 * Shows a cancelable warning dialog each time the high-quality toggle becomes checked. OK keeps
 * the toggle on. Cancel, or closing the dialog, unchecks it through helper listeners that reach
 * the toggle via this object's activity field.
 */
package com.evnolin.gramwidget.activities;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.evnolin.gramwidget.R;

class HighQualityCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WidgetConfigurationActivity activity;

    HighQualityCheckListener(WidgetConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The helpers uncheck the toggle, which calls back here with false, so no second dialog
        // opens.
        if (isChecked){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setTitle(activity.getResources().getString(R.string.highqwarningtitle));
            dialogBuilder.setOnCancelListener(new HighQualityCancelListener(this));
            dialogBuilder.setPositiveButton("OK", new HighQualityOkListener(this));
            dialogBuilder.setNegativeButton("Cancel", new HighQualityNegativeListener(this));
            dialogBuilder.setMessage(activity.getResources().getString(R.string.highqwarning));

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
