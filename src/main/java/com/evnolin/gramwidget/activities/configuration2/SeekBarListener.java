/*
 * Shows the transition delay as the bar moves and stores it in the fragment when the bar is
 * released. Example: progress 15000 shows "25 seconds" and stores 25000 ms; integer division drops
 * partial seconds.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.widget.SeekBar;

import java.util.Locale;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final ConfigurationFragment fragment;

	SeekBarListener(ConfigurationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Locale.ENGLISH keeps the number's format the same whatever the device locale.
		String text = String.format(Locale.ENGLISH, "%d seconds", (progress + 10000) / 1000);
		fragment.delayText.setText(text);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Taken on release; the label follows the drag.
		fragment.delayMillis = seekBar.getProgress() + 10 * 1000;

	}

}
