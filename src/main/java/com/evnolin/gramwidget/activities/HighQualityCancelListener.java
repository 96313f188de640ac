/*
 * Unchecks the activity's high-quality toggle when the warning dialog is cancelled, so closing it
 * without OK undoes the choice.
 */
package com.evnolin.gramwidget.activities;

import android.content.DialogInterface;

class HighQualityCancelListener implements DialogInterface.OnCancelListener {
    final HighQualityCheckListener parent;

    HighQualityCancelListener(HighQualityCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        parent.activity.highQualityToggle.setChecked(false);
        dialog.cancel();
    }
}
