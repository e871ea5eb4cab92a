// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): pie data (kept, not drawn
// by these charts).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class PieData extends ChartData<IDataSet<? extends Entry>> {

    public PieData() {
        super();
    }
}
