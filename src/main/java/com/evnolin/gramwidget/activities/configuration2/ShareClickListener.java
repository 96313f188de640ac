/*
 * Starts the configuration fragment's share flow when its share button is clicked; clicks from any
 * other view are ignored.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.view.View;

class ShareClickListener implements View.OnClickListener
{
	final ConfigurationFragment fragment;

	ShareClickListener(ConfigurationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		if (v == fragment.shareButton)
			fragment.shareApp();
	}

}
