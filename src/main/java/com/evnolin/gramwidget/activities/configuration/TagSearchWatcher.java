/*
 * Starts a fresh tag search whenever the search text changes and is longer than two characters,
 * for example at the third letter typed.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.text.Editable;
import android.text.TextWatcher;

public class TagSearchWatcher implements TextWatcher {

    final TagPickerDialog dialog;
    public TagSearchWatcher(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Shorter text starts nothing and leaves the earlier results and any running search in
        // place.
        if (s != null && s.length() > 2) {

            // cancel any running search and start a new one
            if (this.dialog.searchTask != null) {
                this.dialog.searchTask.cancel(true);
            }

            this.dialog.searchTask = new TagSearchTask(this.dialog);
            this.dialog.searchTask.execute(new String[]{s.toString()});

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
