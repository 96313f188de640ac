/*
 * Receives the TagSelection when the tag picker's Done button is pressed.
 */
package com.evnolin.gramwidget.activities.configuration;

public interface TagPickerListener {

    void onTagsSelected(TagSelection selection);

}
