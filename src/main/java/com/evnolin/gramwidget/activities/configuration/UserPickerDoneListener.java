/*
 * Handles the user picker's Done button. It packs the dialog's user list, requested names and
 * selected ids into a UserSelection. It then passes that selection to the callback if the weak
 * reference still holds one.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.content.DialogInterface;

class UserPickerDoneListener implements DialogInterface.OnClickListener {


    final UserPickerDialog dialog;

    UserPickerDoneListener(UserPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserSelection selection = new UserSelection(this.dialog,
                this.dialog.selectedUsers, this.dialog.requestedNames, this.dialog.selectedIds);

        // The callback is held weakly, so nothing is delivered once it has been collected.
        if (this.dialog.listener.get() != null) {
            ((ResultCallback)this.dialog.listener.get()).onResult(selection);
        }
    }
}
