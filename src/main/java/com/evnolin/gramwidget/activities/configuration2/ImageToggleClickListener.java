package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;

/**
 * Tapping the preview image flips minimalMode, but only while the minimal-look checkbox is
 * checked. Clicks on any other view are ignored.
 */
class ImageToggleClickListener implements View.OnClickListener {
    private final ConfigurationFragment2 outer;

    ImageToggleClickListener(ConfigurationFragment2 fragment) {
        this.outer = fragment;
    }

    @Override
    public void onClick(View view) {

        if (!view.equals(outer.imageToggleView))
            return;

        if (!outer.minimalLookCheckBox.isChecked())
            return;

        outer.minimalMode = (!outer.minimalMode);
        outer.updateMinimalLook();
    }
}
