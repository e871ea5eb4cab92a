// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): a bubble data set (kept,
// not drawn by these charts).
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    private float highlightCircleWidth = 2.5f;

    public BubbleDataSet(List<BubbleEntry> values, String label) {
        super(values, label);
    }

    public void setHighlightCircleWidth(float width) {
        highlightCircleWidth = width;
    }
}
