/*
 * Refreshes the fragment's minimal look whenever its minimal-look check box is checked or
 * unchecked; changes reported for any other button are ignored, and the new checked value is not
 * passed along.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.widget.CompoundButton;

class MinimalLookCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final LookConfigFragment fragment;

    MinimalLookCheckListener(LookConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (!compoundButton.equals(fragment.minimalLookCheckBox))
            return;

        fragment.updateMinimalLook();
    }
}
