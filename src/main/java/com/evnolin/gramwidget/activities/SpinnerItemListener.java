/*
 * Reacts to selections in the configuration activity's two spinners, matched by reference. The
 * widget type spinner passes the chosen StreamType to applyStreamType. The network update spinner
 * stores the chosen UpdateInterval in updateMode.
 */
package com.evnolin.gramwidget.activities;

import android.view.View;
import android.widget.AdapterView;

import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

class SpinnerItemListener implements android.widget.AdapterView.OnItemSelectedListener {
    final WidgetConfigurationActivity activity;

    SpinnerItemListener(WidgetConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
        if (adapterView == activity.widgetTypeSpinner) {
            // The cast requires this spinner's adapter to hold StreamType items; any other item
            // type throws ClassCastException.
            StreamType item = (StreamType) adapterView.getAdapter().getItem(pos);
            activity.applyStreamType(item);
        } else if (adapterView == activity.networkUpdateSpinner) {
            UpdateInterval item = (UpdateInterval) adapterView.getAdapter().getItem(pos);
            activity.updateMode = item;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
        /* do nothing */
    }

}
