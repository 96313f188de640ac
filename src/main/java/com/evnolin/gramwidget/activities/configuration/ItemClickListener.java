/*
 * Toggles a tapped row's user id in the picker dialog's selectedIds, then tells the dialog's
 * adapter to redraw so every row shows the new selection.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.view.View;
import android.widget.AdapterView;

import com.evnolin.gramwidget.cache.InstagramUser;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	final UserPickerDialog fragment;

	ItemClickListener(UserPickerDialog fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View convertView, int index, long id)
	{
		// The adapter must hold InstagramUser items; any other item type makes this cast throw
		// ClassCastException.
		InstagramUser user = (InstagramUser) list.getAdapter().getItem(index);

		if (fragment.selectedIds.contains(user.getUserId()))
		{
			fragment.selectedIds.remove(user.getUserId());

		}
		else
			fragment.selectedIds.add(user.getUserId());

		fragment.adapter.notifyDataSetChanged();
	}

}
