/*
 * Builds the display settings screen: whether and how often network updates run, whether pictures
 * rotate and after what delay, and whether high-quality images are used. onCreateView finds the
 * controls, wires the listeners, applies defaults and, when setWidget asked for a restore, loads
 * the saved widget's values. setWidget must therefore run before the view is created. The host
 * reads the choices through getUpdateDelay, getNetworkType and isHighQualityEnabled.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.adapters.IntervalSpinnerAdapter;
import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

public class ConfigurationFragment extends Fragment
{

	CheckBox networkSwitch = null;
	CheckBox pictureTransSwitch = null;
	CheckBox highQualitySwitch = null;
	Spinner networkSpinner = null;
	SeekBar updateSeeker = null;
	TextView delayText = null;
	Button shareButton = null;
	private CheckedChangeListener checkedListener = null;
	private ShareClickListener shareClickListener = null;
	private boolean restoring = false;
	private int widgetId = 0;
	/**
	 * Transition delay in milliseconds, 10 seconds by default. Restoring a saved widget sets it
	 * with the bar, and SeekBarListener replaces it when the user releases the bar.
	 */
	int delayMillis = 1000 * 10;

	/**
	 * Enabled states are set directly because the check listener fires only when a box actually
	 * changes state, and these boxes may already hold the values being set.
	 */
	private void setupDefaults()
	{
		IntervalSpinnerAdapter adapter = new IntervalSpinnerAdapter();
		networkSpinner.setAdapter(adapter);

		networkSwitch.setChecked(false);
		highQualitySwitch.setChecked(false);
		networkSpinner.setEnabled(false);

		pictureTransSwitch.setChecked(true);
		updateSeeker.setEnabled(true);
		delayText.setEnabled(true);

		if (restoring)
			loadSettings();
	}

	private void loadSettings()
	{
		// Disabled during a restore, so a saved widget's high-quality choice cannot be changed on
		// this screen.
		highQualitySwitch.setEnabled(false);
		long delay = 0;
		StreamSettings widget = WidgetPreferences.loadWidgetConfiguration(widgetId);
		UpdateInterval interval = UpdateInterval.fromMillis((widget.getNetworkDelay()));
		// Checking the network box fires the listener, which enables the spinner before it is
		// moved to the saved interval's position.
		if (interval == UpdateInterval.NEVER)
			networkSwitch.setChecked(false);
		else
		{
			networkSwitch.setChecked(true);
			IntervalSpinnerAdapter adapter = (IntervalSpinnerAdapter) networkSpinner.getAdapter();
			int position = adapter.positionOf(interval);
			networkSpinner.setSelection(position);
		}

		// the seek bar starts at 10 seconds
		delay = widget.getUpdateDelay() - 10000L;
		// Example: a saved 25000 ms gives progress 15000; anything below 10000 ms clamps to 0 and
		// comes back as 10 seconds.
		if (delay < 0)
			delay = 0;

		// -1 means transitions are off, the same value getUpdateDelay returns when the box is
		// unchecked.
		if (widget.getUpdateDelay() == -1)
			pictureTransSwitch.setChecked(false);
		else
		{
			pictureTransSwitch.setChecked(true);
			updateSeeker.setProgress((int) delay);
			// Read back from the bar, which clamps to its 0 to 50000 range: a saved 70000 ms gives
			// progress 50000 and a delay of 60000.
			delayMillis = updateSeeker.getProgress() + 10 * 1000;
		}

		highQualitySwitch.setChecked(WidgetPreferences.loadHighQualitySetting(widgetId));
	}

	/**
	 * Cancelable warning: OK keeps the box checked, while Cancel or cancelling the dialog unchecks
	 * it.
	 */
	final void showHighQualityWarning()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(getResources().getString(R.string.highqwarningtitle));
		builder.setOnCancelListener(new CancelListener(this));
		builder.setPositiveButton("OK", new OkListener(this));
		builder.setNegativeButton("Cancel", new CancelClickListener(this));
		builder.setMessage(getResources().getString(R.string.highqwarning));
		builder.create().show();
	}

	/**
	 * Logs the share tap, then offers the share text through a chooser; any exception from
	 * starting it is swallowed, so a failure shows nothing.
	 */
	public void shareApp()
	{
		AnalyticsTracker.getInstance().sendEvent(AnalyticsEvent.SHARING_CLICKED, 0L);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.sharingtext));
		try
		{
			startActivity(Intent.createChooser(intent, "Share with"));
		} catch (Exception e)
		{
		}
	}

	public void setWidget(int widgetId, boolean loadSettings)
	{

		this.restoring = loadSettings;
		this.widgetId = widgetId;

	}

	/**
	 * Returns milliseconds in the range 10000 to 60000, or -1 when transitions are off.
	 */
	public int getUpdateDelay()
	{
		if (pictureTransSwitch.isChecked())
			return delayMillis;
		else
			return -1;
	}

	/**
	 * An unchecked network box gives NEVER; otherwise the selected spinner item, which must be an
	 * UpdateInterval.
	 */
	public UpdateInterval getNetworkType()
	{
		UpdateInterval interval = UpdateInterval.NEVER;
		if (networkSwitch.isChecked())
			interval = (UpdateInterval) networkSpinner.getAdapter().getItem(networkSpinner.getSelectedItemPosition());

		return interval;
	}

	public boolean isHighQualityEnabled()
	{
		return highQualitySwitch.isChecked();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.fragment_configuration_main, null);
		checkedListener = new CheckedChangeListener(this);
		shareClickListener = new ShareClickListener(this);
		highQualitySwitch = (CheckBox) view.findViewById(R.id.configHighQualityImages);
		pictureTransSwitch = (CheckBox) view.findViewById(R.id.configPictureTranSwitch);
		networkSwitch = (CheckBox) view.findViewById(R.id.configNetworkSwitch);
		networkSpinner = (Spinner) view.findViewById(R.id.widgetNetworkUpdateSpinner);
		updateSeeker = (SeekBar) view.findViewById(R.id.updateTimeSeeker);
		delayText = (TextView) view.findViewById(R.id.choosenDelay);
		shareButton = (Button) view.findViewById(R.id.shareButton);
		shareButton.setOnClickListener(shareClickListener);

		// Max 50000 plus the fixed 10000 offset gives a range of 10 to 60 seconds.
		updateSeeker.setMax(50000);
		updateSeeker.setOnSeekBarChangeListener(new SeekBarListener(this));

		pictureTransSwitch.setOnCheckedChangeListener(checkedListener);
		networkSwitch.setOnCheckedChangeListener(checkedListener);

		// Below API 14 the high-quality header, box and separator are hidden, though a restore can
		// still set the hidden box.
		if (android.os.Build.VERSION.SDK_INT < 14)
		{
			view.findViewById(R.id.configHighQualityHeader).setVisibility(View.GONE);
			view.findViewById(R.id.configHighQualityImages).setVisibility(View.GONE);
			view.findViewById(R.id.horzLinet3).setVisibility(View.GONE);
		}

		setupDefaults();

		// Attached only after setupDefaults, so restoring a saved high-quality value does not open
		// the warning dialog.
		highQualitySwitch.setOnCheckedChangeListener(checkedListener);

		return view;
	}
}
