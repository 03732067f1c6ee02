package com.belrimex.util;

import java.text.DecimalFormat;

/**
 * Distances for display.
 */
public class AMapUtil {

    /**
     * Metres as text: under 1000 "N米", else kilometres with at most one decimal, "N.N公里".
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        DecimalFormat format = new DecimalFormat("0.#");
        return format.format(lenMeter / 1000.0) + "公里";
    }
}
