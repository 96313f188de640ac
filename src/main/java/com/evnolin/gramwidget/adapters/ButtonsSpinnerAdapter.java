/*
 * Feeds the button style spinner with every ButtonStyle constant in declaration order, so position
 * n is ButtonStyle.values()[n]; rows are single text views, reused when the spinner passes one
 * back, labelled from each constant's label resource.
 */
package com.evnolin.gramwidget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;

/**
 * For the Buttons style spinner in this application.
 */
public class ButtonsSpinnerAdapter extends BaseAdapter {

    public ButtonsSpinnerAdapter() {
    }

    /**
     * Returns the index of the matching constant by linear scan, or 0 when nothing matches, so an
     * unknown style selects the first entry.
     */
    public int positionOf(ButtonStyle buttonsStyle) {
        int pos = 0;
        for (int i = 0; i < getCount(); i++) {
            if (((ButtonStyle) getItem(i)).equals(buttonsStyle)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public int getCount() {
        return ButtonStyle.values().length;
    }
    @Override
    public Object getItem(int position) {
        return ButtonStyle.values()[position];
    }
    @Override
    public long getItemId(int position) {
        // Row ids come from the constant's key field rather than its index.
        return ButtonStyle.values()[position].key;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = View.inflate(GramWidgetApplication.getContext(),R.layout.generic_textview, null);
        }

        TextView textView = (TextView) row;
        textView.setText(ButtonStyle.values()[position].labelRes);

        return row;
    }
}
