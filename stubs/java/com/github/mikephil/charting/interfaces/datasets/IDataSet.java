// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): what ChartData and the
// charts need of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    boolean addEntry(T entry);

    YAxis.AxisDependency getAxisDependency();

    void setValueTextColor(int color);

    void setValueFormatter(IValueFormatter formatter);
}
