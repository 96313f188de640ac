/*
 * Finds the child views of one user row by id once, when the holder is built from the row view,
 * and keeps them with the adapter that made it. A recycled row can then be bound again without
 * another search.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnolin.gramwidget.R;

class ViewHolder
{
	ImageView userImage;
	TextView usernameView;
	TextView bioView;
	ProgressBar progressBar;
	CheckBox selectedCheckBox;
	final UserAdapter adapter;

	public ViewHolder(UserAdapter adapter, View convertView)
	{
		this.adapter = adapter;
		userImage = (ImageView) convertView.findViewById(R.id.userImageView);
		usernameView = (TextView) convertView.findViewById(R.id.usernameTextView);
		bioView = (TextView) convertView.findViewById(R.id.bioTextView);
		progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		selectedCheckBox = (CheckBox) convertView.findViewById(R.id.selectedUsersCheckBox);

	}
}
