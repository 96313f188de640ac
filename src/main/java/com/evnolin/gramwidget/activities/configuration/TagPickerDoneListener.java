/*
 * Handles the tag picker's Done button. It wraps the dialog's selectedTags list, passed as both
 * the selected and the available list, in a TagSelection. It then delivers that selection to the
 * listener if the weak reference still holds one.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.content.DialogInterface;

class TagPickerDoneListener implements DialogInterface.OnClickListener {

    final TagPickerDialog dialog;

    TagPickerDoneListener(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        TagSelection selection = new TagSelection(dialog, this.dialog.selectedTags, this.dialog.selectedTags);
        if (this.dialog.listener.get() != null) {
            ((TagPickerListener)this.dialog.listener.get()).onTagsSelected(selection);
        }

    }
}
