/*
 * Handles the warning's OK button by dismissing the dialog only; dismiss does not run the cancel
 * listener, so the toggle stays checked.
 */
package com.evnolin.gramwidget.activities;

import android.content.DialogInterface;

class HighQualityOkListener implements DialogInterface.OnClickListener {
    final HighQualityCheckListener parent;

    HighQualityOkListener(HighQualityCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
