/*
 * Configures MPAndroidChart charts that show a monitor's pollutant readings, and builds line and
 * bar data sets from a Monitor's value list. Static helpers take a screen key string that selects
 * between static monitor list item charts and interactive charts, and between X label counts and Y
 * bounds. The data builders use each reading's index in the monitor list as its X value, so the X
 * axis formatters index their date lists the same way. For pollutants 51 and 37, each point shows
 * the sum of that calendar day's valid readings. setMyData shows the order the helpers need:
 * configure the axes, set the data, then configure the legend, which reads the chart's data.
 */
package daltara.max.appollution.utils.chart;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.testing.PollutantName;
import daltara.max.appollution.utils.testing.PollutantNameBase;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ChartUtil {
    public void checkingStaticExtendsOverride() {
        PollutantNameBase.getStaticPolNameByPolId(15);
        new PollutantNameBase().getPolNameByPolId(15);
        PollutantName.getStaticPolNameByPolId(15);
        PollutantName.getPollutantName();
    }


    /**
     * The two monitor list item keys give a fixed chart with no touch, drag or zoom. Every other
     * key gives an interactive, animated chart. The max visible value count is the entry count
     * above which the library stops drawing value labels: 15 on list items, 25 on "FragmentMap",
     * and 50 elsewhere.
     */
    public static void initLineCombinedBarChart(String ofScreenItem, BarLineChartBase chart) {
        chart.setLogEnabled(false);
        chart.getDescription().setText("");
        chart.setNoDataText("No data found for the chart.");
        chart.setDrawGridBackground(true);
        switch (ofScreenItem) {
            case "BarChartMonitorItem":
            case "LineChartMonitorItem":
                chart.setTouchEnabled(false);
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);
                chart.setPinchZoom(false);
                chart.setMaxVisibleValueCount(15);
                break;
            default:
                chart.setTouchEnabled(true);
                chart.setDragEnabled(true);
                chart.setDragDecelerationFrictionCoef(0.5f);
                chart.setScaleEnabled(true);
                chart.setPinchZoom(true);
                chart.animateX(500, Easing.EasingOption.EaseInOutQuart);
                chart.setMaxVisibleValueCount(ofScreenItem.equals("FragmentMap") ? 25 : 50);
                break;
        }
        chart.setDrawBorders(true);
        chart.setBorderWidth(1f);
        chart.setHighlightPerTapEnabled(true);
        chart.setHighlightPerDragEnabled(true);

        // Later entries in the draw order are drawn on top, so bars sit behind lines and scatter
        // points on a combined chart.
        if (chart instanceof CombinedChart)
            ((CombinedChart) chart).setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.BAR,
                    CombinedChart.DrawOrder.BUBBLE,
                    CombinedChart.DrawOrder.CANDLE,
                    CombinedChart.DrawOrder.LINE,
                    CombinedChart.DrawOrder.SCATTER
            });

    }


    /**
     * Unboxes the id, then picks DeepSkyBlue for the listed pollutant ids and Green for all
     * others. The colour is returned as resource text, and callers pass it to Color.parseColor.
     */
    public static String getColorForDatasetChart(Integer pollutantId) {
        switch (pollutantId) {
            case 37:
            case 51:
            case 53:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 73:
            case 74:
            case 75:
            case 76:
                return ApplicationMy.getAppContext().getResources().getString(R.color.DeepSkyBlue);

            default:
                return ApplicationMy.getAppContext().getResources().getString(R.color.Green);
        }
    }

    /**
     * Granularity 1 keeps labels on whole X values, which are indices into the formatter's date
     * list. Labels are not forced, so the library may place fewer labels than the count set here.
     */
    public static void initXAxis(String ofScreenItem, Chart chart, XAxisDatesValueFormatter formatter, ChartData chartData) {
        XAxis xAxis = chart.getXAxis();

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(80f);
        xAxis.setDrawLabels(true);
        xAxis.setSpaceMin(0f);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularityEnabled(true);

        xAxis.setValueFormatter(formatter);

        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.GRAY);

        switch (ofScreenItem) {
            case "FragmentMap":
                // One label per four dates; for example, 48 dates give 12 labels. Fewer than four
                // dates give a count of 0.
                xAxis.setLabelCount(formatter.getXAxisDateTimeList().size() / 4, false);
                break;
            case "BarChartMonitorItem":
            case "LineChartMonitorItem":
                // Caps the count at 6; for example, 10 dates give 6 labels and 4 dates give 4. The
                // flatter 30° rotation replaces the 80° set above.
                int xLabelCount = formatter.getXAxisDateTimeList().size() > 6 ? 6 : formatter.getXAxisDateTimeList().size();
                xAxis.setLabelRotationAngle(30f);
                xAxis.setLabelCount(xLabelCount, false);
                break;
            default:
                // Case groups share one scope, so this reuses the variable declared above. The
                // capped count (at most 24) is used only when chartData has no data sets;
                // otherwise the first data set's entry count wins, even past 24.
                xLabelCount = formatter.getXAxisDateTimeList().size() > 24 ? 24 : formatter.getXAxisDateTimeList().size();
                xAxis.setLabelCount(chartData.getDataSetCount() > 0 ? chartData.getDataSetByIndex(0).getEntryCount() : xLabelCount, false);
                break;
        }

    }


    /**
     * A null count becomes 10. The helpers configure the chart's own axis objects in place and
     * hand the same objects back, so the reassigned locals change nothing further.
     */
    public static void initYAxises(String ofScreenItem, BarLineChartBase chart, ChartData chartData, @Nullable Integer yLabelCount) {
        if (yLabelCount == null) yLabelCount = 10;
        YAxis yAxisLeft = chart.getAxisLeft();
        YAxis yAxisRight = chart.getAxisRight();
        yAxisLeft = initYLeftAxis(ofScreenItem, yAxisLeft, chartData, yLabelCount);
        yAxisRight = initYRightAxis(ofScreenItem, yAxisRight, chartData, yLabelCount);
    }


    private static YAxis initYLeftAxis(String ofScreenItem, YAxis yAxis, ChartData chartData, @NotNull Integer yLabelCount) {

        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawZeroLine(true);

        yAxis.setGridColor(Color.GRAY);

        // Labels are forced to exactly yLabelCount evenly spaced values only when there are two or
        // more data sets. With exactly one set, the text is tinted green; with none, the colour is
        // left as it was.
        yAxis.setLabelCount(yLabelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1)
            yAxis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        yAxis.setTextSize(12f);
        return yAxis;
    }


    /**
     * Mirrors the left axis settings but draws no grid or zero line, so only the left axis grid
     * appears behind the data.
     */
    private static YAxis initYRightAxis(String ofScreenItem, YAxis yAxis, ChartData chartData, @NotNull Integer yLabelCount) {

        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);

        yAxis.setGridColor(Color.GRAY);
        yAxis.setLabelCount(yLabelCount, chartData.getDataSetCount() >= 2);
        if (chartData.getDataSetCount() == 1) {
            yAxis.setTextColor(ApplicationMy.getAppContext().getResources().getColor(R.color.Green));
        }
        yAxis.setTextSize(12f);
        return yAxis;
    }

    /**
     * Applies the pollutant specific bounds to the Y axis of the given dependency.
     */
    public static void updateYAxis(String ofScreenItem, Monitor monitor, BarLineChartBase chart, ChartData chartData, YAxis.AxisDependency axisDependency) {

        // chartData is not read; the axis for the given side gets the pollutant rules with the
        // caller's screen key.
        YAxis yAxis = chart.getAxis(axisDependency);
        updateYAxis(ofScreenItem, monitor, yAxis);
    }

    /**
     * Applies the pollutant specific bounds to a line chart axis;
     * the left axis is left untouched when there are two or more data sets.
     */
    protected static void updateYAxis(Monitor monitor, LineChart chart, ChartData chartData, YAxis.AxisDependency axisDependency) {
        // With two or more data sets, the left axis keeps the labels forced in initYLeftAxis and
        // gets no pollutant bounds. The right axis, or either axis with one set, is always
        // updated.
        if (chartData.getDataSetCount() >= 2 && axisDependency == YAxis.AxisDependency.LEFT) return;
        YAxis yAxis = chart.getAxis(axisDependency);
        updateYAxis(FragmentMonitorChart.TAG, monitor, yAxis);
    }

    /**
     * Applies the pollutant specific bounds to a combined chart axis.
     */
    protected static CombinedChart updateYAxis(Monitor monitor, CombinedChart chart, ChartData chartData, YAxis.AxisDependency axisDependency) {
        // Always uses FragmentMonitorChart.TAG as the screen key and returns the same chart for
        // chaining.
        YAxis yAxis = chart.getAxis(axisDependency);

        String ofScreenItem = FragmentMonitorChart.TAG;
        updateYAxis(ofScreenItem, monitor, yAxis);

        return chart;
    }

    /**
     * Sets bounds by pollutant id, with one branch per id group and a minimum of 0 for any id not
     * listed. Bounds set here stay on the axis object until reset, so reusing an axis for another
     * monitor can carry over earlier bounds; for example, id 48 after id 36 keeps 900 to 1100.
     */
    public static YAxis updateYAxis(String ofScreenItem, Monitor monitor, YAxis yAxis) {

        if (monitor.getPollutantId().intValue() == 51) {
            yAxis.setAxisMinimum(0f);
        } else if (monitor.getPollutantId().intValue() == 37) {
            boolean isInverted;
            // The build flavor decides the direction: the axis is inverted in every flavor except
            // "IsraelMeteo".
            switch (BuildConfig.FLAVOR) {
                case "IsraelMeteo":
                    isInverted = false;
                    break;
                default:
                    isInverted = true;
                    break;
            }
            yAxis.setInverted(isInverted);
            yAxis.setAxisMinimum(0f);
        } else if (monitor.getPollutantId().intValue() == 73 || monitor.getPollutantId().intValue() == 76 || monitor.getPollutantId().intValue() == 65) {
            // A fixed 0 to 5 range with 6 forced labels gives ticks at 0, 1, 2, 3, 4 and 5.
            yAxis.setAxisMaximum(5f);
            yAxis.setAxisMinimum(0f);
            yAxis.setLabelCount(6, true);
        } else if (monitor.getPollutantId().intValue() == 58)
            yAxis.setAxisMinimum(0f);
        else if (monitor.getPollutantId().intValue() == 19)
            yAxis.setAxisMinimum(0f);
        else if (monitor.getPollutantId().intValue() == 48) {
            // bounds are left to the chart
        } else if (monitor.getPollutantId().intValue() == 36) {
            yAxis.setAxisMaximum(1100f);
            yAxis.setAxisMinimum(900f);
        } else if (monitor.getPollutantId().intValue() == 18) {
            // On "FragmentMap", id 18 keeps automatic bounds; every other screen fixes it to 0 to
            // 100.
            switch (ofScreenItem) {
                case "FragmentMap":
                    break;
                default:
                    yAxis.setAxisMaximum(100f);
                    yAxis.setAxisMinimum(0f);
                    break;
            }

        } else if (monitor.getPollutantId().intValue() == 15)
            yAxis.setDrawZeroLine(true);
        else if (monitor.getPollutantId().intValue() == 20) {
            // Fixes the range to 0 to 360 regardless of the data.
            yAxis.setAxisMaximum(360f);
            yAxis.setAxisMinimum(0f);
        } else
            yAxis.setAxisMinimum(0f);
        return yAxis;
    }


    /**
     * Call after setData: the legend is hidden when the chart has no data or a single data set,
     * and otherwise shown centred below the plot, outside it, in one horizontal row.
     */
    public static void initLegend(BarLineChartBase chart) {
        Legend legend = chart.getLegend();
        if ((chart.getData() == null || chart.getData().getDataSetCount() <= 1)) {
            legend.setEnabled(false);
            return;
        }
        legend.setEnabled(true);
        legend.setFormSize(13f); // set the size of the legend forms/shapes
        legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setDrawInside(false);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setTextSize(13f); // set the size of the legend text
    }


