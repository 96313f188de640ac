package com.evnolin.gramwidget.activities.configuration;

import android.content.DialogInterface;

class UserPickerCancelListener implements DialogInterface.OnClickListener {
    final UserPickerDialog dialog;

    UserPickerCancelListener(UserPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Calls cancel() so the fragment's onCancel runs. Nothing is passed to the listener.
        this.dialog.getDialog().cancel();
    }
}
