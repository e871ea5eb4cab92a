// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): ready colour lists for
// data sets. The colours are this stand-in's own choice.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Pale colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(170, 215, 240), Color.rgb(250, 210, 150), Color.rgb(180, 230, 170),
            Color.rgb(240, 170, 190), Color.rgb(210, 190, 240)
    };

    /** Strong colours. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(220, 50, 50), Color.rgb(240, 160, 20), Color.rgb(40, 160, 70),
            Color.rgb(30, 110, 200), Color.rgb(140, 60, 170)
    };

    /** Android's light holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
