/*
 * Handles the config fragment's login and picker buttons. Login opens the client's login dialog.
 * The picker button needs an access token, or it shows a toast; with one it opens the user or tag
 * picker for the current stream type, which reports back through the fragment's SelectionListener.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;
import android.widget.Toast;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.activities.configuration.UserPickerDialog;
import com.evnolin.gramwidget.logic.GramWidgetApplication;
import com.evnolin.gramwidget.widgetoptions.StreamType;

class LoginClickListener implements View.OnClickListener
{
	final InstagramConfigFragment fragment;

	LoginClickListener(InstagramConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		if (v == fragment.pickUsersButton)
		{
			if (fragment.loginManager.hasAccessToken())
			{
				// Other stream types open no picker; applyStreamType hides the button for them.
				if (fragment.streamType == StreamType.USERS_STREAM)
				{
					UserPickerDialog pickerDialog = new UserPickerDialog();
					pickerDialog.setListener(fragment.loginCallback);
					// This session's earlier selection is restored first, then names from a saved
					// users widget are given as the initial set.
					if (fragment.userSelection != null)
						pickerDialog.restoreState(fragment.userSelection);

					if (fragment.hasSavedWidget && fragment.savedWidget.getType() == StreamType.USERS_STREAM)
						pickerDialog.setInitialNames(fragment.savedWidget.getUsers());

					pickerDialog.show(fragment.getActivity().getSupportFragmentManager(), UserPickerDialog.class
							.getName());
				}
				else if (fragment.streamType == StreamType.TAGS_STREAM)
				{
					TagPickerDialog tagPicker = new TagPickerDialog();
					tagPicker.setListener(fragment.loginCallback);
					// For tags a saved tags widget takes precedence: its list is used and a
					// selection made this session is not applied.
					if (fragment.hasSavedWidget && fragment.savedWidget.getType() == StreamType.TAGS_STREAM)
						tagPicker.setSelectedTags(fragment.savedWidget.getUsers());
					else if (fragment.tagSelection != null)
						tagPicker.applySelection(fragment.tagSelection);

					tagPicker.show(fragment.getActivity().getSupportFragmentManager(), TagPickerDialog.class.getName());
				}

			}
			else
			{
				Toast.makeText(GramWidgetApplication.getContext(),
						fragment.getResources().getString(R.string.pleaseloginfirst), Toast.LENGTH_LONG).show();
			}

		}
		else if (v == fragment.loginButton)
			fragment.loginManager.showLoginDialog(fragment.getActivity());

	}

}
