/*
 * Tells the configuration fragment's boxes apart by identity. Checking high quality opens the
 * warning. The network box enables the interval spinner, and the transition box enables the delay
 * bar and its label.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{

	final ConfigurationFragment fragment;

	CheckedChangeListener(ConfigurationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		if (buttonView == fragment.highQualitySwitch)
		{
			// Only checking shows the warning; unchecking, including the reset done by the cancel
			// handlers, does nothing here.
			if (isChecked)
				fragment.showHighQualityWarning();
		} else if (buttonView == fragment.networkSwitch)
			fragment.networkSpinner.setEnabled(isChecked);
		else if (buttonView == fragment.pictureTransSwitch)
		{
			fragment.updateSeeker.setEnabled(isChecked);
			fragment.delayText.setEnabled(isChecked);
		}

	}

}
