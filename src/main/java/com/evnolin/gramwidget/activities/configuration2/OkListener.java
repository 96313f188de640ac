/*
 * Positive button of the high-quality warning: it only dismisses the dialog, so the box stays
 * checked and the option is kept.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.content.DialogInterface;

class OkListener implements DialogInterface.OnClickListener
{
	final ConfigurationFragment fragment;

	OkListener(ConfigurationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which)
	{
		dialog.dismiss();
	}

}
