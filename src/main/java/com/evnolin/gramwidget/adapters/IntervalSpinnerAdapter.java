/*
 * Lists the UpdateInterval constants for an interval spinner, leaving out NEVER, so NEVER cannot
 * be picked here. Because one constant is skipped, a position need not equal the constant's
 * ordinal, and callers map between the two through getItem and positionOf. Rows are text views
 * inflated from the generic layout and showing each interval's label.
 */
package com.evnolin.gramwidget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

import java.util.ArrayList;

public class IntervalSpinnerAdapter extends BaseAdapter {

    private ArrayList items = null;
    private float textScale = 1.0f;

    public IntervalSpinnerAdapter() {
        items = new ArrayList();
        for (UpdateInterval interval : UpdateInterval.values()) {
            if (interval == UpdateInterval.NEVER)
                continue;
            items.add(interval);
        }
    }

    /**
     * Passing NEVER, or any interval not in the list, returns 0, the first listed interval.
     */
    public int positionOf(UpdateInterval interval) {
        int pos = 0;
        for (int i = 0; i < getCount(); i++) {
            if (((UpdateInterval) getItem(i)).equals(interval)) {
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
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other spinner adapters, the id is the list position, not an enum key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            row = View.inflate(GramWidgetApplication.getContext(), R.layout.generic_textview, null);
        }

        TextView textView = (TextView) row;
        UpdateInterval item = (UpdateInterval) items.get(position);
        textView.setText(item.labelRes);

        return row;
    }
}
