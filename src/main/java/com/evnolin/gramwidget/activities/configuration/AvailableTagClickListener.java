/*
 * Moves a tapped search result into the selection. The tag is appended to selectedTags and removed
 * from availableTags, and both adapters are refreshed so each list redraws.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

public class AvailableTagClickListener implements AdapterView.OnItemClickListener {

    final TagPickerDialog dialog;

    public AvailableTagClickListener(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String s = (String) this.dialog.availableAdapter.getItem(position);
        // Empty or null entries are skipped. The add does not check for duplicates, and
        // remove(Object) drops only the first equal string.
        if (!TextUtils.isEmpty(s)) {
            this.dialog.selectedTags.add(s);
            this.dialog.availableTags.remove(s);
            this.dialog.availableAdapter.notifyDataSetChanged();
            this.dialog.selectedAdapter.notifyDataSetChanged();

        }

    }
}
