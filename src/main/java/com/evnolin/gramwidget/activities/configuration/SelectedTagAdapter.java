/*
 * List adapter over the picker's selectedTags list, read on each call so that changes show after
 * notifyDataSetChanged. Each row is a full-width TextView with a remove icon on its left, the tag
 * prefixed by '#', and 7 dp of padding scaled by the dialog's density.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnolin.gramwidget.R;

public class SelectedTagAdapter extends BaseAdapter {

    final TagPickerDialog dialog;

    public SelectedTagAdapter(TagPickerDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public int getCount() {
        return this.dialog.selectedTags.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dialog.selectedTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The icon is set only when a row is created, because recycled rows already carry it.
        // Padding, text and background are applied on every call.
        if (convertView==null) {
            view = new TextView(this.dialog.getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(dialog.getResources().getDrawable(R.drawable.content_remove), null, null, null);
        }
        else {
            view = convertView;
        }
        // Example: at density 1.5 this is (int)10.5 = 10 pixels.
        int pad = (int)(7*this.dialog.density);
        ((TextView)view).setPadding(pad, pad, pad, pad);
        ((TextView)view).setText("#"+(String)dialog.selectedTags.get(position));
        ((TextView)view).setBackgroundColor(Color.WHITE);
        return view;
    }
}
