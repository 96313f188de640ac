/*
 * Row click handler that flips its user's id in the owning dialog's selectedIds and then redraws
 * the list.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.view.View;

import com.evnolin.gramwidget.cache.InstagramUser;

class RowToggleListener implements View.OnClickListener
{
	final UserAdapter owner;
	final InstagramUser user;

	RowToggleListener(UserAdapter owner, InstagramUser user)
	{
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void onClick(View v)
	{
		// A missing id is added and a present id is removed, so each tap flips that row's
		// selection.
		if (!owner.dialog.selectedIds.contains(user.getUserId()))
		{
			owner.dialog.selectedIds.add(user.getUserId());

		}
		else if (owner.dialog.selectedIds.contains(user.getUserId()))
		{
			owner.dialog.selectedIds.remove(user.getUserId());
		}

		owner.notifyDataSetChanged();
	}

}
