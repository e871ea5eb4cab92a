// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): a scatter data set (kept,
// not drawn by these charts).
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {

    private float scatterShapeSize = 15f;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setScatterShapeSize(float size) {
        scatterShapeSize = size;
    }
}
