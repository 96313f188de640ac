/*
 * Handles the about dialog's Close button by dismissing the DialogInterface that delivered the
 * click, which closes that dialog.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.content.DialogInterface;

class AboutCloseListener implements DialogInterface.OnClickListener {

    final AboutDialog dialog;

    AboutCloseListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
