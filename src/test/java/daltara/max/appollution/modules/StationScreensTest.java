/*
 * Robolectric tests of the station list and table, the station dashboard and the monitor chart,
 * each reached from the launched map activity. Other tests check the list and chart rules directly
 * on adapters, chart builders and formatters. launchLoaded waits until the map fragment holds
 * regions. top reads the fragment in the content frame, names reads station names from any adapter
 * of stations, and clickHeader taps a column of the sortable table's header. The station names,
 * ids and counts asserted come from the data the launched app loads. mapStation lets a test change
 * a station held by the map before a screen reads it. Each test builds its own activity or
 * adapters, so the tests share no state.
 */
package daltara.max.appollution.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.datetimepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.listStations.FragmentSearchList;
import daltara.max.appollution.modules.listStations.FragmentSearchListMeteo;
import daltara.max.appollution.modules.listStations.ListStationsBaseFragment;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleMeteoFragment;
import daltara.max.appollution.modules.map.MapScreenTest;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.stationDashboard.AdapterGridMonitors;
import daltara.max.appollution.modules.stationDashboard.AdapterMonitor;
import daltara.max.appollution.modules.stationDashboard.BarChartMonitorItem;
import daltara.max.appollution.modules.stationDashboard.FragmentAboutTahanaMeteo;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterSearchList;
import daltara.max.appollution.views.adapters.StationTableViewDataAdapter;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Station list and table, dashboard and monitor chart from the launcher, and the list's rules.
 */
public class StationScreensTest extends AppTestBase {

