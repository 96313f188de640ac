/*
 * Flips the fragment's minimal mode when its image toggle view is clicked, but only while the
 * minimal-look check box is checked, then has the fragment refresh its look.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;

class ImageToggleClickListener implements View.OnClickListener {
    private final LookConfigFragment fragment;

    ImageToggleClickListener(LookConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        if (!view.equals(fragment.imageToggleView))
            return;

        if (!fragment.minimalLookCheckBox.isChecked())
            return;

        fragment.minimalMode = (!fragment.minimalMode);
        fragment.updateMinimalLook();
    }
}
