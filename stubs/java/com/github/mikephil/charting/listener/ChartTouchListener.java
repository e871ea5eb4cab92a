// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): holds the kinds of
// gesture a chart reports to its OnChartGestureListener.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
