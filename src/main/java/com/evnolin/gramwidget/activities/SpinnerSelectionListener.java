/*
 * Shared selection listener for the two spinners of a DayDreamConfigurator. It tells them apart by
 * reference, then hands a chosen StreamType to setStreamType or stores a chosen UpdateInterval in
 * networkUpdate.
 */
package com.evnolin.gramwidget.activities;

import android.view.View;
import android.widget.AdapterView;

import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final DayDreamConfigurator owner;

    SpinnerSelectionListener(DayDreamConfigurator c){
        this.owner = c;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // This compares references, not equality, so it must be the same Spinner instance the
        // owner holds; selections from any other adapter view are ignored.
        if(adapterView == owner.typeSpinner){
            // The cast needs the type spinner's adapter to return StreamType items; any other item
            // type throws ClassCastException.
            StreamType streamType = (StreamType) adapterView.getAdapter().getItem(i);
            this.owner.setStreamType(streamType);
        }
        else if(adapterView == owner.networkSpinner){
            this.owner.networkUpdate = (UpdateInterval) adapterView.getAdapter().getItem(i);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
