/*
 * Button colour choices, each pairing a label with a selector drawable and an opacity-shape
 * drawable, looked up by integer key.
 */
package com.evnolin.gramwidget.widgetoptions;

import com.evnolin.gramwidget.R;

/**
 * Enumeration containing Widget button styles,
 * its labels, resources.
 */
public enum ButtonStyle {

    DEFAULT(0, R.string.btnDefault, R.drawable.widgetselectersp,
            R.drawable.opacityshape),

    BLUE(1, R.string.btnBlue, R.drawable.widgetselectersp_blue,
            R.drawable.opacityshape_blue),
    PINK(2, R.string.btnPink, R.drawable.widgetselectersp_lightpink,
            R.drawable.opacityshape_lightpink),
    PURPLE(3, R.string.btnPurple, R.drawable.widgetselectersp_purple,
            R.drawable.opacityshape_purple),
    RED(4, R.string.btnRed, R.drawable.widgetselectersp_red,
            R.drawable.opacityshape_red),
    GREEN(5, R.string.btnGreen, R.drawable.widgetselectersp_green,
            R.drawable.opacityshape_green);

    /**
     * Linear search over the six constants; keys 0 to 5 happen to match declaration order, but
     * lookup still goes by key, and any other value, such as -1 or 6, yields DEFAULT.
     */
    public static ButtonStyle fromKey(int key){
        for(ButtonStyle btnStyle : ButtonStyle.values()){
            if(key == btnStyle.key)
                return btnStyle;
        }
        return DEFAULT;
    }

    /**
     * selectorRes and opacityRes are the two drawables of one style, kept together so that a
     * single key selects both.
     */
    public int labelRes,selectorRes, key, opacityRes;

    private ButtonStyle(int key, int labelRes, int selectorRes,
                        int opacityRes) {
        this.labelRes = labelRes;
        this.key = key;
        this.selectorRes = selectorRes;
        this.opacityRes = opacityRes;
    }

}
