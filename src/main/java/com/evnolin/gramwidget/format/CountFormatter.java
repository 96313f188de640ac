/*
 * Shortens counts above 10999 to whole thousands, truncated: 12345 becomes "12K", while 10999
 * stays "10999".
 */
package com.evnolin.gramwidget.format;

import java.util.Locale;

public class CountFormatter {
    public static String formatCount(int input) {
        String output = String.valueOf(input);
        int rest = input / 1000;
        if (rest > 10){
            output = String.format(Locale.ENGLISH, "%dK", rest);
        }
        return output;
    }
}
