// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): scatter data sets (kept,
// not drawn by these charts).
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData() {
        super();
    }
}