//    ------------------------------------------ chart view --------------------------------------------------

    private LineData generateLineData(@Nullable Boolean withNaNs, @NonNull Monitor... monitors) {

        // A null flag counts as true. When it is true, invalid readings are skipped; when false,
        // they are plotted with their stored value.
        withNaNs = withNaNs == null ? true : withNaNs;
        LineData lineData = new LineData();

        for (Monitor monitor : monitors) {

            LineDataSet otherPollutantLineDataSet;
            // Pollutant 51 takes the daily sum path, which also replaces the colour with orange;
            // all others take one point per reading.
            if (monitor.getPollutantId().intValue() == 51) {
                otherPollutantLineDataSet = buildLineDataSetAccumulative(monitor, withNaNs, getColorForDatasetChart(monitor.getPollutantId()), null);
            } else {
                otherPollutantLineDataSet = buildLineDataSet(monitor, withNaNs, getColorForDatasetChart(monitor.getPollutantId()), null);
            }
            otherPollutantLineDataSet.setValueFormatter(new NumberValueFormatter(1));
            lineData.addDataSet(otherPollutantLineDataSet);
        }

        return lineData;
    }


    /**
     * Each kept reading becomes an Entry whose X is its index in the full monitor list, not in the
     * kept list. For example, with readings [valid, invalid, valid] and withNaNs true, the entries
     * sit at X 0 and 2, leaving a gap. The label is the monitor name only when index 0 is kept; if
     * the first reading is skipped, the label stays empty. axisDependency is not read.
     */
    public LineDataSet buildLineDataSet(Monitor monitorFromGroup, Boolean withNaNs, String colorFormatted, YAxis.AxisDependency axisDependency) {

        withNaNs = (withNaNs == null) ? true : withNaNs;
        String label = "";
        ArrayList<Entry> values = new ArrayList<Entry>();
        List<MonitorValue> monitorValues = monitorFromGroup.getMonitorValuesList();
        for (int i = 0, size = monitorValues.size(); i < size; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (!monitorValue.isValid() && withNaNs) {
                continue;
            } else {
                if (i == 0 && label.equals(""))
                    label = monitorFromGroup.getName();
                values.add(new Entry(i, monitorValue.getValue().floatValue()));
            }
        }

        LineDataSet set1 = new LineDataSet(values, label);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
        // colorFormatted must be a colour string it accepts.
        set1.setColor(Color.parseColor(colorFormatted));
        set1.setCircleColor(Color.parseColor(colorFormatted));

        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setLineWidth(3f);
        set1.setValueTextSize(10f);
        set1.setFillAlpha(165);
        set1.setValueTextColor(Color.parseColor(colorFormatted));
        set1.setDrawFilled(false);

        // Value labels are drawn only when at least one entry was kept.
        set1.setDrawValues(set1.getEntryCount() > 0);
        return set1;
    }

    public LineDataSet buildLineDataSetAccumulative(Monitor monitorFromGroup, Boolean withNaNs, String colorFormatted, YAxis.AxisDependency axisDependency) {

        withNaNs = (withNaNs == null) ? true : withNaNs;
        boolean forAccumulativeChartMonitor = false;
        // For pollutants 51 and 37, the passed colour is replaced with orange, and each point's Y
        // becomes its day's total.
        if (monitorFromGroup.getPollutantId().intValue() == 51 || monitorFromGroup.getPollutantId().intValue() == 37) {
            forAccumulativeChartMonitor = true;
            colorFormatted = ApplicationMy.getAppContext().getString(R.color.Orange);
        }
        String label = "";
        ArrayList<Entry> values = new ArrayList<Entry>();
        List<MonitorValue> monitorValues = monitorFromGroup.getMonitorValuesList();
        // Groups the valid values by day number from DateUtils.getDaysFromEpoch, so the daily sums
        // below leave invalid readings out; a day with none has an empty list.
        Map<Integer, List<MonitorValue>> sumOfDayValuesMap = new HashMap<>();
        // The map gets a key for every day that has any reading, even one with only invalid
        // readings. Its list is then empty and sums to 0, so the lookups below never get null.
        Calendar cal = Calendar.getInstance();
        for (MonitorValue mv : monitorValues) {
            cal.setTime(mv.getDate());
            Integer dayId = DateUtils.getDaysFromEpoch(cal);
            if (sumOfDayValuesMap.get(dayId) == null)
                sumOfDayValuesMap.put(dayId, new ArrayList<MonitorValue>());
            if (mv.isValid())
                sumOfDayValuesMap.get(dayId).add(mv);
        }

        for (int i = 0, size = monitorValues.size(); i < size; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (!monitorValue.isValid() && withNaNs) {
                continue;
            } else {
                if (i == 0 && label.equals(""))
                    label = monitorFromGroup.getName();

                // Every reading of a day gets that day's total, so a day plots as a flat run. For
                // example, readings 1 and 2 valid plus 4 invalid on one day give Y 3 for each of
                // that day's points that are kept.
                if (forAccumulativeChartMonitor) {
                    cal.setTime(monitorValue.getDate());
                    Integer dayId = DateUtils.getDaysFromEpoch(cal);
                    BarEntry accumulativeValueB = new BarEntry(i, getAccumulativeValue(sumOfDayValuesMap.get(dayId)).floatValue());
                    // For pollutant 51, the day's total is multiplied by 3; the day total of 3
                    // above is plotted as 9.
                    if (monitorFromGroup.getPollutantId().intValue() == 51) {
                        accumulativeValueB.setX(i);
                        accumulativeValueB.setY(accumulativeValueB.getY() * 3);
                    }
                    values.add(accumulativeValueB);

                } else {
                    values.add(new BarEntry(i, monitorValue.getValue().floatValue()));
                }
            }
        }

        List<BarEntry> accumulativeValuesList = new ArrayList<>();
        if (monitorFromGroup.getPollutantId().intValue() == 51) {
            int position = 0;
            for (Integer monitorValuesListKey : sumOfDayValuesMap.keySet()) {
                accumulativeValuesList.add(new BarEntry(position, getAccumulativeValue(sumOfDayValuesMap.get(monitorValuesListKey)).floatValue()));
                position++;
            }
        }

        // The entries are BarEntry objects, which are Entries, so a LineDataSet can hold them.
        LineDataSet set1 = new LineDataSet(values, label);
        set1.setColor(Color.parseColor(colorFormatted));
        set1.setCircleColor(Color.parseColor(colorFormatted));
        // Daily totals are drawn as a line without circles; the per reading series keeps small
        // circles of radius 2.
        if (forAccumulativeChartMonitor) {
            set1.setDrawCircles(false);
            set1.setCircleColor(Color.parseColor(colorFormatted));
        } else {
            set1.setCircleRadius(2f);
        }
        set1.setDrawCircleHole(false);
        set1.setLineWidth(3f);
        set1.setValueTextSize(10f);
        set1.setFillAlpha(165);
        set1.setValueTextColor(Color.parseColor(colorFormatted));
        set1.setDrawFilled(false);

        set1.setDrawValues(set1.getEntryCount() > 0);
        return set1;
    }


    private BarData generateBarData(@Nullable Boolean withNaNs, @NonNull Monitor... monitors) {

        // Each monitor becomes one bar set: orange by default, DeepSkyBlue for pollutant 37.
        withNaNs = withNaNs == null ? true : withNaNs;
        BarData barData = new BarData();

        for (Monitor monitor : monitors) {

            String colorOfBars = ApplicationMy.getAppContext().getString(R.color.Orange);
            if (monitor.getPollutantId().equals(37))
                colorOfBars = ApplicationMy.getAppContext().getString(R.color.DeepSkyBlue);
            BarDataSet otherPollutantBarDataSet = buildBarDataSet(monitor, withNaNs, colorOfBars, null);
            barData.addDataSet(otherPollutantBarDataSet);
        }
        // A bar width of 1 X unit matches the spacing of consecutive indices, so adjacent bars
        // touch.
        barData.setBarWidth(1f);

        return barData;
    }


    /**
     * Uses the same day grouping and index-as-X rules as buildLineDataSetAccumulative. The
     * differences are that the passed colour is always kept and pollutant 51's totals are not
     * multiplied by 3. axisDependency is not read.
     */
    public BarDataSet buildBarDataSet(Monitor monitorFromGroup, Boolean withNaNs, String colorFormatted, YAxis.AxisDependency axisDependency) {

        withNaNs = (withNaNs == null) ? true : withNaNs;

        boolean forAccumulativeChartMonitor = false;
        if (monitorFromGroup.getPollutantId().intValue() == 51 || monitorFromGroup.getPollutantId().intValue() == 37) {
            forAccumulativeChartMonitor = true;
        }
        String label = "";
        ArrayList<BarEntry> values = new ArrayList<>();
        List<MonitorValue> monitorValues = monitorFromGroup.getMonitorValuesList();
        // Every day that has a reading gets a key, valid or not, so the totals below always find a
        // list.
        Map<Integer, List<MonitorValue>> sumOfDayValuesMap = new HashMap<>();
        Calendar cal = Calendar.getInstance();
        for (MonitorValue mv : monitorValues) {
            cal.setTime(mv.getDate());
            Integer dayId = DateUtils.getDaysFromEpoch(cal);
            if (sumOfDayValuesMap.get(dayId) == null)
                sumOfDayValuesMap.put(dayId, new ArrayList<MonitorValue>());
            if (mv.isValid())
                sumOfDayValuesMap.get(dayId).add(mv);
        }

        for (int i = 0, size = monitorValues.size(); i < size; i++) {
            MonitorValue monitorValue = monitorValues.get(i);

            if (!monitorValue.isValid() && withNaNs) {
                continue;
            } else {
                if (i == 0 && label.equals(""))
                    label = monitorFromGroup.getName();

                if (forAccumulativeChartMonitor) {
                    cal.setTime(monitorValue.getDate());
                    Integer dayId = DateUtils.getDaysFromEpoch(cal);
                    values.add(new BarEntry(i, getAccumulativeValue(sumOfDayValuesMap.get(dayId)).floatValue()));
                } else {
                    values.add(new BarEntry(i, monitorValue.getValue().floatValue()));
                }
            }
        }

        BarDataSet set1 = new BarDataSet(values, label);
        int color = Color.parseColor(colorFormatted);
        set1.setColor(color);
        set1.setValueTextColor(color);
        set1.setValueTextSize(10f);
        set1.setDrawValues(set1.getEntryCount() > 0);
        set1.setBarBorderWidth(0);
        return set1;
    }

    /**
     * Adds up the readings' values as floats; an empty list gives 0. The list must not be null,
     * which holds for the day map lists built above.
     */
    public static Float getAccumulativeValue(List<MonitorValue> mvList) {
        float sumOfDay = 0;
        for (MonitorValue mv : mvList) {
            sumOfDay += mv.getValue();
        }

        return sumOfDay;
    }

    /**
     * Builds 24 points at X 0 to 23 with random Y from 15 up to but not including 35, labelled
     * "Scatter DataSet".
     */
    protected ScatterData generateScatterData() {

        ScatterData scatterData = new ScatterData();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int i = 0; i < 24; i++) {
            entries.add(new Entry(i, getRandom(20, 15)));
        }

        ScatterDataSet d = new ScatterDataSet(entries, "Scatter DataSet");
        d.setColor(Color.GREEN);
        d.setScatterShapeSize(7.5f);
        d.setDrawValues(d.getEntryCount() > 0);
        d.setValueTextSize(10f);
        scatterData.addDataSet(d);

        return scatterData;
    }

    protected CandleData generateCandleData() {

        CandleData candleData = new CandleData();

        ArrayList<CandleEntry> entries = new ArrayList<CandleEntry>();

        for (int i = 0; i < 24; i++) {
            // Every candle is identical: shadow high 20, shadow low 10, open 13, close 17.
            entries.add(new CandleEntry(i, 20F, 10F, 13F, 17F));
        }

        CandleDataSet set1 = new CandleDataSet(entries, "Candle DataSet");
        set1.setColor(Color.rgb(80, 80, 80));
        set1.setValueTextSize(10f);
        set1.setDrawValues(set1.getEntryCount() > 0);
        candleData.addDataSet(set1);

        return candleData;
    }

    /**
     * Builds 24 bubbles with a random value from 30 up to but not including 50, used as both the Y
     * position and the bubble size.
     */
    protected BubbleData generateBubbleData() {

        BubbleData bubbleData = new BubbleData();

        ArrayList<BubbleEntry> entries = new ArrayList<BubbleEntry>();

        for (int i = 0; i < 24; i++) {
            float val = getRandom(20, 30);
            entries.add(new BubbleEntry(i, val, val));
        }

        BubbleDataSet set = new BubbleDataSet(entries, "Bubble DataSet");
        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.WHITE);
        set.setHighlightCircleWidth(1.5f);
        set.setDrawValues(set.getEntryCount() > 0);
        bubbleData.addDataSet(set);

        return bubbleData;
    }

    private float getRandom(float range, float startsfrom) {
        // Math.random is in [0, 1), so the result lies in [startsfrom, startsfrom + range); for
        // example, getRandom(20, 15) falls in [15, 35).
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Gives the chart touch, drag and pinch zoom, with friction 0.9, so a fling coasts longer than
     * the 0.5 set in initLineCombinedBarChart. Returns the same chart.
     */
    public CombinedChart initCombinedChart(CombinedChart tempCombinedChart) {

        tempCombinedChart.setLogEnabled(false);
        tempCombinedChart.getDescription().setText("");
        tempCombinedChart.setNoDataText("You need to provide data for the chart.");
        tempCombinedChart.setMaxVisibleValueCount(25);

        tempCombinedChart.setDrawBorders(true);
        tempCombinedChart.setBorderWidth(1);
        tempCombinedChart.setDrawGridBackground(true);
        tempCombinedChart.setHighlightPerDragEnabled(true);
        tempCombinedChart.setTouchEnabled(true);
        tempCombinedChart.setDragDecelerationFrictionCoef(0.9f);
        tempCombinedChart.setDragEnabled(true);
        tempCombinedChart.setScaleEnabled(true);
        tempCombinedChart.setPinchZoom(true);

        // draw bars behind lines
        tempCombinedChart.animateXY(0, 0);
        // Later entries are drawn on top, so lines and scatter points cover bars.
        tempCombinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });
        return tempCombinedChart;
    }

    private void setMyData(CombinedChart tempCombinedChart, Monitor monitor) {
        // A null monitor or value list empties the chart instead of drawing anything.
        if (monitor == null || monitor.getMonitorValuesList() == null) {
            tempCombinedChart.clear();
            return;
        }

        // Adds one "dd/MM" label per reading, in list order, so label index i matches the X value
        // i that the builders give reading i.
        List<String> xAxisDateList = new ArrayList<>();
        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
        for (int i = 0, size = monitorValuesList.size(); i < size; i++) {
            xAxisDateList.add(DateUtil.dateToString(monitorValuesList.get(i).getDate(), "dd/MM"));
        }

        CombinedData data = new CombinedData();
        if (monitor.getPollutantId() != 37) {
        }
        setLimitLines();
        // Calls the two argument instance overload of initXAxis, not the static one.
        initXAxis(tempCombinedChart, xAxisDateList);
        // The data object holds no data sets yet, so initYAxises forces no labels and sets no
        // colour.
        initYAxises("FragmentMap", tempCombinedChart, data, null);
        tempCombinedChart.setData(data);

        // Resolves to the more specific CombinedChart overload, which keeps the legend hidden. It
        // runs after setData, following the order the static overload needs.
        initLegend(tempCombinedChart);


        tempCombinedChart.invalidate();
    }

    public static void setLimitLines() {
    }

    /***
     * Sets up the X axis of the combined chart with the given date labels.
     *
     * @param chart
     * @param xAxisDateList labels shown on the X axis
     */
    private void initXAxis(CombinedChart chart, List<String> xAxisDateList) {
        XAxis xAxis = chart.getXAxis();

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);

        xAxis.setLabelRotationAngle(80f);
        xAxis.setDrawLabels(true);

        // Tests the axis's current label count, which this method has not set yet, so whether the
        // branch runs depends on earlier configuration. When it runs, there is one label per six
        // dates (for example, 48 dates give 8) and no rotation.
        if (xAxis.getLabelCount() > 3) {
            xAxis.setTextSize(10f);
            xAxis.setLabelCount(xAxisDateList.size() / 6, false);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setLabelRotationAngle(0f);
        }

        // This runs after the branch, so 12 always replaces the size 10 set there.
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.LTGRAY);


        // The formatter gets the same list, so it can turn X index i into the i-th date label.
        IAxisValueFormatter xAxisDateFormatter = new XAxisDatesValueFormatter(xAxisDateList);


        xAxis.setValueFormatter(xAxisDateFormatter);
    }

    /***
     * Sets up the legend of the combined chart; the legend stays hidden.
     * @param chart
     */
    private void initLegend(CombinedChart chart) {
        // The legend stays disabled; the style below takes effect only if it is enabled later.
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        legend.setFormSize(13f); // set the size of the legend forms/shapes
        legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setTextSize(13f); // set the size of the legend text
        legend.setXEntrySpace(0.5f); // set the space between the legend entries on the x-axis
        legend.setYEntrySpace(0.5f); // set the space between the legend entries on the y-axis
    }


    /**
     * Sets up a line chart with touch, zoom and a marker view.
     *
     * @param pLineChart
     */
    public static LineChart initLineChart(LineChart pLineChart) {
        LineChart lineChart = pLineChart;
        lineChart.getDescription().setText("");
        lineChart.setNoDataText("You need to provide data for the chart.");
        lineChart.setMaxVisibleValueCount(25);

        lineChart.setDrawBorders(true);
        lineChart.setBorderWidth(1);
        lineChart.setDrawGridBackground(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        // The marker shows on highlighted values. It is built from the application context and the
        // chart_marker_view layout.
        ChartMarkerView mv = new ChartMarkerView(ApplicationMy.getContext(), R.layout.chart_marker_view);
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv);

        return lineChart;
    }

    /**
     * getLineData() must not be null here. The legend is shown above the chart only when there are
     * two or more line data sets.
     */
    private static void initLegend(LineChart lineChart) {
        Legend legend = lineChart.getLegend();
        boolean showLegend = lineChart.getLineData().getDataSetCount() > 1;
        if (!showLegend) {
            legend.setEnabled(false);
            return;
        }
        legend.setEnabled(true);
        legend.setFormSize(13f); // set the size of the legend forms/shapes
        legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        legend.setTextSize(13f); // set the size of the legend text
        legend.setXEntrySpace(0.5f); // set the space between the legend entries on the x-axis
        legend.setYEntrySpace(0.5f); // set the space between the legend entries on the y-axis
    }

}
