/*
 * Handles the tag picker's Cancel button by cancelling the fragment's dialog. The chosen tags are
 * not passed to the picker's listener.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.content.DialogInterface;

class TagPickerCancelListener implements DialogInterface.OnClickListener {

    final TagPickerDialog dialog;
    TagPickerCancelListener(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.getDialog().cancel();
    }
}
