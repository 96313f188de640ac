/*
 * Routes spinner selections in the look fragment: the selected item is read back from the
 * spinner's own adapter, cast to that spinner's style enum, and handed to the fragment's matching
 * apply method.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;
import android.widget.AdapterView;

import com.evnolin.gramwidget.widgetoptions.BackgroundStyle;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final LookConfigFragment fragment;

    SpinnerSelectionListener(LookConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        // Identity comparison picks the spinner; selections from any other spinner fall through
        // and change nothing.
        if (parent == fragment.backgroundSpinner) {
            BackgroundStyle backgroundStyle = (BackgroundStyle) parent
                    .getAdapter().getItem(position);
            fragment.applyBackground(backgroundStyle);
        } else if (parent == fragment.buttonsSpinner) {
            ButtonStyle buttonsStyle = (ButtonStyle) parent
                    .getAdapter().getItem(position);
            fragment.applyButtonsStyle(buttonsStyle);
        }
    }

    /**
     * Nothing is applied when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
