/*
 * Drives the reports, messages and settings screens through the launched app, with the local
 * server on port 18080 answering its calls. Every click or fetch is followed by settle or
 * settleUntil, so answers handled off the main thread reach the views before anything is asserted.
 * The expected statistics are worked out again from the server's own JSON, fetched with get, so
 * the tests check the app's arithmetic rather than fixed numbers. The settings test saves choices,
 * checks that the live map uses them, then launches again and checks that they still hold.
 */
package daltara.max.appollution.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.fragments.FragmentGridReports;
import daltara.max.appollution.fragments.FragmentReportDataUniversal;
import daltara.max.appollution.modules.alerts_forecasts.MessagesFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleMeteoFragment;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment.MenuItemType;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.utils.ConstAppollution;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The reports, messages and settings screens, each run from the launcher against the stand-ins. */
public class MenuScreensTest extends AppTestBase {

    @Test
    public void hourlyReportShowsTheDaysStatisticsOfAStation() throws Exception {
        // launch opens the map activity; chooseRow then picks the reports row of the drawer.
        MapGoogleActivity activity = launch();
        chooseRow(activity, MenuItemType.reports);
        GridView grid = activity.findViewById(R.id.gvReports);
        // The grid has one cell per Reports constant, and cell 0 is the one-hour monitoring data
        // report.
        assertEquals(ConstAppollution.Reports.values().length, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.reports_monitoring_data_1h), text(grid.getChildAt(0), R.id.tvReportsGrName));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();

