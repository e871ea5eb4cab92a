// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): the data sets of a chart
// and their bounds (x, and y per axis).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data sets and rescans every entry for the x bounds and the per-axis y bounds on each
 * add or remove made through this class; entries changed directly in a set need notifyDataChanged.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<T> mDataSets;
    private float xMin;
    private float xMax;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];

    public ChartData() {
        this(null);
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
        calcMinMax();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Null when there is no set at that index. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
        calcMinMax();
    }

    public boolean removeDataSet(T dataSet) {
        boolean removed = mDataSets.remove(dataSet);
        calcMinMax();
        return removed;
    }

    @SuppressWarnings("unchecked")
    public void addEntry(Entry entry, int dataSetIndex) {
        // An index with no set drops the entry silently in this stub, whereas the library also
        // logs an error.
        T set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            ((IDataSet<Entry>) set).addEntry(entry);
            calcMinMax();
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    /** Recomputes the bounds after entries were changed in the sets. */
    public void notifyDataChanged() {
        calcMinMax();
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : mDataSets) set.setValueFormatter(formatter);
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /** An axis with no set of its own takes the bounds of the other axis. */
    public float getYMin(YAxis.AxisDependency axis) {
        int i = axis.ordinal();
        return yMin[i] <= yMax[i] ? yMin[i] : yMin[1 - i];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        int i = axis.ordinal();
        return yMin[i] <= yMax[i] ? yMax[i] : yMax[1 - i];
    }

    protected void calcMinMax() {
        xMin = yMin[0] = yMin[1] = Float.MAX_VALUE;
        xMax = yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            int axis = set.getAxisDependency().ordinal();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin[axis] = Math.min(yMin[axis], e.getY());
                yMax[axis] = Math.max(yMax[axis], e.getY());
            }
        }
    }
}
