package daltara.max.appollution.modules.listStations;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SearchView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;
import daltara.max.appollution.views.adapters.AdapterSearchList;
import daltara.max.appollution.views.adapters.StationTableViewDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The station list and table: search, sort by a column, open a station; and their rules. */
public class StationListTest extends AppTestBase {

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Station) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static void clickHeader(TableViewSortableStations table, int column) {
        ((ViewGroup) table.getChildAt(0)).getChildAt(column).performClick();
    }

    @Test
    public void searchFiltersListAndTableHeaderSortsRowOpensDashboard() {
        MapGoogleActivity activity = launch();
        MapBaseFragment map = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        settleUntil(() -> !map.regionListGlobal.isEmpty());
        activity.mNavigationDrawerFragment.getLvDrawerMenu().performItemClick(null, NavigationDrawerFragment.MenuItemType.list, 0);
        settle();
        FragmentSearchListMeteo list = (FragmentSearchListMeteo) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView listView = (ListView) list.getView().findViewById(R.id.listView);
        TableViewSortableStations table = (TableViewSortableStations) list.getView().findViewById(R.id.tableView);
        SearchView search = (SearchView) list.getView().findViewById(R.id.searchView);

        search.setQuery("pa", false);
        settle();
        assertEquals(Arrays.asList("Pathum Wan", "Pak Kret"), names(listView.getAdapter()));
        assertEquals(Arrays.asList("Pathum Wan", "Pak Kret"), names(table.getDataAdapter()));

        // wind speed column: stations without it first, then the invalid reading, then by value
        search.setQuery("", false);
        settle();
        clickHeader(table, 3);
        assertEquals(Arrays.asList("Pathum Wan", "Bang Na", "Nonthaburi", "Lam Luk Ka", "Pak Kret", "Din Daeng"), names(table.getDataAdapter()));

        ListView rows = (ListView) table.getChildAt(1);
        rows.performItemClick(null, 5, 0);
        settle();
        StationDashboardBaseFragment dashboard = (StationDashboardBaseFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(101, dashboard.getArguments().getInt("stId_ARG"));
        // Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes)
        activity.getFragmentManager().popBackStackImmediate();
        assertEquals(list, activity.getFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static Station station(int id, String name, Double rain) {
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
        List<Station> stations = Arrays.asList(station(1, "Pak Kret", 2.0), station(2, "din daeng", Double.NaN),
                station(3, "Bang Na", null), station(4, "Pathum Wan", 0.5));
        AdapterSearchList listAdapter = new AdapterSearchList(RuntimeEnvironment.getApplication(), new ArrayList<>(stations));
        Monitor rain = stations.get(0).getMonitors().get(0);
        StationTableViewDataAdapter tableAdapter = new StationTableViewDataAdapter(RuntimeEnvironment.getApplication(), stations, Arrays.asList(rain));

        // the name filter: any case, anywhere in the name; an empty query keeps all
        listAdapter.getFilter().filter("PA");
        tableAdapter.getFilter().filter("PA");
        settle();
        assertEquals(Arrays.asList("Pak Kret", "Pathum Wan"), names(listAdapter));
        assertEquals(Arrays.asList("Pak Kret", "Pathum Wan"), names(tableAdapter));
        tableAdapter.getFilter().filter("");
        settle();
        assertEquals(4, tableAdapter.getCount());

        // the table's orders: the name ignoring case; a monitor's value, missing and invalid first
        TableViewSortableStations table = new TableViewSortableStations(Robolectric.buildActivity(android.app.Activity.class).get(), null);
        table.initHeaders(Arrays.asList(rain));
        table.setDataAdapter(tableAdapter);
        clickHeader(table, 0);
        assertEquals(Arrays.asList("Bang Na", "din daeng", "Pak Kret", "Pathum Wan"), names(tableAdapter));
        clickHeader(table, 1);
        assertEquals(Arrays.asList("Bang Na", "din daeng", "Pathum Wan", "Pak Kret"), names(tableAdapter));
    }
}
