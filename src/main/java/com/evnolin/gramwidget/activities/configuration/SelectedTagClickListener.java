/*
 * Removes a tapped tag from the selection and redraws the selected list.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

public class SelectedTagClickListener implements AdapterView.OnItemClickListener {

    final TagPickerDialog dialog;

    public SelectedTagClickListener(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String s = (String) this.dialog.selectedAdapter.getItem(position);
        if (!TextUtils.isEmpty(s)) {
            // The tag is not put back into availableTags, so it shows there again only after a new
            // search refills that list.
            this.dialog.selectedTags.remove(s);
            this.dialog.selectedAdapter.notifyDataSetChanged();
        }

    }
}
