/*
 * Turns seek bar progress into a delay with a fixed 10000 ms offset, shows it in whole seconds
 * while the bar moves, and stores it on the owning DayDreamConfigurator only when the drag ends.
 */
package com.evnolin.gramwidget.activities;

import android.widget.SeekBar;

import java.util.Locale;

class DelayChangeListener implements SeekBar.OnSeekBarChangeListener {

    final DayDreamConfigurator owner;

    DelayChangeListener(DayDreamConfigurator dayDreamConfigurator){
        this.owner = dayDreamConfigurator;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Integer division drops the fraction, so progress 2500 becomes (2500 + 10000) / 1000 = 12
        // seconds.
        String text = String.format(Locale.ENGLISH, "%d seconds", ((i + 10000) / 1000));
        this.owner.delayText.setText(text);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The delay is stored when the drag ends; onCreate sets it with the saved progress.
        this.owner.transitionMillis = seekBar.getProgress() + 10000;
    }
}
