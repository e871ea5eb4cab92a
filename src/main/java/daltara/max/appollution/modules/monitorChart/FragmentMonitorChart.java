/*
 * Draws a line chart of one monitor's values for one station, a day or a month at a time. The
 * arguments carry a station id and a channel id. onActivityCreated finds the station among the map
 * fragment's regions or downloads it, fills the header texts, and only then attaches the Prev,
 * Next and date listeners, because they and updateGraph all read stationGlobal's timebase. Each
 * move of the shared calendarForChartRequests refreshes the date label and calls updateGraph.
 * updateGraph requests data and, on the UI thread, rebuilds the chart through initLineChart,
 * setMyData and buildLineDataSet. A monitor with pollutant id 19 gets a second line from the
 * station's pollutant 20 monitor on the left axis.
 */
package daltara.max.appollution.modules.monitorChart;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;
import daltara.max.appollution.views.MyViews.ChartMarkerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentMonitorChart extends Fragment implements
        DatePickerDialog.OnDateSetListener,
        OnChartGestureListener,
        OnChartValueSelectedListener {

    public static final String TAG = "FragmentMonitorChart";
    /**
     * The station being charted. It is set by onActivityCreated or downloadStationInfo, and it
     * must be non-null before the click listener or updateGraph runs.
     */
    public Station stationGlobal;
    /**
     * The monitor picked from stationGlobal by the channel id argument. Data callbacks match
     * incoming monitors against its channel id.
     */
    public Monitor monitorGlobal;
    private static final String STATION_ID_KEY = "stationId";
    private static final String CHANNEL_ID_KEY = "channelId";
    /**
     * The date that every data request uses. Prev, Next and the date picker move or replace it,
     * and updateCalendarToRequest shows it.
     */
    Calendar calendarForChartRequests = Calendar.getInstance();
    Calendar startCalendar;
    Calendar endCalendar;

    TextView tvChartResponse;
    LineChart lineChart;
    TextView tvChartStationName;
    TextView tvChartTimebase;
    TextView tvChartMonUnitsRight;
    TextView tvChartMonUnitsLeft;
    TextView tvChartMonName;
    TextView tvChartDate;
    TextView tvChartTimeFrom;
    TextView tvChartTimeTo;
    Button btChartPrev;
    Button btChartNext;
    LinearLayout llayoutChartDateTime;

    /**
     * Built in onCreateView, but attached to the views only by setOnDatesClickListeners, once a
     * station is known.
     */
    View.OnClickListener onDateTimesClickListener;

    /**
     * @return A new instance of fragment FragmentMonitorChart.
     */
    public static FragmentMonitorChart newInstance(Station station, Monitor monitor) {
        // The station's id and the monitor's channel id go into the bundle, as in the overload below.
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();
        args.putInt(STATION_ID_KEY, station.getStationId());
        args.putInt(CHANNEL_ID_KEY, monitor.getChannelId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both ids are unboxed into the bundle. onActivityCreated reads them back and falls back to 1
     * when a key is missing.
     */
    public static FragmentMonitorChart newInstance(Integer stationId, Integer channelId) {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();
        args.putInt(STATION_ID_KEY, stationId);
        args.putInt(CHANNEL_ID_KEY, channelId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The bundle is empty but not null, so onActivityCreated still looks up a station and uses the
     * default id 1 for both the station and the channel.
     */
    public static FragmentMonitorChart newInstance() {
        FragmentMonitorChart fragment = new FragmentMonitorChart();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Binds the header, date and chart views and builds the shared click handler. The handler is
     * not attached here, because its branches need stationGlobal, which is set later in
     * onActivityCreated or in the download callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_monitor_chart, container, false);

        tvChartResponse = (TextView) v.findViewById(R.id.tvChartResponse);
        tvChartStationName = (TextView) v.findViewById(R.id.tvChartStationName);
        tvChartTimebase = (TextView) v.findViewById(R.id.tvChartTimebase);
        tvChartMonUnitsLeft = (TextView) v.findViewById(R.id.tvChartMonUnitsLeft);
        tvChartMonUnitsRight = (TextView) v.findViewById(R.id.tvChartMonUnitsRight);
        tvChartMonName = (TextView) v.findViewById(R.id.tvChartMonName);
        tvChartDate = (TextView) v.findViewById(R.id.tvChartDate);
        tvChartTimeFrom = (TextView) v.findViewById(R.id.tvChartTimeFrom);
        tvChartTimeTo = (TextView) v.findViewById(R.id.tvChartTimeTo);
        llayoutChartDateTime = (LinearLayout) v.findViewById(R.id.llayoutChartDateTime);
        lineChart = (LineChart) v.findViewById(R.id.chart);
        btChartPrev = (Button) v.findViewById(R.id.btChartPrev);
        btChartNext = (Button) v.findViewById(R.id.btChartNext);

        onDateTimesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev and Next step the calendar by one day when the station timebase is below
                // 1440 and by one month otherwise. For example, timebase 10 moves the date back
                // one day, and timebase 1440 moves it back one month. The label is refreshed
                // first, then the data for the new date is requested.
                switch (v.getId()) {
                    case R.id.btChartPrev:
                        if (stationGlobal.getTimeBase() < 1440) {
                            calendarForChartRequests.add(Calendar.DAY_OF_MONTH, -1);
                        } else {
                            calendarForChartRequests.add(Calendar.MONTH, -1);
                        }
                        updateCalendarToRequest();
                        updateGraph();
                        break;
                    case R.id.btChartNext:
                        if (stationGlobal.getTimeBase() < 1440) {
                            calendarForChartRequests.add(Calendar.DAY_OF_MONTH, +1);
                        } else {
                            calendarForChartRequests.add(Calendar.MONTH, +1);
                        }
                        updateCalendarToRequest();
                        updateGraph();
                        break;
                    case R.id.llayoutChartDateTime:
                        // The picker opens on the calendar's current date. Its result comes back
                        // through onDateSet, which replaces the calendar and redraws.
                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                FragmentMonitorChart.this,
                                calendarForChartRequests.get(Calendar.YEAR),
                                calendarForChartRequests.get(Calendar.MONTH),
                                calendarForChartRequests.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                        break;
                }
            }

        };


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //to retain state (callbacks) when screen rotates (orientation changes)
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Set before the first request, so that it and Prev/Next count from the same date.
        // On first creation the calendar is replaced with one in GMT. After a rotation, the
        // retained or current calendar is kept.
        if (savedInstanceState == null) {
            calendarForChartRequests = Calendar.getInstance(); //init current date first time
            calendarForChartRequests.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }

        // Hour 15 and minute 46 are written on every activity creation, including after a
        // rotation. They become part of the Date that each data request receives.
        String[] time = {"15", "46"};
        calendarForChartRequests.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
        calendarForChartRequests.set(Calendar.MINUTE, Integer.valueOf(time[1]));


        // The station id defaults to 1 when the key is missing. A station found in the map
        // fragment's regions is copied so that the chart works on its own instance.
        if (getArguments() != null) {
            int stationId = getArguments().getInt(STATION_ID_KEY, 1);
            if (this.getActivity() != null) {
                // This casts the fragment tagged "FragmentMap" to MapBaseFragment, so that
                // fragment must be present in the host activity's fragment manager at this point.
                MapBaseFragment fragmentMap = (MapBaseFragment) this.getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
                List<Station> stations = Station.getStationsFromRegions(fragmentMap.regionListGlobal);
                if (stations != null) {
                    for (Station station : stations) {
                        if (station.getStationId() == stationId) {
                            stationGlobal = new Station(station);
                            tvChartStationName.setText(stationGlobal.getName());
                            tvChartTimebase.setText("[" + getString(R.string.timebase) + stationGlobal.getTimeBase().toString() + "]");
                            // The monitor is chosen by the channel id argument, defaulting to 1.
                            // Both unit labels first get the same units in green, and setMyData
                            // may later recolour the left one for a second line.
                            monitorGlobal = stationGlobal.getMonitorByChannelId(getArguments().getInt(CHANNEL_ID_KEY, 1));
                            tvChartMonName.setText(monitorGlobal.getName());
                            tvChartMonUnitsRight.setText(monitorGlobal.getUnitsWithBrackets());
                            tvChartMonUnitsRight.setTextColor(getResources().getColor(R.color.Green));
                            tvChartMonUnitsLeft.setText(monitorGlobal.getUnitsWithBrackets());
                            tvChartMonUnitsLeft.setTextColor(getResources().getColor(R.color.Green));
                            // The click listeners are attached only once stationGlobal is set,
                            // because their handlers read its timebase. A station that no region
                            // holds is fetched below.
                            setOnDatesClickListeners();
                            updateCalendarToRequest();
                            updateGraph();
                            break;
                        }
                    }
                }
                // This runs when the regions list was null or held no station with this id.
                if (stationGlobal == null) {
                    downloadStationInfo(stationId);
                }
            } else {
                // With no activity, the map fragment cannot be reached, so the station is fetched
                // by id.
                downloadStationInfo(stationId);
            }
        }


    }

    /**
     * Points Prev, Next and the date row at the one shared handler, which tells them apart by view
     * id.
     */
    public void setOnDatesClickListeners() {
        btChartNext.setOnClickListener(onDateTimesClickListener);
        btChartPrev.setOnClickListener(onDateTimesClickListener);
        llayoutChartDateTime.setOnClickListener(onDateTimesClickListener);
    }

    /**
     * Requests the station by id, then repeats the header setup from onActivityCreated on the UI
     * thread. In this path the listeners are attached after the first updateGraph call.
     */
    public void downloadStationInfo(int stationId) {
        Station.getStation(stationId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station station) {
                // A callback that arrives after the fragment is detached is dropped, since
                // getActivity is null and the views cannot be updated.
                if (getActivity() == null)
                    return;
                // The answer comes on a pool thread; the views are set on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stationGlobal = station;
                        tvChartStationName.setText(stationGlobal.getName());
                        tvChartTimebase.setText("[" + getString(R.string.timebase) + stationGlobal.getTimeBase().toString() + "]");
                        monitorGlobal = stationGlobal.getMonitorByChannelId(getArguments().getInt(CHANNEL_ID_KEY, 1));
                        tvChartMonName.setText(monitorGlobal.getName());
                        tvChartMonUnitsRight.setText(monitorGlobal.getUnitsWithBrackets());
                        tvChartMonUnitsRight.setTextColor(getResources().getColor(R.color.Green));
                        tvChartMonUnitsLeft.setText(monitorGlobal.getUnitsWithBrackets());
                        tvChartMonUnitsLeft.setTextColor(getResources().getColor(R.color.Green));
                        updateCalendarToRequest();
                        updateGraph();
                        setOnDatesClickListeners();
                    }
                });
            }
        });
    }


    /**
     * Requests the data for calendarForChartRequests and redraws once it arrives. A timebase below
     * 1440 requests one day of data. Otherwise one month is requested. Each callback returns early
     * if the fragment is detached, then hops to the UI thread, because it touches views.
     */
    public void updateGraph() {
        // The station's monitor values are cleared before each request, in both the day and month
        // branches.
        Station.clearMonitorsValuesList(stationGlobal);
        if (stationGlobal.getTimeBase() < 1440) {

            final Data.DataDailyReceivedListener dataDailyReceivedListener = new Data.DataDailyReceivedListener() {
                @Override
                public void onDataDailyReceivedListener(List<Monitor> monitorsResponse) {
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback's list argument is not read. The station's own monitors
                            // are searched for the selected channel id, and only the first match
                            // is drawn.
                            for (Monitor monitor : stationGlobal.getMonitors()) {
                                if (monitor.getChannelId().equals(monitorGlobal.getChannelId())) {
                                    initLineChart(lineChart);
                                    setMyData(lineChart, monitor);
                                    break;
                                }
                            }
                        }
                    });

                }
            };


            // environment configuration of this build
            switch ("Bangkok") {
                case "IsraelFloods":
                case "IsraelMeteo":
                case "Bangkok":
                    stationGlobal.data.getDaily(calendarForChartRequests.getTime(), dataDailyReceivedListener);
                    tvChartTimebase.setText("{" + getString(R.string.timebase) + stationGlobal.getTimeBase() + "}");
                    break;
                default:
                    if (stationGlobal.getTimeBase() < 60) {
                        stationGlobal.data.getDataDailyAverage(calendarForChartRequests.getTime(), 60, dataDailyReceivedListener);
                        tvChartTimebase.setText("{" + getString(R.string.timebase) + stationGlobal.getTimeBase() + "->" + 60 + "}");
                    } else {
                        stationGlobal.data.getDaily(calendarForChartRequests.getTime(), dataDailyReceivedListener);
                        tvChartTimebase.setText("{" + getString(R.string.timebase) + stationGlobal.getTimeBase() + "}");
                    }
            }
        } else {
            // Month view. Unlike the daily callback, this loop has no break, so every monitor with
            // the selected channel id is drawn in turn and the last one stays on the chart.
            stationGlobal.data.getMonthly(calendarForChartRequests.getTime(), new Data.DataDailyReceivedListener() {
                @Override
                public void onDataDailyReceivedListener(List<Monitor> response) {
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Monitor monitor : stationGlobal.getMonitors()) {
                                if (monitor.getChannelId().equals(monitorGlobal.getChannelId())) {
                                    initLineChart(lineChart);
                                    setMyData(lineChart, monitor);
                                }
                            }
                        }
                    });
                }
            });


        }
    }

    /**
     * While the navigation drawer is closed, hides the wind and favourite items
     * and enables the navigation items.
     *
     * @param menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        LogUtil.i("");

        // The host activity is cast to MapBaseActivity, so this fragment can only run inside that
        // activity. Menu items are changed only while the drawer is closed.
        if (!((MapBaseActivity) this.getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        }

    }

    /**
     * The label matches the request span. Day views show a medium locale date, and month views
     * show the full month name and the year in the default locale.
     */
    private void updateCalendarToRequest() {
        if (stationGlobal.getTimeBase() < 1440) {
            DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            tvChartDate.setText(format.format(calendarForChartRequests.getTime()));
        } else {
            DateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
            tvChartDate.setText(format.format(calendarForChartRequests.getTime()));
        }

    }


    /**
     * Replaces the calendar with a new one. It takes the picked day, the default time zone and the
     * current time of day, not the GMT zone and 15:46 that onActivityCreated set. The label and
     * the data then follow the new date.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        calendarForChartRequests = c;
        LogUtil.e("DatePickerDialogonDateSet:" + day + "/" + (month + 1) + "/" + year);
        updateCalendarToRequest();
        updateGraph();
    }


    /**
     * Called before every redraw. It applies the shared chart setup, routes gestures and value
     * selection to this fragment and attaches a marker view. It returns the same chart it was
     * given.
     */
    public LineChart initLineChart(LineChart mChart) {

        ChartUtil.initLineCombinedBarChart(TAG, mChart);
        mChart.setOnChartGestureListener(this);

        // add a listener
        mChart.setOnChartValueSelectedListener(this);

        // set the marker on the chart
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.chart_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        return mChart;
    }


    /**
     * Clears the chart when the monitor has no values. Otherwise it builds the main line on the
     * right axis in green and, for pollutant id 19, may add a second line. It then sets up the
     * axes and legend and animates the x axis over 1000 ms.
     */
    private void setMyData(LineChart chart, Monitor monitor) {

        if (monitor == null || monitor.getMonitorValuesList() == null || monitor.getMonitorValuesList().size() == 0) {
            chart.clear();
            return;
        }

        XAxisDatesValueFormatter xAxisDateValueFormatter = new XAxisDatesValueFormatter(stationGlobal, monitor);
        LineDataSet lineDataSetMain, lineDataSetWS;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();


        lineDataSetMain = buildLineDataSet(monitor, getString(R.color.Green), YAxis.AxisDependency.RIGHT);
        dataSets.add(lineDataSetMain);


        // Pollutant 19 is paired with the station's pollutant 20 monitor. The pairing happens only
        // when that monitor exists and passes isMonitorGoodToShow under the app's show-invalid
        // setting.
        if (monitor.getPollutantId() == 19) {
            Monitor WSMonitor = stationGlobal.getMonitorByPollutantId(20);
            String wSMonitorName = "";
            String WD_Title;
            if (WSMonitor != null && WSMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                String WDMonitorName = monitor.getName();
                String WSMonitorName = WSMonitor.getName();

                String strippedName = WSMonitorName;
                // Each word of the main name that is longer than one character is removed from the
                // partner's name. Example: main "Alpha Beta" and partner "Alpha Gamma" give
                // stripped "Gamma", WS_Title "Alpha" and WD_Title "Beta", so the header reads
                // "Beta + Gamma Alpha".
                for (String s : monitor.getName().split(" ")) {
                    if (s.length() > 1) {
                        strippedName = strippedName.replace(s, "");
                    }
                }

                wSMonitorName = strippedName.replaceAll(" ", "");
                String WS_Title = WSMonitorName.replaceAll(" ", "").replace(wSMonitorName, "");
                WD_Title = WDMonitorName.replaceAll(" ", "").replace(WS_Title, "");

                tvChartMonName.setText(WD_Title + " + " + wSMonitorName + " " + WS_Title);


            } else {
                tvChartMonName.setText("" + monitor.getName());
                WD_Title = "";
            }

            // With no usable partner, WD_Title is empty, so the main line's legend label becomes
            // an empty string.
            lineDataSetMain.setLabel(WD_Title);


            // The second data set is built only when pollutant 20 passes the check above.
            if (WSMonitor != null && WSMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                lineDataSetWS = buildLineDataSet(WSMonitor, getString(R.color.Orange), YAxis.AxisDependency.LEFT);
                lineDataSetWS.setLabel(wSMonitorName);
                dataSets.add(lineDataSetWS);
                tvChartMonUnitsLeft.setText(WSMonitor.getUnitsWithBrackets());
                tvChartMonUnitsLeft.setTextColor(getResources().getColor(R.color.Orange));
            }
        }


        // The data object holds one or two sets. Both y axes are updated from the main monitor,
        // even when the second set sits on the left axis.
        LineData data = new LineData(dataSets);
        ChartUtil.setLimitLines();
        ChartUtil.initXAxis(TAG, chart, xAxisDateValueFormatter, data);
        ChartUtil.initYAxises("FragmentMap", chart, data, null);
        ChartUtil.updateYAxis(TAG, monitor, chart, data, YAxis.AxisDependency.LEFT);
        ChartUtil.updateYAxis(TAG, monitor, chart, data, YAxis.AxisDependency.RIGHT);

        chart.setData(data);
        // A monitor whose values are all invalid reaches this point with a non-empty list but zero
        // entries, so the chart is cleared here.
        if (data.getEntryCount() == 0) {
            chart.clear();
        }
        ChartUtil.initLegend(chart);
        chart.animateX(1000);

    }


    /**
     * Turns a monitor's values into a styled line set. The colour string is parsed by
     * Color.parseColor and also colours the chosen axis of the fragment's lineChart field, not of
     * a chart passed in.
     */
    public LineDataSet buildLineDataSet(Monitor monitor, String colorHexa, YAxis.AxisDependency axisDependency) {

        ArrayList<Entry> yVals = new ArrayList<>();
        String monitorNameLabel = monitor.getName();

        List<MonitorValue> monitorValueList = monitor.getMonitorValuesList();


        int rightColor = android.graphics.Color.parseColor(colorHexa);

        // Each entry's x is the value's position in the full list, so invalid values leave gaps.
        // For example, five values with the third one invalid give x = 0, 1, 3 and 4.
        for (int i = 0; i < monitorValueList.size(); i++) {
            MonitorValue monitorValue = monitorValueList.get(i);
            // invalid values get no entry
            if (monitorValue.isValid())
                yVals.add(new Entry(i, monitorValue.getValue().floatValue()));
        }
        LineDataSet set = new LineDataSet(yVals, monitorNameLabel);

        set.setColor(rightColor);
        set.setCircleColor(rightColor);

        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setLineWidth(2f);

        set.setValueTextSize(10f);
        set.setFillAlpha(85);
        set.setFillColor(rightColor);
        set.setDrawFilled(false);
        // Value labels are drawn only when at least one entry exists.
        set.setDrawValues(set.getEntryCount() > 0);

        // A null axis dependency leaves both the set's axis and the axis colours as they were.
        if (axisDependency != null) {
            set.setAxisDependency(axisDependency);
            YAxis yAxis = lineChart.getAxis(axisDependency);
            yAxis.setTextColor(rightColor);

            // A pollutant 20 monitor pins its axis to the range 0 to 360 instead of letting the
            // chart scale it.
            if (monitor.getPollutantId() == 20) {
                yAxis.setAxisMaximum(360f);
                yAxis.setAxisMinimum(0f);
            }
        }


        set.setValueFormatter(new NumberValueFormatter(1));


        return set;
    }

    /**
     * Sets the header title through setTitleWD_WS. When the station has a pollutant 20 monitor
     * that passes the show check, it builds an orange left-axis set from it and puts that
     * monitor's units, in orange, on the left label.
     */
    public void buildWindDirectionLine(Monitor monitor) {

        Monitor WSMonitor = stationGlobal.getMonitorByPollutantId(20);
        setTitleWD_WS(monitor, WSMonitor);
        // as in setMyData, no pollutant 20 line without a monitor that passes the check
        if (WSMonitor == null || !WSMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
            return;

        LineDataSet lineDataSetMain;

        lineDataSetMain = buildLineDataSet(
                WSMonitor,
                getString(R.color.Orange),
                YAxis.AxisDependency.LEFT);

        tvChartMonUnitsLeft.setText(WSMonitor.getUnitsWithBrackets());
        tvChartMonUnitsLeft.setTextColor(getResources().getColor(R.color.Orange));

    }


    /**
     * Does nothing while the chart has no data. Otherwise it appends a set with random values and
     * asks the chart to recompute and redraw.
     */
    private void addDataSet() {

        int[] COLORFUL_COLORS = ColorTemplate.COLORFUL_COLORS;

        LineData data = lineChart.getData();
        if (data != null) {
            // count is the new set's number. With two sets and 24 entries, count is 3 and each of
            // the 24 values falls between 150 and 200, that is 50 × count plus up to 50.
            int count = (data.getDataSetCount() + 1);
            int amount = data.getEntryCount();
            ArrayList<Entry> yIndexValues = new ArrayList<>();
            for (int i = 0; i < amount; i++) {
                yIndexValues.add(new Entry(i, (float) (Math.random() * 50) + 50f * count));
            }

            // create a dataset and give it a type
            LineDataSet set = new LineDataSet(yIndexValues, "Mon " + count);
            set.setLineWidth(2.5f);
            set.setCircleSize(4.5f);
            // The colour cycles through the template by set number, wrapping with the modulo.
            int color = COLORFUL_COLORS[count % COLORFUL_COLORS.length];
            set.setColor(color);
            set.setCircleColor(color);
            set.setHighLightColor(color);

            data.addDataSet(set);

            // let the chart know it's data has changed
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }


    /**
     * Installs an empty LineData. Because it has zero entries, the chart is cleared and then
     * redrawn.
     */
    private void addXData(String[] networkDates) {


        LineData m_LineData = new LineData();
        lineChart.setData(m_LineData);

        if (m_LineData.getEntryCount() == 0) {
            lineChart.clear();
        }
        lineChart.invalidate();

    }


    /**
     * Builds 30 labels "0" to "29", then installs an empty LineData, which clears and redraws the
     * field chart.
     */
    private void addEmptyData() {
        String[] networkDates = new String[30];
        for (int i = 0; i < networkDates.length; i++) {
            networkDates[i] = "" + i;
        }
        LineData m_LineData = new LineData();
        lineChart.setData(m_LineData);

        if (m_LineData.getEntryCount() == 0) {
            lineChart.clear();
        }
        lineChart.invalidate();

    }

    /**
     * Like the no-argument version, but for the chart passed in and with a single "NoData" label.
     */
    private void addEmptyData(LineChart mChart) {
        String[] networkDates = new String[1];
        for (int i = 0; i < networkDates.length; i++) {
            networkDates[i] = "" + "NoData";
        }
        LineData m_LineData = new LineData();
        mChart.setData(m_LineData);

        if (m_LineData.getEntryCount() == 0) {
            mChart.clear();
        }
        mChart.invalidate();

    }


    /**
     * Removes the last data set, if the chart has data, and tells the chart to recompute and
     * redraw.
     */
    private void removeDataSet() {

        LineData data = lineChart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(data.getDataSetCount() - 1);
            data.removeDataSet(set);

            // let the chart know it's data has changed
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    /**
     * Fills the chart with count random points under a red fade fill. It adds an upper limit line
     * at 130 on the left axis and a lower one at -30 on the right axis.
     */
    private void setData(int count, float range) {

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add((i) + "");
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            // Each value lies from 3 up to, but not including, range + 4. For example, range 10
            // gives values in [3, 14).
            float val = (float) (Math.random() * (range + 1)) + 3;
            yVals.add(new Entry(i, val));
        }

        LineDataSet set1;

        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setFillColor(Color.RED);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);

        set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fade_red));
        set1.setDrawFilled(true);
        set1.setDrawValues(set1.getEntryCount() > 0);

        // create a data object with the datasets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);


        // Both limit lines are dashed, with 10-pixel dashes and 10-pixel gaps, and their labels
        // sit at opposite corners.
        float ll1 = 130f;
        LimitLine upperLimitLine = new LimitLine(ll1, "Upper Limit");
        upperLimitLine.setLineWidth(4f);
        upperLimitLine.enableDashedLine(10f, 10f, 0f);
        upperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upperLimitLine.setTextSize(10f);


        float ll2 = -30f;
        LimitLine lowerLimitLine = new LimitLine(ll2, "Lower Limit");
        lowerLimitLine.setLineWidth(4f);
        lowerLimitLine.enableDashedLine(10f, 10f, 0f);
        lowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lowerLimitLine.setTextSize(10f);


        lineChart.getAxisLeft().addLimitLine(upperLimitLine);
        lineChart.getAxisRight().addLimitLine(lowerLimitLine);
        lineChart.setData(data);
    }


    /**
     * Builds the combined header title with the same name stripping as setMyData. It falls back to
     * the monitor's own name when the partner is missing or fails the show check.
     */
    protected void setTitleWD_WS(Monitor monitor, Monitor WSMonitor) {
        if (WSMonitor != null && WSMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            String WDMonitorName = monitor.getName();
            String WSMonitorName = WSMonitor.getName();

            String strippedName = WSMonitorName;
            for (String s : monitor.getName().split(" ")) {
                if (s.length() > 1) {
                    strippedName = strippedName.replace(s, "");
                }
            }

            String wSMonitorName = strippedName.replaceAll(" ", "");
            String WS_Title = WSMonitorName.replaceAll(" ", "").replace(wSMonitorName, "");
            String WD_Title = WDMonitorName.replaceAll(" ", "").replace(WS_Title, "");

            tvChartMonName.setText(WD_Title + " + " + wSMonitorName + " " + WS_Title);

        } else {
            tvChartMonName.setText("" + monitor.getName());
        }
    }

    /**
     * The chart gesture callbacks with empty bodies are required by OnChartGestureListener and do
     * nothing.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // After any gesture other than a single tap, such as a drag or a pinch, the highlight and
        // its marker are removed. A tap keeps the marker on the chosen value.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            lineChart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * A selected entry is only logged. The marker set in initLineChart shows it on screen.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        Log.i("Entry selected", e.toString());

    }

    @Override
    public void onNothingSelected() {

    }

}
