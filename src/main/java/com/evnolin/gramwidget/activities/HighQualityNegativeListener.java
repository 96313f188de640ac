/*
 * Handles the warning's Cancel button by unchecking the high-quality toggle and cancelling the
 * dialog; the cancel listener then runs and sets the same unchecked state.
 */
package com.evnolin.gramwidget.activities;

import android.content.DialogInterface;

class HighQualityNegativeListener implements DialogInterface.OnClickListener {
    final HighQualityCheckListener parent;

    HighQualityNegativeListener(HighQualityCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.highQualityToggle.setChecked(false);
        dialog.cancel();
    }
}
