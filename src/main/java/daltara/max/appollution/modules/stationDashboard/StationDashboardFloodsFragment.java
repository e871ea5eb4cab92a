/*
 * Shows one station's dashboard: a header, a grid of monitor tiles and a list with one chart per
 * monitor. onCreateView binds the views. onActivityCreated first draws any station already held,
 * then fetches the station by id and its latest values, and getDataBig then loads a history window
 * chosen by AppConfig.MODE. When that history arrives, addCharts turns each showable monitor into
 * a bar or line chart item, built from the monitor's value list by the generate and build helpers.
 * The grid and the chart list both send clicks to onItemClick, and the station field shared by all
 * of these is replaced whenever a fresh station arrives.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationDashboardFloodsFragment extends StationDashboardBaseFragment {

    /**
     * Grid of monitor tiles. buildMeteorologyViews gives it a new adapter on each call, so once
     * built the adapter field is the one whose items onItemClick reads.
     */
    GridView gvMonitors;
    AdapterGridMonitors adapterGridMonitors;

    LinearLayout llCharts;
    /**
     * List of chart items filled by addCharts; onItemClick casts each adapter item to
     * ChartMonitorItem, so only such items may go into this list's adapter.
     */
    ListView lvCharts;
    /**
     * The station id goes into the arguments bundle rather than a constructor, because the
     * framework keeps fragment arguments when it recreates the fragment.
     */
    public static StationDashboardFloodsFragment newInstance(int stId) {
        StationDashboardFloodsFragment fragment = new StationDashboardFloodsFragment();

        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId);
        fragment.setArguments(args);

        return fragment;
    }

    public StationDashboardFloodsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_dashboard_floods;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        // The view is inflated without attaching it (false), since the framework adds the returned
        // view to the container itself.
        View layOut = inflater.inflate(getLayoutId(), container, false);

        // These fields are not declared in this class; the shared dashboard views are bound to
        // them here so later build calls can fill them.
        tvTahName = (TextView) layOut.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) layOut.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) layOut.findViewById(R.id.tvStationRegion);

        btTahInfo = (Button) layOut.findViewById(R.id.btNameTahInf);

        llTarih = (LinearLayout) layOut.findViewById(R.id.linearLayoutTarih);
        tvDateTime = (TextView) layOut.findViewById(R.id.tvDateTime);
        tvTire = (TextView) layOut.findViewById(R.id.tvTire);
        tvToDateTime = (TextView) layOut.findViewById(R.id.tvToDateTime);

        gvMonitors = (GridView) layOut.findViewById(R.id.gvMonitors);

        llCharts = (LinearLayout) layOut.findViewById(R.id.llCharts);
        lvCharts = (ListView) layOut.findViewById(R.id.lvCharts);

        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is active as soon as the view exists; until the station is known
                // there is nothing to show.
                if (station == null) return;
                // The dialog text has one line each for owner, time base, latitude and longitude,
                // each label taken from string resources.
                StringBuilder stringInfo = new StringBuilder()
                        .append(getActivity().getResources().getString(R.string.station_owner)).append(station.getOwner()).append("\n")

                        .append(getActivity().getResources().getString(R.string.timebase)).append(station.getTimeBase().toString()).append("\n")
                        .append(getActivity().getResources().getString(R.string.Latitude)).append(station.getLocation().getLatitude()).append("\n")
                        .append(getActivity().getResources().getString(R.string.Longitude)).append(station.getLocation().getLongitude()).append("\n");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(station.getName());
                builder.setMessage(stringInfo);

                // The only button just dismisses the dialog; nothing else changes.
                builder.setPositiveButton(
                        R.string.continuee,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();

                alert.show();
            }
        });



        return layOut;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // A station held from before (for example when the view is recreated) is drawn at once, so
        // the screen is not empty while the fresh copy loads below.
        if (station != null) {
            LogUtil.e("station= " + station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
        }


        // The station is always fetched again by id, whether or not a copy was already drawn
        // above.
        Station.getStation(stId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station stationResponse) {
                // A missing activity means the fragment was detached before the reply came;
                // touching views or resources then would fail, so the reply is dropped.
                if((getActivity() == null) || (stationResponse == null)) {
                    return;
                }

                // View changes are posted with runOnUiThread, so they run on the UI thread
                // whatever thread delivers this callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(stationResponse.getName());
                    }
                });
                // In Bangkok mode the monitors of the station held so far are copied onto the new
                // response before it replaces the field, so the new station object carries the
                // monitors from the earlier copy.
                if ("Bangkok".equals(AppConfig.MODE)) {
                    if (station != null) {
                        stationResponse.setMonitors(station.getMonitors());
                    }
                }
                // The field must be replaced before getDataBig runs below, because getDataBig
                // reads the station field and not the response.
                station = stationResponse;
                stationResponse.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitors) {
                        if (getActivity() == null) {
                            return;
                        }

                        // The history request starts on the callback's thread; only the view
                        // building is moved to the UI thread.
                        getDataBig();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(stationResponse);
                                buildMeteorologyViews(stationResponse);
                                // the favourite item shows now that the station is known
                                getActivity().invalidateOptionsMenu();
                            }
                        });



                        String name = stationResponse.getName();


                    }
                });
            }
        });

    }

    /**
     * The lifecycle overrides from here to onDetach only log and then call the superclass.
     */
    @Override
    public void onStart() {
        LogUtil.i("");

        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("");

        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("");

        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");

        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");

        super.onDetach();
    }

    /**
     * Fills the monitor grid from the given station. In Bangkok mode the monitors are first
     * reordered by the pollutant id list for the current mode menu, so the tiles follow that
     * order.
     */
    public void buildMeteorologyViews(Station station) {
        if ("Bangkok".equals(AppConfig.MODE)) {
            station.sortMonitorsByPollIdsList(null, Madad.getPollIdList(AppConfig.Companion.getPollutantsModeMenu()));
        }

        adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
        gvMonitors.setAdapter(adapterGridMonitors);
        // The fragment itself is the click listener for both the grid and the chart list;
        // onItemClick tells them apart by view id.
        gvMonitors.setOnItemClickListener(this);
    }

    public void buildChartsViews(Station station) {

    }

    /**
     * Finds the tapped monitor from whichever list raised the click. The grid adapter returns
     * monitors directly, while chart list items wrap one in mMonitor. A click from any other view
     * leaves monitor null, and nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Monitor monitor = null;
        switch (parent.getId()) {
            case R.id.gvMonitors:
                LogUtil.i("gvMonitors Clicked");
                monitor = adapterGridMonitors.getItem(position);
                break;

            case R.id.lvCharts:
                LogUtil.i("lvCharts Clicked");
                monitor = ((ChartMonitorItem) lvCharts.getAdapter().getItem(position)).mMonitor;
                break;

            default:
                break;
        }
        if (monitor != null) {
            openMonitorChartFragment(monitor);
        }
    }


    /**
     * Builds one chart item per monitor that passes isMonitorGoodToShow(false), in station order
     * (sorted first in Bangkok mode). Pollutant ids 37, 65, 73 and 76 get a bar chart item, and
     * all others get a line chart item. For example, monitors with ids 37 and 51 give a bar item
     * and then a line item.
     */
    protected void addCharts(Station station) {
        if ("Bangkok".equals(AppConfig.MODE)) {
            station.sortMonitorsByPollIdsList(null, Madad.getPollIdList(AppConfig.Companion.getPollutantsModeMenu()));
        }
        List<ChartMonitorItem> chartMonitorItemList = new ArrayList<>();
        for (Monitor m : station.getMonitors()) {
            if (m.isMonitorGoodToShow(false)) {
                int pollId = m.getPollutantId();
                if (pollId == 37 || pollId == 65 || pollId == 73 || pollId == 76) {
                    chartMonitorItemList.add(new BarChartMonitorItem(station, m, generateBarData(m), getActivity()));
                    // continue skips the line chart below, so each monitor gets exactly one item.
                    continue;
                }
                chartMonitorItemList.add(new LineChartMonitorItem(station, m, generateLineData(m), getActivity()));
            }
        }

        // A fresh adapter replaces the list's whole content on each call rather than updating the
        // old one.
        ChartMonitorsAdapter chartMonitorsAdapter = new ChartMonitorsAdapter(getActivity(), chartMonitorItemList);
        lvCharts.setAdapter(chartMonitorsAdapter);
        lvCharts.setOnItemClickListener(this);
    }

    /**
     * Makes one line data set per monitor passed in. Pollutant id 51 goes through the per-day
     * accumulating builder, and every other id plots its raw readings. The color comes from
     * ChartUtil by pollutant id.
     */
    private LineData generateLineData(@NonNull Monitor... monitors) {
        LineData lineData = new LineData();
        for (Monitor m : monitors) {
            lineData.addDataSet(
                    m.getPollutantId() == 51 ?
                            buildLineDataSetAccumulative(m, ChartUtil.getColorForDatasetChart(m.getPollutantId()), null) :
                            buildLineDataSet(m, ChartUtil.getColorForDatasetChart(m.getPollutantId()), null)
            );

        }
        return lineData;
    }


    @NonNull
    public LineDataSet buildLineDataSet(Monitor m, String colorString, YAxis.AxisDependency axisDependency) {
        ArrayList<Entry> entryList = new ArrayList<>();
        List<MonitorValue> monitorValues = m.getMonitorValuesList();
        String title = "";
        for (int i = 0, n = monitorValues.size(); i < n; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (monitorValue.isValid()) {
                if ((i == 0) && title.equals("")) {//first field contains the name of monitor
                    title = m.getName();
                }
                // A valid reading's value is unboxed here, so it must hold a number.
                Float floatVal = monitorValue.getValue().floatValue();
                entryList.add(new Entry(i, floatVal));
            }
        }
        LineDataSet set1 = new LineDataSet(entryList, title);

        int color1 = Color.parseColor(colorString);
        set1.setColor(color1);
        set1.setCircleColor(color1);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setLineWidth(3f);
        set1.setValueTextSize(10f);
        set1.setFillAlpha(165);
        set1.setValueTextColor(color1);
        set1.setDrawFilled(false);

        // Values are drawn only when at least one point exists.
        boolean values = set1.getEntryCount() > 0;
        set1.setDrawValues(values);
        return set1;

    }


    @NonNull
    public LineDataSet buildLineDataSetAccumulative(Monitor m, String colorString, YAxis.AxisDependency axisDependency) {
        boolean daily = (m.getPollutantId() == 51
                || m.getPollutantId() == 37
        );
        if (daily) {
            colorString = getString(R.color.Orange);
        }
        List<MonitorValue> monitorValues = m.getMonitorValuesList();
        // Valid readings are grouped by day number since the epoch in the default time zone, so
        // every valid reading of one day shares a single list.
        Map<Integer, List<MonitorValue>> mapDayValues = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        for (MonitorValue mv : monitorValues) {
            // The shared Calendar is reset for each reading, so the day key depends only on that
            // reading's date in the default time zone.
            calendar.setTime(mv.getDate());
            Integer day = DateUtils.getDaysFromEpoch(calendar);
            List<MonitorValue> valuesList = mapDayValues.get(day);
            // A day's list is created even when all of its readings are invalid, so every day
            // present in the input has a key, possibly with an empty list.
            if (valuesList == null) {
                valuesList = new ArrayList<>();
                mapDayValues.put(day, valuesList);
            }
            if (mv.isValid())
                valuesList.add(mv);
        }

        ArrayList<Entry> entryList = new ArrayList<>();
        String title = "";
        for (int i = 0, n = monitorValues.size(); i < n; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (monitorValue.isValid()) {
                if ((i == 0) && title.equals("")) {//first field contains the name of monitor
                    title = m.getName();
                }
                BarEntry barEntry;
                if (!daily) {
                    barEntry = new BarEntry(i, monitorValue.getValue().floatValue());
                } else {

                    calendar.setTime(monitorValue.getDate());
                    Integer day = DateUtils.getDaysFromEpoch(calendar);
                    List<MonitorValue> valuesList = mapDayValues.get(day);

                    // All valid readings of one day get the same value from their day's list, so
                    // the line is flat across each day.
                    barEntry = new BarEntry(i, ChartUtil.getAccumulativeValue(valuesList));
                    // For pollutant id 51 the accumulated day value is then multiplied by 3; for
                    // example, a day value of 2.5 is plotted as 7.5.
                    if (m.getPollutantId()==51){
                        barEntry.setX(i);
                        barEntry.setY(barEntry.getY()*3);
                    }
                }
                entryList.add(barEntry);
            }
        }


        List<BarEntry> barEntryList = new ArrayList<>();
        if (m.getPollutantId() == 51) {
            int i = 0;
            for (Integer day : mapDayValues.keySet()) {
                List<MonitorValue> valuesList = mapDayValues.get(day);
                BarEntry barEntry = new BarEntry(i++, ChartUtil.getAccumulativeValue(valuesList));
                barEntryList.add(barEntry);
            }
        }

        LineDataSet dataSet = new LineDataSet(entryList, title);

        int color1 = Color.parseColor(colorString);
        dataSet.setColor(color1);
        dataSet.setCircleColor(color1);
        // Daily lines are drawn without circles, while other lines get circles of radius 2.
        if (daily) {
            dataSet.setDrawCircles(false);
            dataSet.setCircleColor(color1);
        } else {
            dataSet.setCircleRadius(2f);
        }
        dataSet.setDrawCircleHole(false);
        dataSet.setLineWidth(3f);
        dataSet.setValueTextSize(10f);
        dataSet.setFillAlpha(165);
        dataSet.setValueTextColor(color1);
        dataSet.setDrawFilled(false);
        // The formatter is built with 1, which sets how the point value labels are printed.
        dataSet.setValueFormatter(new NumberValueFormatter(1));

        boolean values = dataSet.getEntryCount() > 0;
        dataSet.setDrawValues(values);
        return dataSet;

    }

    /**
     * Makes one bar data set per monitor passed in, colored by pollutant id through ChartUtil.
     */
    private BarData generateBarData(@NonNull Monitor... monitors) {
        BarData data = new BarData();
        for (Monitor m : monitors) {
            data.addDataSet(buildBarDataSet(m, ChartUtil.getColorForDatasetChart(m.getPollutantId()), null));
        }

        // Bar width is in x-axis units, and bars sit one unit apart (x is the reading index), so a
        // width of 1 makes neighbouring bars touch.
        data.setBarWidth(1.0f); // set custom bar width
        return data;
    }


    @NonNull
    public BarDataSet buildBarDataSet(Monitor m, String colorString, YAxis.AxisDependency axisDependency) {

        List<MonitorValue> monitorValues = m.getMonitorValuesList();
        Map<Integer, List<MonitorValue>> mapDayValues = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        for (MonitorValue mv : monitorValues) {
            calendar.setTime(mv.getDate());
            Integer day = DateUtils.getDaysFromEpoch(calendar);
            List<MonitorValue> valuesList = mapDayValues.get(day);
            if (valuesList == null) {
                valuesList = new ArrayList<>();
                mapDayValues.put(day, valuesList);
            }
            if (mv.isValid())
                valuesList.add(mv);
        }
        ArrayList<BarEntry> barEntryList = new ArrayList<>();
        String title = "";
        for (int i = 0, n = monitorValues.size(); i < n; i++) {
            MonitorValue monitorValue = monitorValues.get(i);
            if (monitorValue.isValid()) {
                if ((i == 0) && title.equals("")) {//first field contains the name of monitor
                    title = m.getName();
                }
                BarEntry barEntry = new BarEntry(i, monitorValue.getValue().floatValue());
                barEntryList.add(barEntry);

            }
        }

        BarDataSet dataSet;
        dataSet = new BarDataSet(barEntryList, title);
        int color1 = Color.parseColor(colorString);
        dataSet.setColor(color1);
        dataSet.setValueTextColor(color1);
        dataSet.setValueTextSize(10f);
        boolean values = dataSet.getEntryCount() > 0;
        dataSet.setDrawValues(values);
        // A border width of 0 draws the bars without outlines.
        dataSet.setBarBorderWidth(0f);
        return dataSet;

    }


    private LineData generateDataLine(Monitor m) {
        ArrayList<Entry> entryList = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < 12; i++) {
            entryList.add(new Entry(i, (int) (Math.random() * 65) + 40));
            xVals.add(i + "");
        }

        String title = m.getName();
        LineDataSet set1 = new LineDataSet(entryList, title);

        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setHighLightColor(Color.GREEN);
        boolean values = set1.getEntryCount() > 0;
        set1.setDrawValues(values);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        LineData data = new LineData(dataSets);
        data.setValueTextColor(Color.BLUE);
        return data;
    }

    private LineData generateLineDataEmpty(Monitor m) {
        ArrayList<Entry> entryList = new ArrayList<>();

        int carsCount = 7;
        for (int i = 0; i < carsCount; i++) {
            entryList.add(new Entry(i, (int) (Math.random() * 65) + 40));
        }
        String title = m.getName();
        LineDataSet set1 = new LineDataSet(entryList, title);

        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        boolean values = set1.getEntryCount() > 0;
        set1.setDrawValues(values);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        LineData data = new LineData();
        data.setValueTextColor(Color.BLUE);
        return data;
    }


    private BarData generateDataBar(int cnt) {

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            entries.add(new BarEntry(i, (int) (Math.random() * 70) + 30));
        }

        BarDataSet d = new BarDataSet(entries, "New DataSet " + cnt);
        d.setColors(ColorTemplate.VORDIPLOM_COLORS);
        d.setHighLightAlpha(255);

        BarData cd = new BarData();
        return cd;
    }

    private PieData generateDataPie(int cnt) {

        PieData cd = new PieData();
        return cd;
    }


    /**
     * Appends one reading to the first data set of a chart that already has data. Nothing happens
     * when the chart has no data. A new set from createSet is added when there is no first set.
     */
    private void addEntry(LineChart chart, MonitorValue monitorValue) {

        LineData data = chart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The x value is the set's current entry count, so appended points stay consecutive:
            // 0, 1, 2 and so on. The value is cut to an int, so 3.9 is plotted as 3.
            data.addEntry(new Entry(set.getEntryCount(), monitorValue.getValue().intValue()), 0);
            // The data is told of the change first so its bounds are recomputed, and then the
            // chart, so it redraws with those bounds.
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart.notifyDataSetChanged();

            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(120);
        }
    }

    private void addEntryBackUp() {
    }

    /**
     * Creates an empty set bound to the left axis, colored holo blue with white circles and value
     * text.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(ColorTemplate.getHoloBlue());
        set.setCircleColor(Color.WHITE);
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        // The count is 0 at creation, so value labels start off.
        set.setDrawValues(set.getEntryCount() > 0);
        return set;

    }


    /**
     * Loads the history window for the current station according to AppConfig.MODE. When it
     * arrives, the charts are rebuilt on the UI thread, and the date views are also rebuilt in the
     * two range modes. A negative hour count means the range is anchored at the latest reading of
     * a matching monitor rather than at the current time.
     */
    private void getDataBig() {
        Date minDate = null;
        Integer hours = null;

        switch (AppConfig.MODE) {
            // The range length depends on which pollutant id the station has. With 37 it is -48.
            // Without 37 but with 61 it stays -48. With only 62 it becomes 72, and with none of
            // these it becomes null.
            case "IsraelFloods": {
                hours = -48;
                Monitor rainfallMonitor = station.getMonitorByPollutantId(37);
                if (rainfallMonitor == null) {
                    rainfallMonitor = station.getMonitorByPollutantId(61);
                    if (rainfallMonitor == null) {
                        rainfallMonitor = station.getMonitorByPollutantId(62);
                        if (rainfallMonitor != null) {
                            hours = 72;
                        } else {
                            hours = null;
                        }
                    }
                }
                // The current time is the start point unless the loop below finds an anchor.
                minDate = Calendar.getInstance().getTime();
                // a negative range starts from the latest reading of the first matching monitor
                if ((hours != null) && (hours < 0)) {
                    // The anchor is the latest reading's date of the first monitor, in station
                    // order, whose pollutant id is 37 or 61.
                    for (Monitor monitor : station.getMonitors()) {
                        if (monitor.getPollutantId().equals(37) || monitor.getPollutantId().equals(61)) {
                            LogUtil.e("monitor:" + monitor + " " + monitor.getMonitorLatestValue());
                            minDate = monitor.getMonitorLatestValue().getDate();
                            break;
                        }
                    }

                }
                // This call uses the station field, so it covers whichever station was stored
                // last.
                station.data.getDataFromDate_RangeHours(minDate, hours, new Data.DataDailyReceivedListener() {
                    @Override
                    public void onDataDailyReceivedListener(List<Monitor> monitors) {
                        // A detached fragment drops the reply, since there is no activity to run
                        // UI work on.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(station);
                                buildChartsViews(station);
                                addCharts(station);
                            }
                        });
                    }
                });
            }
            break;

            case "Bangkok": {
                // The negative range reaches 96 hours back from the latest rain (37) reading,
                // the anchor found below.
                hours = -96;
                // The current time is the start point if no monitor with pollutant id 37 is found.
                minDate = Calendar.getInstance().getTime();
                // a negative range starts from the latest reading of the first matching monitor
                if ((hours != null) && (hours < 0)) {
                    for (Monitor monitor : station.getMonitors()) {
                        if (monitor.getPollutantId().equals(37)) {
                            LogUtil.e("monitor:" + monitor + " " + monitor.getMonitorLatestValue());
                            minDate = monitor.getMonitorLatestValue().getDate();
                            break;
                        }
                    }
                }
                station.data.getDataFromDate_RangeHours(minDate, hours, new Data.DataDailyReceivedListener() {
                    @Override
                    public void onDataDailyReceivedListener(List<Monitor> monitors) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(station);
                                buildChartsViews(station);
                                addCharts(station);
                            }
                        });
                    }
                });
            }
            break;

            // Modes other than the two above load a single day's data for the current time.
            default: {

                station.data.getDaily(Calendar.getInstance().getTime(), new Data.DataDailyReceivedListener() {
                    @Override
                    public void onDataDailyReceivedListener(List<Monitor> monitors) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the range modes, the date views are not rebuilt here.
                                buildChartsViews(station);
                                addCharts(station);
                            }
                        });
                    }

                });
            }
        }
    }


}
