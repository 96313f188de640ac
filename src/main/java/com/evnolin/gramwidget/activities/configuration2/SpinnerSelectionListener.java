package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;
import android.widget.AdapterView;

import com.evnolin.gramwidget.widgetoptions.BackgroundStyle;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;

/**
 * One listener serves both spinners. It tells them apart by identity with the fragment's fields
 * and ignores any other AdapterView.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final ConfigurationFragment2 outer;

    SpinnerSelectionListener(ConfigurationFragment2 fragment) {
        this.outer = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        if (parent == outer.backgroundSpinner) {
            // The item comes from the spinner's own adapter, so each cast depends on which adapter
            // that spinner was given.
            BackgroundStyle bkNgStyle = (BackgroundStyle) parent
                    .getAdapter().getItem(position);
            outer.applyBackground(bkNgStyle);
        } else if (parent == outer.buttonsSpinner) {
            ButtonStyle buttonsStyle = (ButtonStyle) parent
                    .getAdapter().getItem(position);
            outer.applyButtonsStyle(buttonsStyle);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
