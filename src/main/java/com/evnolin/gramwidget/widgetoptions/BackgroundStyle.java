/*
 * Lists the widget background choices, each with a numeric key, a label string and a drawable, and
 * maps keys back to constants.
 */
package com.evnolin.gramwidget.widgetoptions;

import com.evnolin.gramwidget.R;

public enum BackgroundStyle {

    DEFAULT(0, R.string.bkgDefault, R.drawable.widget3d2),
    BLACK(8, R.string.bkgBlack, R.drawable.widget3d2_black),
    TRANSPERENT(7, R.string.bkgTrans, R.drawable.widget3d2_transparent),
    LIGHT_BLUE(1, R.string.bkgLightBlue, R.drawable.widget3d2_lightblue),
    LIGHT_GREEN(2, R.string.bkgLightGreen, R.drawable.widget3d2_lightgreen),
    LIGHT_PINK(3, R.string.bkgLightPink, R.drawable.widget3d2_lightpink),
    LIGHT_PURPLE(4, R.string.bkgLightPurple,R.drawable.widget3d2_lightpurple),
    LIGHT_YELLOW(5, R.string.bkgLightLightYellow, R.drawable.widget3d2_lightyellow),
    NRWHITE(9, R.string.bkgNonRoundWhite, R.drawable.widget3dnonround),
    NONE(10, R.string.bkgNone, R.drawable.widget3clear),
    RED(6, R.string.bkgRed, R.drawable.widget3d2_red);

    /**
     * Looks up by key, not by ordinal, because keys do not follow declaration order: fromKey(7)
     * returns TRANSPERENT, and an unknown key such as 42 falls back to DEFAULT.
     */
    public static BackgroundStyle fromKey(int key){
        for(BackgroundStyle bkgStyle : BackgroundStyle.values()){
            if(key == bkgStyle.key)
                return bkgStyle;
        }
        return DEFAULT;
    }

    public int labelRes;
    /**
     * Keys run from 0 through 10, each used once.
     */
    public int key;
    public int drawableRes;

    private BackgroundStyle(int key, int labelRes, int drawable){
        this.key = key;
        this.labelRes = labelRes;
        this.drawableRes = drawable;
    }
}
