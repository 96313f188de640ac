/*
 * Backs the stream type spinner with every StreamType constant in declaration order; getItem,
 * getItemId and getView all index values() by position, so position and ordinal are the same. Each
 * row is a reused or newly inflated text view set to the constant's label resource.
 */
package com.evnolin.gramwidget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.widgetoptions.StreamType;

/**
 * The spinner adapter for the stream type selector
 */
public class LookSpinnerAdapter extends BaseAdapter {

    private float textScale = 1.0f;

    public LookSpinnerAdapter() {
    }

    /**
     * Scans for the given type and returns its position, falling back to 0 when no constant
     * matches.
     */
    public int positionOf(StreamType widgetLook) {
        int pos = 0;
        for (int i = 0; i < getCount(); i++) {
            if (((StreamType) getItem(i)).equals(widgetLook)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public void setTextScale(float scale) {
        textScale = scale;
    }

    @Override
    public int getCount() {
        return StreamType.values().length;
    }

    @Override
    public Object getItem(int position) {
        return StreamType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return StreamType.values()[position].key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with the application context and no parent; the layout's root must be a
            // TextView for the cast below to succeed.
            row = View.inflate(GramWidgetApplication.getContext(), R.layout.generic_textview, null);
        }

        TextView textView = (TextView) row;
        textView.setText(StreamType.values()[position].labelRes);

        return row;
    }
}
