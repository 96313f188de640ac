package com.evnolin.gramwidget.activities;

import android.widget.SeekBar;

import java.util.Locale;

class DurationSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final WidgetConfigurationActivity activity;

    DurationSeekListener(WidgetConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar starts at 10 seconds. Progress 5500 shows (5500 + 10000) / 1000 = 15 seconds,
        // because integer division drops the remainder.
        String format = String.format(Locale.ENGLISH, "%d seconds", (progress + 10000) / 1000);
        activity.delayText.setText(format);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    /**
     * updateTime changes when a drag ends; restoring a saved widget sets it with the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Holds the same sum as the label, without the division. Progress 5500 gives 15500.
        activity.updateTime = 10000 + seekBar.getProgress();
    }

}
