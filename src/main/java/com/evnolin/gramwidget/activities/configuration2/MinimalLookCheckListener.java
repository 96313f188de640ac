package com.evnolin.gramwidget.activities.configuration2;

import android.widget.CompoundButton;

class MinimalLookCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ConfigurationFragment2 outer;

    MinimalLookCheckListener(ConfigurationFragment2 fragment) {
        this.outer = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (!compoundButton.equals(outer.minimalLookCheckBox))
            return;

        outer.updateMinimalLook();
    }
}
