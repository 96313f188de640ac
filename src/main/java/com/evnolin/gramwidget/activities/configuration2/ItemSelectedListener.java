package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;
import android.widget.AdapterView;

import com.evnolin.gramwidget.widgetoptions.StreamType;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final InstagramConfigFragment fragment;

	ItemSelectedListener(InstagramConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Only the type spinner drives this. The chosen item updates the pick button and
		// streamType.
		if (parent == fragment.typeSpinner)
		{
			StreamType newType = (StreamType) parent.getAdapter().getItem(position);
			fragment.applyStreamType(newType);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
