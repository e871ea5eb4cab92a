// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): a candle data set (kept,
// not drawn by these charts).
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }
}
