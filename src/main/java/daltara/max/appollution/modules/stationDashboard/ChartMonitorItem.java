/*
 * Base of a dashboard chart row. A subclass builds its row once with buildRow around its own chart
 * type. bindRow then fills it from the station, monitor and chart data given to the constructor.
 * buildRow puts the title TextView at child 0 and stores the chart as the row's tag, and bindRow
 * relies on exactly that layout to find both. getItemType's two constants let a list tell line
 * rows from bar rows.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;
import daltara.max.appollution.views.Pickers;

/**
 * One row of the dashboard's chart list: the monitor's name and a small chart of its values.
 */
public abstract class ChartMonitorItem {

    static final int TYPE_LINE_CHART = 0;
    /**
     * The value BarChartMonitorItem returns from getItemType.
     */
    static final int TYPE_BAR_CHART = 1;
    private static final int CHART_HEIGHT_DP = 200;
    private static final int Y_LABEL_COUNT = 5;

    public Monitor mMonitor;
    protected Station mStation;
    protected ChartData<?> mChartData;
    protected Context mContext;

    public ChartMonitorItem(Station station, Monitor monitor, ChartData<?> chartData, Context context) {
        mStation = station;
        mMonitor = monitor;
        mChartData = chartData;
        mContext = context;
    }

    public abstract int getItemType();

    public abstract View getView(int position, View convertView, Context context);

    /**
     * A row holding a title above the given chart; the chart is the row's tag.
     */
    protected static View buildRow(Context context, BarLineChartBase chart) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = Pickers.convertToPixels(context, 8);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new TextView(context));
        row.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Pickers.convertToPixels(context, CHART_HEIGHT_DP)));
        // bindRow reads the chart back from this tag instead of searching the row's children.
        row.setTag(chart);
        return row;
    }

    /**
     * Shows the monitor's name and draws mChartData on the row's chart as a small static preview.
     */
    @SuppressWarnings("unchecked")
    protected void bindRow(String ofScreenItem, View row) {
        ((TextView) ((LinearLayout) row).getChildAt(0)).setText(mMonitor.getName() + " " + mMonitor.getUnitsWithBrackets());
        BarLineChartBase chart = (BarLineChartBase) row.getTag();
        // Clearing first drops the data of the row's previous binding, which a recycled row's
        // chart still holds.
        chart.clear();
        ChartUtil.initLineCombinedBarChart(ofScreenItem, chart);
        // Axes are set up from mChartData before it is attached; both Y axes get the monitor's
        // range through updateYAxis.
        ChartUtil.initXAxis(ofScreenItem, chart, new XAxisDatesValueFormatter(mStation, mMonitor), mChartData);
        ChartUtil.initYAxises(ofScreenItem, chart, mChartData, Y_LABEL_COUNT);
        ChartUtil.updateYAxis(ofScreenItem, mMonitor, chart, mChartData, YAxis.AxisDependency.LEFT);
        ChartUtil.updateYAxis(ofScreenItem, mMonitor, chart, mChartData, YAxis.AxisDependency.RIGHT);
        // With no entries the chart is left cleared rather than given an empty data set.
        if (mChartData.getEntryCount() > 0) {
            chart.setData(mChartData);
        }
        ChartUtil.initLegend(chart);
        // Redraws the chart with the new settings and data.
        chart.invalidate();
    }
}
