/*
 * Bar-chart row of the dashboard chart list. getItemType reports TYPE_BAR_CHART. getView builds a
 * row around a new BarChart only when no view is recycled, then binds this item's data under its
 * TAG.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;

/**
 * Chart list row drawing a monitor's values as bars.
 */
public class BarChartMonitorItem extends ChartMonitorItem {

    public static final String TAG = "BarChartMonitorItem";

    public BarChartMonitorItem(Station station, Monitor monitor, BarData barData, Context context) {
        super(station, monitor, barData, context);
    }

    @Override
    public int getItemType() {
        return TYPE_BAR_CHART;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        // A recycled row is reused only if its tag holds a BarLineChartBase, as buildRow sets it.
        View row = convertView != null ? convertView : buildRow(context, new BarChart(context));
        bindRow(TAG, row);
        return row;
    }
}
