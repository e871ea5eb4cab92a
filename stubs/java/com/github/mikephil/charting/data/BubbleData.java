// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): bubble data sets (kept,
// not drawn by these charts).
package com.github.mikephil.charting.data;

public class BubbleData extends ChartData<BubbleDataSet> {

    public BubbleData() {
        super();
    }
}
