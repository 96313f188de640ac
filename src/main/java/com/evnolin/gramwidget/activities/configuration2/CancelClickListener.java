/*
 * Negative button of the high-quality warning: it unchecks the fragment's high-quality box and
 * cancels the dialog, so declining turns the option off again.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final ConfigurationFragment fragment;

	CancelClickListener(ConfigurationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.highQualitySwitch.setChecked(false);
		dialog.cancel();
	}

}
