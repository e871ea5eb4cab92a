// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): candle data sets (kept,
// not drawn by these charts).
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {

    public CandleData() {
        super();
    }
}