    /**
     * Screens that look stations up by id read the map's regionListGlobal, so nothing is opened
     * until that list is non-empty.
     */
    private static MapGoogleActivity launchLoaded() {
        MapGoogleActivity activity = launch();
        MapBaseFragment map = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        settleUntil(() -> !map.regionListGlobal.isEmpty());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> T top(MapGoogleActivity activity) {
        // The cast is unchecked, so a wrong expected type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (T) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(android.app.Fragment f, int id) {
        // The fragment's view must exist and the id must name a TextView in it.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Every item must be a Station, otherwise the cast throws; this works for the ListView
     * adapter, the table's data adapter and AdapterSearchList alike.
     */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Station) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Child 0 of the table is the header row; column 0 is the name and the next columns follow the
     * monitors passed to initHeaders.
     */
    private static void clickHeader(TableViewSortableStations table, int column) {
        ((ViewGroup) table.getChildAt(0)).getChildAt(column).performClick();
    }

    @Test
    public void listSearchFiltersListAndTableHeaderSortsRowOpensDashboard() {
        MapGoogleActivity activity = launchLoaded();
        // The listener is given a null view and id 0, so it must open the screen from the position
        // alone.
        activity.mNavigationDrawerFragment.getLvDrawerMenu().performItemClick(null, NavigationDrawerFragment.MenuItemType.list, 0);
        settle();
        FragmentSearchListMeteo list = top(activity);
        TableViewSortableStations table = (TableViewSortableStations) list.getView().findViewById(R.id.tableView);
        SearchView search = (SearchView) list.getView().findViewById(R.id.searchView);

        // setQuery without submitting still fires the text listener, and one query filters both
        // the list and the table.
        search.setQuery("pa", false);
        settle();
        assertEquals(Arrays.asList("Pathum Wan", "Pak Kret"), names(((ListView) list.getView().findViewById(R.id.listView)).getAdapter()));
        assertEquals(Arrays.asList("Pathum Wan", "Pak Kret"), names(table.getDataAdapter()));

        // wind speed: stations without it first, then the invalid reading, then by value
        search.setQuery("", false);
        settle();
        // Column 3 is wind speed, and tapping its header sorts the table's adapter in place.
        clickHeader(table, 3);
        assertEquals(Arrays.asList("Pathum Wan", "Bang Na", "Nonthaburi", "Lam Luk Ka", "Pak Kret", "Din Daeng"), names(table.getDataAdapter()));

        ((ListView) table.getChildAt(1)).performItemClick(null, 5, 0);
        settle();
        assertEquals(101, ((StationDashboardBaseFragment) top(activity)).getArguments().getInt("stId_ARG"));
        // The first back press returns to the same list instance and the second returns to the
        // map; the map is the root, so the activity does not finish.
        activity.onBackPressed();
        assertEquals(list, top(activity));
        activity.onBackPressed();
        assertTrue(top(activity) instanceof MapBaseFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listsPushedOnTheBackStackOpenTheTappedStation() {
        MapGoogleActivity activity = launchLoaded();
        // the index list shows stations with a latest index: Din Daeng gets one
        mapStation(activity, 101).setIndexLatest(new IndexDateEntry(101, new Date(),
                new IndexValue("O3", 2, "ppb", 2, 40, "#FFFF00", "Moderate"), new ArrayList<>()));
        // Unlike the drawer, these lists are pushed onto the back stack, and a single back press
        // from the dashboard must still land on the map.
        for (ListStationsBaseFragment list : Arrays.asList(FragmentSearchListMeteo.newInstance(), FragmentSearchList.newInstance())) {
            activity.getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, list, "FragmentSearchList")
                    .addToBackStack("FragmentSearchList")
                    .commit();
            settle();
            ListView lv = (ListView) list.getView().findViewById(R.id.listView);
            // The row is found by name because the two lists need not order or include the same
            // stations.
            lv.performItemClick(null, names(lv.getAdapter()).indexOf("Din Daeng"), 0);
            settle();
            assertEquals(101, ((StationDashboardBaseFragment) top(activity)).getArguments().getInt("stId_ARG"));
            activity.onBackPressed();
            assertTrue(top(activity) instanceof MapBaseFragment);
        }
    }

    @Test
    public void drawerKeepsTheChosenScreenWhenTheActivityIsRecreated() {
        MapGoogleActivity activity = launchLoaded();
        activity.mNavigationDrawerFragment.getLvDrawerMenu().performItemClick(null, NavigationDrawerFragment.MenuItemType.list, 0);
        settle();
        Bundle state = new Bundle();
        // The state is saved into a bundle and fed to a freshly built activity, which must restore
        // the list screen and the drawer's checked row.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);

        MapGoogleActivity recreated = Robolectric.buildActivity(MapGoogleActivity.class, activity.getIntent()).setup(state).get();
        settle();
        assertTrue(top(recreated) instanceof FragmentSearchListMeteo);
        assertEquals(NavigationDrawerFragment.MenuItemType.list, recreated.mNavigationDrawerFragment.getLvDrawerMenu().getCheckedItemPosition());
    }

    @Test
    public void dashboardShowsStationTilesByRangeChartsInfoAndFavourite() {
        MapGoogleActivity activity = launchLoaded();
        // another station's window shown and closed on the map, which stays under the dashboard
        GoogleMap googleMap = ((MapGoogleMeteoFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap")).mMap;
        settleUntil(() -> googleMap.getMarkers().size() == 6);
        // Another station's info window is opened and then closed by a map click, so the dashboard
        // must not be affected by that marker.
        googleMap.performMarkerClick(MapScreenTest.marker(googleMap, "202"));
        settle();
        googleMap.performMapClick(new LatLng(13.8, 100.5));
        activity.mNavigationDrawerFragment.getLvDrawerMenu().performItemClick(null, NavigationDrawerFragment.MenuItemType.list, 0);
        settle();
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        settle();
        StationDashboardBaseFragment dashboard = top(activity);
        ListView charts = (ListView) dashboard.getView().findViewById(R.id.lvCharts);
        // The chart list gets its adapter later than the dashboard view, so the test waits for it.
        settleUntil(() -> charts.getAdapter() != null);

        assertEquals("Din Daeng", text(dashboard, R.id.tvTahanaName));
        assertEquals("Owner: Metropolitan Environment Office", text(dashboard, R.id.tvStationOwner));
        assertEquals("Region:Bangkok", text(dashboard, R.id.tvStationRegion));
        GridView tiles = (GridView) dashboard.getView().findViewById(R.id.gvMonitors);
        assertEquals(6, tiles.getAdapter().getCount());
        assertEquals("0.4 mm", ((TextView) tiles.getChildAt(0).findViewById(R.id.tvMonitorValue)).getText().toString());
        // Tile colours come from Pickers using the tile's own value and pollutant id: 0.4 with
        // rain id 37 for tile 0, and 34.4 with temperature id 15 for tile 1.
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(0.4, 37)), ((GradientDrawable) tiles.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(34.4, 15)), ((GradientDrawable) tiles.getChildAt(1).getBackground()).getColor().getDefaultColor());
        assertEquals(7, charts.getAdapter().getCount());
        // The first of the seven charts is the rain chart, drawn as bars.
        assertTrue(charts.getAdapter().getItem(0) instanceof BarChartMonitorItem);
        // the 96 hours of hourly readings up to the latest rain reading, and both ends of the range
        for (int i = 0; i < charts.getChildCount(); i++) {
            // Each row's tag holds its chart; 96 hourly steps with both ends counted give 96 + 1 =
            // 97 entries. Only rows that have views are checked.
            assertEquals(97, ((BarLineChartBase<?>) charts.getChildAt(i).getTag()).getData().getEntryCount());
        }
        assertEquals(View.VISIBLE, dashboard.getView().findViewById(R.id.tvToDateTime).getVisibility());

        // The info button shows a dialog titled with the station name, and the favourite menu
        // action both shows a message and writes the station to the database.
        dashboard.getView().findViewById(R.id.btNameTahInf).performClick();
        assertEquals("Din Daeng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_StationFav, 0);
        assertEquals("Added to my stations: Din Daeng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The database is opened separately to prove that id 101 was stored, and closed again
        // after the check.
        StationFavDbAdapter favs = (StationFavDbAdapter) new StationFavDbAdapter(activity).open();
        assertEquals(101, favs.getAllStationFavs().get(0).getStationId().intValue());
        favs.close();

        // Tile 1 is temperature; going back must return the same dashboard instance, not a rebuilt
        // one.
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        settle();
        assertEquals("TEMP", ((FragmentMonitorChart) top(activity)).monitorGlobal.getName());
        activity.onBackPressed();
        assertEquals(dashboard, top(activity));

        // a flow station's dashboard: its flow tile takes the colour of the gauge level
        activity.OnInfoWindowMarkerClick(201);
        settle();
        GridView flowTiles = (GridView) ((StationDashboardBaseFragment) top(activity)).getView().findViewById(R.id.gvMonitors);
        settleUntil(() -> flowTiles.getChildCount() == 4);
        // Tile 2 is coloured with the level value 2.76 paired with the flow pollutant id 61, not
        // with the flow's own reading.
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(2.76, 61)), ((GradientDrawable) flowTiles.getChildAt(2).getBackground()).getColor().getDefaultColor());
    }

    /** Opens the station's dashboard, as the map's info window does, then taps the tile. */
    private static FragmentMonitorChart openChart(MapGoogleActivity activity, int stationId, int tile) {
        activity.OnInfoWindowMarkerClick(stationId);
        settle();
        GridView tiles = (GridView) ((StationDashboardBaseFragment) top(activity)).getView().findViewById(R.id.gvMonitors);
        // Tiles are filled in after the dashboard appears, so the wait lasts until the wanted tile
        // exists.
        settleUntil(() -> tiles.getChildCount() > tile);
        tiles.performItemClick(tiles.getChildAt(tile), tile, 0);
        settle();
        return top(activity);
    }

    @Test
    public void chartDrawsWindSpeedWithDirectionForThePickedDayAndTheNext() {
        MapGoogleActivity activity = launchLoaded();
        // Tile 3 of station 101 is wind speed, charted as two data sets: speed and direction.
        FragmentMonitorChart fragment = openChart(activity, 101, 3);
        LineChart chart = (LineChart) fragment.getView().findViewById(R.id.chart);
        settleUntil(() -> chart.getData() != null);
        assertEquals("WS", fragment.monitorGlobal.getName());
        assertEquals(2, chart.getData().getDataSetCount());

        // A day three days back is chosen through the date picker fragment's platform dialog; the
        // wait ends when 24 entries are drawn, one per hour of that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        fragment.getView().findViewById(R.id.llayoutChartDateTime).performClick();
        settle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ((DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 24);

        // Clearing the chart makes the next wait see the data loaded for the next day, not the
        // data already drawn.
        chart.clear();
        fragment.getView().findViewById(R.id.btChartNext).performClick();
        settleUntil(() -> chart.getData() != null);
        day.add(Calendar.DAY_OF_MONTH, 1);
        // The label must move forward one day, in the medium date format of the default locale.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime()), text(fragment, R.id.tvChartDate));
        assertEquals(24, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(24, chart.getData().getDataSetByIndex(1).getEntryCount());

        chart.highlightValue(5f, 0);
        // A highlight at x = 5 on data set 0 must keep that x.
        assertEquals(5f, chart.getHighlighted()[0].getX(), 0f);
    }

    @Test
    public void chartOfADailyStationTheMapLacksIsFetchedAndDrawnByMonth() {
        MapGoogleActivity activity = launchLoaded();
        // the map keeps region 1 only, so station 203 is one it lacks, such as an old favourite's
        MapBaseFragment map = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // Keeping only the first region removes station 203 from the map, so the chart must fetch
        // the station itself.
        map.regionListGlobal = map.regionListGlobal.subList(0, 1);
        FragmentMonitorChart fragment = openChart(activity, 203, 1);
        LineChart chart = (LineChart) fragment.getView().findViewById(R.id.chart);
        settleUntil(() -> chart.getData() != null);
        assertEquals("Lam Luk Ka", text(fragment, R.id.tvChartStationName));
        assertEquals("TEMP", fragment.monitorGlobal.getName());
        // The daily station is drawn by month up to today, one entry per day, so on the 14th there
        // are 14 entries.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), chart.getData().getEntryCount());
    }

    /**
     * A null rain value gives a station with no monitors; NaN gives a rain reading marked invalid,
     * pollutant id 37.
     */
    private static Station withRain(int id, String name, Double rain) {
        Station s = new Station(id, name);
        s.setMonitors(new ArrayList<>());
        if (rain != null) {
            Monitor m = new Monitor("RAIN", "Rain", "mm", 1, true, 37, 1);
            m.setMonitorLatestValue(new MonitorValue(new Date(), 1, rain, !rain.isNaN()));
            s.getMonitors().add(m);
        }
        return s;
    }

    @Test
    public void nameFilterAndTableOrders() {
        // Pak Kret has 2.0 mm, din daeng has an invalid NaN, Bang Na has no rain monitor and
        // Pathum Wan has 0.5 mm.
        List<Station> stations = Arrays.asList(withRain(1, "Pak Kret", 2.0), withRain(2, "din daeng", Double.NaN),
                withRain(3, "Bang Na", null), withRain(4, "Pathum Wan", 0.5));
        AdapterSearchList listAdapter = new AdapterSearchList(RuntimeEnvironment.getApplication(), new ArrayList<>(stations));
        Monitor rain = stations.get(0).getMonitors().get(0);
        // The table is given the rain monitor as its only value column.
        StationTableViewDataAdapter tableAdapter = new StationTableViewDataAdapter(RuntimeEnvironment.getApplication(), stations, Arrays.asList(rain));

        // any case, anywhere in the name; an empty query keeps all
        listAdapter.getFilter().filter("PA");
        tableAdapter.getFilter().filter("PA");
        // Filtering runs asynchronously, so settle lets both adapters publish their results before
        // the check.
        settle();
        assertEquals(Arrays.asList("Pak Kret", "Pathum Wan"), names(listAdapter));
        assertEquals(Arrays.asList("Pak Kret", "Pathum Wan"), names(tableAdapter));
        tableAdapter.getFilter().filter("");
        settle();
        assertEquals(4, tableAdapter.getCount());

        // the name ignoring case; a monitor's value, with missing and invalid readings first
        TableViewSortableStations table = new TableViewSortableStations(Robolectric.buildActivity(android.app.Activity.class).get(), null);
        table.initHeaders(Arrays.asList(rain));
        table.setDataAdapter(tableAdapter);
        clickHeader(table, 0);
        // Sorting by name ignores case; a case-sensitive order would put "din daeng" last.
        assertEquals(Arrays.asList("Bang Na", "din daeng", "Pak Kret", "Pathum Wan"), names(tableAdapter));
        clickHeader(table, 1);
        // Rain order: Bang Na (no monitor), din daeng (invalid), then 0.5 before 2.0.
        assertEquals(Arrays.asList("Bang Na", "din daeng", "Pathum Wan", "Pak Kret"), names(tableAdapter));
    }

    @Test
    public void aRecycledListRowShowsTheIndexOfItsNewStation() {
        Station withIndex = new Station(2, "Bang Na");
        withIndex.setIndexLatest(new IndexDateEntry(2, new Date(), new IndexValue("PM2.5", 21, "", 42, 30, "#FFFF00", ""), new ArrayList<>()));
        AdapterSearchList adapter = new AdapterSearchList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(new Station(1, "Pak Kret"), withIndex)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        // Pak Kret has no index, so its index number is hidden; the same view reused for Bang Na
        // must show it again, with 42.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tvSearchIndNum).getVisibility());
        adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvSearchIndNum).getVisibility());
        assertEquals("42", ((TextView) row.findViewById(R.id.tvSearchIndNum)).getText().toString());
    }

    /** Three rain readings on one day, 10:00 to 12:00; the one at 11:00 is invalid. */
    private static List<MonitorValue> rainDay() {
        Calendar day = Calendar.getInstance();
        // Only the hour and minute are set, so the seconds of the current time stay in the
        // readings.
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        List<MonitorValue> values = new ArrayList<>();
        for (double rain : new double[]{1, 5, 2}) {
            // The reading of 5 at 11:00 is the one marked invalid.
            values.add(new MonitorValue(day.getTime(), 1, rain, rain != 5));
            day.add(Calendar.HOUR_OF_DAY, 1);
        }
        return values;
    }

    @Test
    public void dailyRainSumsLeaveInvalidReadingsOut() {
        Monitor rain = new Monitor("RAIN", "Rain", "mm", 1, true, 37, 1);
        rain.setMonitorValuesList(rainDay());
        BarDataSet bars = new ChartUtil().buildBarDataSet(rain, true, "#FF8C00", null);
        LineDataSet line = new ChartUtil().buildLineDataSetAccumulative(rain, true, "#FF8C00", null);
        // Only the two valid readings become entries; counting the invalid reading would make the
        // sum 1 + 5 + 2 = 8.
        assertEquals(2, bars.getEntryCount());
        for (int i = 0; i < 2; i++) {
            // each valid reading shows the day's total, 1 + 2
            assertEquals(3, bars.getEntryForIndex(i).getY(), 1e-6);
            assertEquals(3, line.getEntryForIndex(i).getY(), 1e-6);
        }
    }

    @Test
    public void runningAveragesLabelTheAxisWhenThePlainValuesAreMissing() {
        Monitor ozone = new Monitor("O3", "Ozone", "ppb", 6, true, 2, 1);
        ozone.setMonitorValuesList(null);
        ozone.setMonitorValuesListRunningAvg(rainDay());
        // With the plain values null, the formatter takes the time of entry 0 from the running
        // averages, which is 10:00.
        assertEquals("10:00", new XAxisDatesValueFormatter(null, ozone).getFormattedValue(0, null));
    }

    private static Station mapStation(MapGoogleActivity activity, int id) {
        MapBaseFragment map = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // Tests set values on the station returned here and then expect the screens that read it
        // to show the change.
        return Station.getStationFromRegionsList(map.regionListGlobal, null, id);
    }

    @Test
    public void chartMadeForAStationAndMonitorShowsThatMonitor() {
        MapGoogleActivity activity = launchLoaded();
        Station station = mapStation(activity, 101);
        activity.getFragmentManager().beginTransaction()
                .add(R.id.content_frame, FragmentMonitorChart.newInstance(station, station.getMonitorByPollutantId(18))).commit();
        settle();
        FragmentMonitorChart fragment = top(activity);
        assertEquals(101, fragment.stationGlobal.getStationId().intValue());
        assertEquals("RH", fragment.monitorGlobal.getName());
    }

    @Test
    public void chartLeavesOutAWindDirectionThatFailsTheCheck() {
        MapGoogleActivity activity = launchLoaded();
        activity.OnInfoWindowMarkerClick(101);
        settle();
        GridView tiles = (GridView) ((StationDashboardBaseFragment) top(activity)).getView().findViewById(R.id.gvMonitors);
        // The tiles must exist before the tap, and the direction reading is changed only after the
        // dashboard is built.
        settleUntil(() -> tiles.getChildCount() > 3);
        // the latest direction reading is a fault
        mapStation(activity, 101).getMonitorByPollutantId(20).setMonitorLatestValue(new MonitorValue(new Date(), 4, -9999, false));
        tiles.performItemClick(tiles.getChildAt(3), 3, 0);
        settle();
        FragmentMonitorChart fragment = top(activity);
        LineChart chart = (LineChart) fragment.getView().findViewById(R.id.chart);
        settleUntil(() -> chart.getData() != null);
        assertEquals("WS", fragment.monitorGlobal.getName());
        assertEquals(1, chart.getData().getDataSetCount());
    }

    @Test
    public void dashboardOffersInfoAndFavouriteOnlyOnceTheStationIsKnown() {
        MapGoogleActivity activity = launchLoaded();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // a station that neither the map nor the server holds, such as a removed favourite
        activity.OnInfoWindowMarkerClick(999);
        settle();
        StationDashboardBaseFragment dashboard = top(activity);
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        dashboard.getView().findViewById(R.id.btNameTahInf).performClick();
        // Station 999 is unknown, so the info button must show no dialog: the latest dialog is
        // still the one shown before the tap.
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(menu.findItem(R.id.menu_StationFav).isVisible());
        // a station without monitors leaves the date as it is
        String date = text(dashboard, R.id.tvDateTime);
        // With no monitors there is no reading date, so the date text must stay as it was.
        dashboard.buildDateTimeViews(withRain(999, "None", null));
        assertEquals(date, text(dashboard, R.id.tvDateTime));

        // a station the map lacks is fetched, and then it can be made a favourite
        activity.onBackPressed();
        MapBaseFragment map = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // Only the first region is kept, so station 203 must be fetched before its name appears.
        map.regionListGlobal = map.regionListGlobal.subList(0, 1);
        activity.OnInfoWindowMarkerClick(203);
        settle();
        settleUntil(() -> "Lam Luk Ka".equals(text((android.app.Fragment) top(activity), R.id.tvTahanaName)));
        // One more settle lets the menu update after the name arrives.
        settle();
        assertTrue(menu.findItem(R.id.menu_StationFav).isVisible());
    }

    private static Monitor monitor(String name, int channel, int pollutant, double value) {
        // The name is used as both code and display name, with no unit; the latest reading is
        // valid and dated now.
        Monitor m = new Monitor(name, name, "", channel, true, pollutant, 1);
        m.setMonitorLatestValue(new MonitorValue(new Date(), 1, value, true));
        return m;
    }

    private static android.app.Activity context() {
        // The activity is only built, not started, and serves as a Context for the adapters and
        // views.
        return Robolectric.buildActivity(android.app.Activity.class).get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void windSpeedTileArrowTurnsByTheWindDirection() {
        Station station = withRain(101, "Din Daeng", null);
        station.getMonitors().addAll(Arrays.asList(monitor("WS", 4, 19, 3.0), monitor("WD", 5, 20, 90)));
        android.app.Activity context = context();
        View tile = new AdapterGridMonitors(context, station).getView(0, null, new GridView(context));
        BitmapDrawable arrow = (BitmapDrawable) tile.findViewById(R.id.tvMonitorValue).getBackground();
        // The wind speed tile's background must be the 40 by 40 white arrow labelled "3", turned
        // 90 degrees by the direction reading.
        assertTrue(arrow.getBitmap().sameAs(HelperMyViews.drawArrowText(context, 40, 40, "3", context.getResources().getColor(R.color.white), 90f)));
    }

    @Test
    public void adaptersOfAMonitorListFindPairedAndRedirectedMonitorsInIt() {
        android.app.Activity context = context();
        List<Monitor> wind = new ArrayList<>(Arrays.asList(monitor("WS", 4, 19, 3.0), monitor("WD", 5, 20, 90)));
        // An adapter built from a bare monitor list still pairs speed with direction into one
        // tile.
        View tile = new AdapterGridMonitors(context, wind).getView(0, null, new GridView(context));
        assertEquals("WS + WD", ((TextView) tile.findViewById(R.id.tvMonitorName)).getText().toString());
        // the flow row takes the colour of the gauge level
        List<Monitor> flow = new ArrayList<>(Arrays.asList(monitor("FLOW", 3, 61, 1658), monitor("LEVEL", 4, 65, 2.76)));
        View row = new AdapterMonitor(context, flow).getView(0, null, new ListView(context));
        // The list row uses the same rule as the grid: the level value 2.76 with the flow
        // pollutant id 61.
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(2.76, 61)), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void reusedTileShowsTheInfoButtonOfAPollutantWithHelp() {
        Station station = withRain(201, "Nonthaburi", null);
        station.getMonitors().addAll(Arrays.asList(monitor("LEVEL", 4, 65, 2.76), monitor("TEMP", 2, 15, 30.6)));
        android.app.Activity context = context();
        AdapterGridMonitors adapter = new AdapterGridMonitors(context, station);
        GridView grid = new GridView(context);
        View tile = adapter.getView(0, null, grid);
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.btPolutInf).getVisibility());
        // The level tile hides the info button, and the recycled view must show it again for
        // temperature.
        assertEquals(View.VISIBLE, adapter.getView(1, tile, grid).findViewById(R.id.btPolutInf).getVisibility());
    }

    @Test
    public void adaptersFollowANewOrShortenedList() {
        android.app.Activity context = context();
        Monitor rain = monitor("RAIN", 1, 37, 0.4), temp = monitor("TEMP", 2, 15, 30.6), rh = monitor("RH", 3, 18, 75);
        Monitor faulty = monitor("WS", 4, 19, 3.0);
        faulty.setMonitorLatestValue(new MonitorValue(new Date(), 4, -9999, false));

        AdapterMonitor list = new AdapterMonitor(context, new ArrayList<>(Arrays.asList(rain)));
        list.setMonitorList(new ArrayList<>(Arrays.asList(faulty, temp, rh)));
        // The invalid -9999 reading is dropped, leaving temperature and humidity in order.
        assertEquals(2, list.getCount());
        assertEquals(Arrays.asList(temp, rh), Arrays.asList(list.getItem(0), list.getItem(1)));

        AdapterGridMonitors grid = new AdapterGridMonitors(context, new ArrayList<>(Arrays.asList(rain)));
        grid.setMonitorsList(new ArrayList<>(Arrays.asList(faulty, temp, rh)));
        assertEquals(2, grid.getCount());
        assertEquals(Arrays.asList(temp, rh), Arrays.asList(grid.getItem(0), grid.getItem(1)));

        // unused monitors and empty entries are removed
        grid = new AdapterGridMonitors(context, new ArrayList<>(Arrays.asList(rain, null, faulty, temp)));
        // Both the null entry and the faulty monitor go, and the count and items follow the
        // shortened list.
        grid.removeUnusedMonitors();
        assertEquals(Arrays.asList(rain, temp), grid.getMonitorsList());
        assertEquals(2, grid.getCount());
        assertEquals(temp, grid.getItem(1));
    }

    @Test
    public void meteoDashboardSplitsTheMonitorsAnewOnEachRefresh() throws Exception {
        Station station = withRain(101, "Din Daeng", 0.4);
        station.getMonitors().addAll(Arrays.asList(monitor("TEMP", 2, 15, 30.6), monitor("O3", 6, 2, 45)));
        FragmentAboutTahanaMeteo meteo = FragmentAboutTahanaMeteo.newInstance(101);
        // Calling it twice checks that the lists are rebuilt each time; appending would give 4 and
        // 2.
        meteo.sortMadads(station);
        meteo.sortMadads(station);
        Field met = FragmentAboutTahanaMeteo.class.getDeclaredField("listMet");
        Field mez = FragmentAboutTahanaMeteo.class.getDeclaredField("listMez");
        // The fields are private, so reflection has to make them readable.
        met.setAccessible(true);
        mez.setAccessible(true);
        // Rain and temperature go to listMet, and ozone goes to listMez.
        assertEquals(2, ((List<?>) met.get(meteo)).size());
        assertEquals(1, ((List<?>) mez.get(meteo)).size());
    }
}
