// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): the element type of
// LineData.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
