// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): the area of a chart where
// its data is drawn, in pixels; handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
