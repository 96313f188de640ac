/*
 * Refresh intervals in milliseconds with labels, plus a reverse lookup from a millisecond value.
 */
package com.evnolin.gramwidget.widgetoptions;

import com.evnolin.gramwidget.R;

/**
 * Enumeration containing available
 * Widget update intervals, its labels and resources.
 */
public enum UpdateInterval {

    /**
     * -1 marks the no-refresh choice rather than a duration.
     */
    NEVER(-1, R.string.vnever),
    V15MIN(1000 * 60 * 15, R.string.v15min),
    V30MIN(1000 * 60 * 30, R.string.v30min),

    V1HOUR(1000 * 60 * 60, R.string.v60min),
    V2HOUR(1000 * 60 * 60 * 2, R.string.v2hour),
    V4HOUR(1000 * 60 * 60 * 4, R.string.v4hour),
    V8HOUR(1000 * 60 * 60 * 8, R.string.v8hour),
    V12HOUR((1000 * 60 * 60) * 12, R.string.v12hour),
    V16HOUR((1000 * 60 * 60) * 16, R.string.v16hour),

    V24HOUR((1000 * 60 * 60) * 24, R.string.v24hour),
    /**
     * The products use int arithmetic; the largest, 2 days, is 172,800,000, well below the int
     * maximum, before it is widened to long.
     */
    V2DAYS((1000 * 60 * 60 * 24) * 2, R.string.v2days);

    public long intervalMillis;
    public int labelRes;

    private UpdateInterval(long intervalMillis, int labelRes){

        this.intervalMillis = intervalMillis;
        this.labelRes = labelRes;
    }

    /**
     * Matches exactly only: a value between intervals, such as 20 minutes, returns null rather
     * than the nearest entry.
     */
    public static UpdateInterval fromMillis(long intervalMillis){
        for(UpdateInterval interval : UpdateInterval.values()){
            if(intervalMillis == interval.intervalMillis)
                return interval;
        }
        return null;
    }
}
