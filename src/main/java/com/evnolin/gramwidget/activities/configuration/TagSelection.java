/*
 * Value holder given to the tag picker listener. It carries both tag lists by reference, together
 * with the dialog that produced them.
 */
package com.evnolin.gramwidget.activities.configuration;

import java.util.ArrayList;

public class TagSelection {

    final TagPickerDialog dialog;
    public ArrayList selectedTags = null;
    public ArrayList availableTags = null;

    public TagSelection(TagPickerDialog dlg, ArrayList selectedTags, ArrayList availableTags) {
        this.dialog = dlg;
        this.selectedTags = selectedTags;
        this.availableTags = availableTags;
    }

}
