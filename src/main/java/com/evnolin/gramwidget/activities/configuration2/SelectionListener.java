/*
 * Receives results from both picker dialogs and stores each on the config fragment, replacing any
 * earlier selection of that kind, where getSelectedUsers and getSelectedTags read it.
 */
package com.evnolin.gramwidget.activities.configuration2;

import com.evnolin.gramwidget.activities.configuration.ResultCallback;
import com.evnolin.gramwidget.activities.configuration.TagPickerListener;
import com.evnolin.gramwidget.activities.configuration.TagSelection;
import com.evnolin.gramwidget.activities.configuration.UserSelection;

class SelectionListener implements TagPickerListener, ResultCallback
{
	final InstagramConfigFragment fragment;

	SelectionListener(InstagramConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onTagsSelected(TagSelection selection)
	{
		fragment.tagSelection = selection;

	}

	@Override
	public void onResult(UserSelection selection)
	{
		fragment.userSelection = selection;
	}

}
