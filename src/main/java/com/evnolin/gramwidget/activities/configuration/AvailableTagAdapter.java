/*
 * List adapter over the picker dialog's availableTags list. The list is read on every call, so the
 * dialog must call notifyDataSetChanged after changing it. Each row is a plain TextView sized to
 * its content, with the tag prefixed by '#' and 5 dp of padding scaled by the dialog's density.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AvailableTagAdapter extends BaseAdapter {

    final TagPickerDialog dialog;

    public AvailableTagAdapter(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return this.dialog.availableTags.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dialog.availableTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Only a newly created row gets layout params. Padding, text and background are set on
        // both paths, so a recycled row is fully rewritten.
        if (convertView==null) {
            view = new TextView(this.dialog.getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        else {
            view = convertView;
        }
        // Example: at density 2.0 the padding is 10 pixels. The cast truncates, so density 1.5
        // gives (int)7.5 = 7.
        int pad = (int)(5*this.dialog.density);
        ((TextView)view).setPadding(pad, pad, pad, pad);
        ((TextView)view).setText("#"+(String)dialog.availableTags.get(position));
        ((TextView)view).setBackgroundColor(Color.WHITE);
        return view;
    }
}
