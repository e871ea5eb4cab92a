/*
 * A chart list row that shows a LineChart. It creates a new LineChart and passes it to the
 * inherited buildRow only when there is no recycled view. It then binds the row with bindRow under
 * its tag, and reports the line view type to the adapter.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;

/**
 * Chart list row drawing a monitor's values as lines.
 */
public class LineChartMonitorItem extends ChartMonitorItem {

    public static final String TAG = "LineChartMonitorItem";

    public LineChartMonitorItem(Station station, Monitor monitor, LineData lineData, Context context) {
        super(station, monitor, lineData, context);
    }

    @Override
    public int getItemType() {
        return TYPE_LINE_CHART;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        // A recycled row is reused as it is; the adapter passes only rows of the same view type,
        // so that row already holds a LineChart.
        View row = convertView != null ? convertView : buildRow(context, new LineChart(context));
        bindRow(TAG, row);
        return row;
    }
}
