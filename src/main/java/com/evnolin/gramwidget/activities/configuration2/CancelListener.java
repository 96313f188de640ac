/*
 * Runs when the high-quality warning is cancelled, for example with the back button, and unchecks
 * the box so the option stays off.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener
{
	final ConfigurationFragment fragment;

	CancelListener(ConfigurationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		fragment.highQualitySwitch.setChecked(false);
		dialog.cancel();
	}
}