        // The report fragment is found by its tag once the click has been handled.
        View report = activity.getFragmentManager().findFragmentByTag(FragmentReportDataUniversal.TAG).getView();
        ListView lv = report.findViewById(R.id.lv);
        // The hourly report opened from the grid hides its search view.
        assertEquals(View.GONE, report.findViewById(R.id.searchView).getVisibility());
        // Two days back by the picker, then Next: the day before today.
        report.findViewById(R.id.tvMonitoringDataDateText).performClick();
        settle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -2);
        // The picker is the dialog of the fragment tagged "DatePickerDialog". Calendar.MONTH is
        // zero-based, which is also what updateDate expects.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Next moves one day forward, so the expected day is today minus 2 plus 1, which is
        // yesterday, shown in the default medium date format.
        report.findViewById(R.id.btMonitoringDataNextDate).performClick();
        settle();
        day.add(Calendar.DATE, 1);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime()), text(report, R.id.tvMonitoringDataDateText));
        // The six stations, listed by name in alphabetical order.
        String[] names = {"Bang Na", "Din Daeng", "Lam Luk Ka", "Nonthaburi", "Pak Kret", "Pathum Wan"};
        assertEquals(names.length, lv.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(lv.getChildAt(i), R.id.tvStationShortName));
        }

        // Din Daeng's temperature (channel 2) against the server's readings of that day.
        View station = lv.getChildAt(1);
        // Expanding a row loads its monitors in the background, so the test waits until at least
        // one monitor row appears.
        station.findViewById(R.id.btstationExpandLV).performClick();
        ViewGroup monitors = station.findViewById(R.id.llayoutListView);
        settleUntil(() -> monitors.getChildCount() > 0);
        View temp = monitors.getChildAt(2); // each monitor is followed by a separator line
        assertEquals("TEMP", text(temp, R.id.tvMonShortName));
        // The server's daily data for station 101 on the shown day, with the date in the path
        // written as yyyy-MM-dd.
        JsonObject daily = get("stations/101/data/daily/" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        int n = 0;
        for (JsonElement entry : daily.getAsJsonArray("dateEntryList")) {
            // For each hourly entry, the second monitor value is read; every entry counts toward
            // min, max and sum, with no check of its valid flag.
            double v = entry.getAsJsonObject().getAsJsonArray("monitorValues").get(1).getAsJsonObject().get("value").getAsDouble();
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
            n++;
        }
        // A full day must have 24 hourly entries, so the average is sum / 24.
        assertEquals(24, n);
        // shown rounded to one decimal, so up to half a step off (30.95 shows as 31.0)
        assertEquals(min, Double.parseDouble(text(temp, R.id.tvMonShortMin)), 0.0501);
        assertEquals(sum / n, Double.parseDouble(text(temp, R.id.tvMonShortAvg)), 0.0501);
        assertEquals(max, Double.parseDouble(text(temp, R.id.tvMonShortMax)), 0.0501);
        // The current value is the station's latest reading, whatever the day.
        JsonArray today = get("stations/101/data/daily/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getAsJsonArray("dateEntryList");
        JsonObject latest = today.get(today.size() - 1).getAsJsonObject().getAsJsonArray("monitorValues").get(1).getAsJsonObject();
        assertEquals(latest.get("value").getAsDouble(), Double.parseDouble(text(temp, R.id.tvMonShortCurrent)), 0.005);

        // The chart button shows a line chart with one point for each of the 24 hours.
        temp.findViewById(R.id.btMonShortChart).performClick();
        LineChart chart = temp.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(24, chart.getData().getEntryCount());
        // The table button hides the chart again and fills one table row per hour, 24 in all.
        temp.findViewById(R.id.btMonShortTable).performClick();
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals(24, ((ViewGroup) temp.findViewById(R.id.tbRowChart_TableValues)).getChildCount());

        // No station has readings from tomorrow on.
        report.findViewById(R.id.btMonitoringDataNextDate).performClick();
        // Two more Next clicks from yesterday lead to tomorrow, and the list must then be empty.
        report.findViewById(R.id.btMonitoringDataNextDate).performClick();
        assertEquals(0, lv.getAdapter().getCount());

        // Back: the grid of reports, then the map
        activity.onBackPressed();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentGridReports);
        // A second back step leaves the map fragment in content_frame.
        activity.onBackPressed();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MapBaseFragment);
    }

    @Test
    public void ozoneReportShowsTheDaysRunningAveragesOfAStation() throws Exception {
        MapGoogleActivity activity = launch();
        // The drawer row at position MenuItemType.reports must carry the reports label before it
        // is chosen.
        ListView rows = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        assertEquals(activity.getString(R.string.menu_reports), text(rows.getChildAt(MenuItemType.reports), R.id.drawer_itemName));
        chooseRow(activity, MenuItemType.reports);
        GridView grid = activity.findViewById(R.id.gvReports);
        // Cell 1 is the 8-hour ozone average report.
        assertEquals(activity.getString(R.string.reports_ozone_avg_8h), text(grid.getChildAt(1), R.id.tvReportsGrName));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();

        // Only Din Daeng (101) has ozone (pollutant 2, its channel 6).
        ListView lv = activity.getFragmentManager().findFragmentByTag(FragmentReportDataUniversal.TAG).getView().findViewById(R.id.lv);
        // Only one station is listed, since no other station has ozone.
        assertEquals(1, lv.getChildCount());
        View station = lv.getChildAt(0);
        assertEquals("Din Daeng", text(station, R.id.tvStationShortName));
        station.findViewById(R.id.btstationExpandLV).performClick();
        ViewGroup monitors = station.findViewById(R.id.llayoutListView);
        settleUntil(() -> monitors.getChildCount() > 0);
        View o3 = monitors.getChildAt(0);
        assertEquals("O3", text(o3, R.id.tvMonShortName));

        // Today's 8 h running averages, asked for as the app asks.
        Calendar day = Calendar.getInstance();
        // The request covers today to tomorrow, both written as yyyy-MM-dd.
        String from = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DATE, 1);
        String to = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // The query repeats the app's own parameters, with fromTimebase 60 and toTimebase 480
        // minutes; the averages come back in monitorValuesListRunningAvg.
        JsonArray averages = get("stations/101/RunningAverage/6?from=" + from + "&to=" + to + "&fromTimebase=60&toTimebase=480"
                + "&reportTimebase=60&timeBeginning=false&precentValid=75&useBackWard=true").getAsJsonArray("monitorValuesListRunningAvg");
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        int n = 0;
        for (JsonElement average : averages) {
            // Only averages flagged valid count toward min, max and mean.
            if (average.getAsJsonObject().get("valid").getAsBoolean()) {
                double v = average.getAsJsonObject().get("value").getAsDouble();
                min = Math.min(min, v);
                max = Math.max(max, v);
                sum += v;
                n++;
            }
        }
        // At least one valid average is required; with none, sum / n would be 0 / 0, which is NaN.
        assertTrue(n > 0);
        assertEquals(min, Double.parseDouble(text(o3, R.id.tvMonShortMin)), 0.0501);
        assertEquals(sum / n, Double.parseDouble(text(o3, R.id.tvMonShortAvg)), 0.0501);
        assertEquals(max, Double.parseDouble(text(o3, R.id.tvMonShortMax)), 0.0501);
    }

    @Test
    public void reportByTextIdsKeepsItsSearchOnAnotherDayAndEachRowItsOwnStation() {
        MapGoogleActivity activity = launch();
        // The report is opened directly with the arguments "1" and "0" rather than from the grid,
        // and its title must still be the one-hour report.
        activity.getFragmentManager().beginTransaction()
                .add(R.id.content_frame, FragmentReportDataUniversal.newInstance("1", "0"), FragmentReportDataUniversal.TAG)
                .addToBackStack(FragmentReportDataUniversal.TAG)
                .commit();
        settle();
        View report = activity.getFragmentManager().findFragmentByTag(FragmentReportDataUniversal.TAG).getView();
        assertEquals(activity.getString(R.string.reports_monitoring_data_1h), text(report, R.id.tvMonitoringDataBigReportName));
        ListView lv = report.findViewById(R.id.lv);
        FragmentReportDataUniversal.ReportDataUniversalAdapter adapter = (FragmentReportDataUniversal.ReportDataUniversalAdapter) lv.getAdapter();
        assertEquals(6, adapter.getCount());

        // Rows 0 and 2 are expanded; row 0 is then reused for the next station, as a scroll does,
        // before its readings come: they stay out of the other station's row.
        View row = lv.getChildAt(0);
        ViewGroup other = lv.getChildAt(2).findViewById(R.id.llayoutListView);
        row.findViewById(R.id.btstationExpandLV).performClick();
        lv.getChildAt(2).findViewById(R.id.btstationExpandLV).performClick();
        // getView(1, row, lv) binds row 0's view to station 1 while row 0's own fetch is still
        // pending, the same way a recycled row is reused during a scroll.
        adapter.getView(1, row, lv);
        // The test first waits for row 2's monitors, then settles further so that row 0's late
        // answer also has time to arrive; that answer must not land in the reused row.
        settleUntil(() -> other.getChildCount() > 0);
        settle();
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.llayoutListView)).getChildCount());

        // A station whose day has no index entries, or none with a value, gets the greyed row.
        Station noEntries = new Station(1, "No entries");
        noEntries.setIndexDataSet(new IndexDataSet());
        // An index data set with no entries gives "---" in place of an index value.
        assertEquals("---", text(adapter.setUpMonitorHighestCurrentAQILayoutView(noEntries, 0), R.id.tvMonReportAqi));
        Station noValue = new Station(2, "No value");
        noValue.setIndexDataSet(new IndexDataSet());
        // An entry whose index values are -9999 still shows the pollutant name O3, but its value
        // is shown as "---".
        noValue.getIndexDataSet().getIndexDateEntryList().add(new IndexDateEntry(2, new Date(),
                new IndexValue("O3", 2, "ppb", -9999, -9999, "#ffffff", ""), new ArrayList<>()));
        View greyed = adapter.setUpMonitorHighestCurrentAQILayoutView(noValue, 0);
        assertEquals("O3", text(greyed, R.id.tvMonShortName));
        assertEquals("---", text(greyed, R.id.tvMonReportAqi));

        // The search stays on for another day: no station has readings tomorrow.
        ((SearchView) report.findViewById(R.id.searchView)).setQuery("pa", false);
        settle();
        // The query "pa" keeps Pak Kret and Pathum Wan and drops the other four stations, leaving
        // two.
        assertEquals(2, adapter.getCount());
        report.findViewById(R.id.btMonitoringDataNextDate).performClick();
        settle();
        // The query stays set on the next day, and the count falls to 0 there.
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void messagesThatComeAfterTheScreenIsLeftAreDropped() {
        // A plain Activity hosts the fragment; commitNow adds it and then removes it right away.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessagesFragment messages = MessagesFragment.Companion.newInstance();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        host.getFragmentManager().beginTransaction().remove(messages).commitNow();

        // Results that arrive after removal must be ignored without error; the fragment no longer
        // has an activity.
        messages.onMessagesAlertsReceivedListener(new ArrayList<>());
        assertTrue(messages.getActivity() == null);
    }

    @Test
    public void storedSettingsTakeEffectOnTheMapAndTheNextStart() {
        MapGoogleActivity activity = launch();
        // The drawer's own menu, while it is open (Robolectric draws no frames: open it at once).
        activity.mNavigationDrawerFragment.getDrawerLayout().openDrawer(GravityCompat.START, false);
        settle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        settle();
        View settings = activity.getFragmentManager().findFragmentByTag(FragmentSettings.TAG).getView();
        // The language row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayoutLang).getVisibility());
        ListView mapType = settings.findViewById(R.id.listViewMapType);
        ListView screenStart = settings.findViewById(R.id.listViewScreenStart);
        ListView locStart = settings.findViewById(R.id.listViewLocStart);
        assertEquals(1, ((ListView) settings.findViewById(R.id.listViewIndexAs)).getCheckedItemPosition()); // number
        assertEquals(1, mapType.getCheckedItemPosition()); // normal (1) of terrain, normal, hybrid
        // By default, the start screen is at position 0 and location start at position 2.
        assertEquals(0, screenStart.getCheckedItemPosition());
        assertEquals(2, locStart.getCheckedItemPosition());

        // Chooses map type position 2 (hybrid), start screen position 1, and location start
        // position 0, which is "my position" and shows a toast.
        click(mapType, 2);
        click(screenStart, 1);
        click(locStart, 0);
        assertEquals(activity.getString(R.string.loc_start_my_position), ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = activity.getSharedPreferences("Vaymaks", 0);
        // The stored values are not the list positions: map type position 2 is stored as 4 under
        // TILE_PROVIDER, and location start position 0 as 50.
        assertEquals(4, prefs.getInt("TILE_PROVIDER", 0));
        assertEquals(50, prefs.getInt("LocStart", 0));
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // The map that is open already uses type 4, which is GoogleMap's hybrid map type.
        assertEquals(4, map.mMap.getMapType());

        // A last known GPS fix is set, so the next launch, with location start set to my position,
        // centres the map there.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.9);
        fix.setLongitude(100.6);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // launch replaces the shared controller; the new activity reads the stored preferences.
        MapGoogleActivity next = launch();
        GoogleMap nextMap = ((MapGoogleMeteoFragment) next.getFragmentManager().findFragmentByTag("FragmentMap")).mMap;
        assertEquals(4, nextMap.getMapType());
        assertEquals(13.9, nextMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(100.6, nextMap.getCameraPosition().target.longitude, 1e-6);
        // Start screen position 1 opens the favourites grid in content_frame instead of the map.
        assertTrue(next.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentGridStations);
    }

    /**
     * Clicks the drawer row at position row; performItemClick needs that row's child view, which
     * is already laid out after launch.
     */
    private static void chooseRow(MapGoogleActivity activity, int row) {
        ListView rows = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        rows.performItemClick(rows.getChildAt(row), row, row);
        settle();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
        // The chosen row's radio mark must be visible after the click.
        assertEquals(View.VISIBLE, list.getChildAt(position).findViewById(R.id.rbPrefs).getVisibility());
    }

    /**
     * The view found by id must be a TextView, or the cast fails.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sends a plain GET to the same server the app uses, under /v1/envista/, and parses the body
     * as one JSON object; try-with-resources closes the reader.
     */
    private static JsonObject get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:18080/v1/envista/" + path);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
