package daltara.max.appollution.modules.stationDashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.views.Pickers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The station dashboard opened from the list: header, tiles by range, charts, info, favourite, tile to chart. */
public class StationDashboardTest extends AppTestBase {

    private static String text(StationDashboardBaseFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static int tileColour(GridView tiles, int position) {
        return ((GradientDrawable) tiles.getChildAt(position).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void dashboardShowsStationTilesAndCharts() {
        MapGoogleActivity activity = launch();
        MapBaseFragment map = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        settleUntil(() -> !map.regionListGlobal.isEmpty());
        activity.mNavigationDrawerFragment.getLvDrawerMenu().performItemClick(null, NavigationDrawerFragment.MenuItemType.list, 0);
        settle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        settle();
        StationDashboardBaseFragment dashboard = (StationDashboardBaseFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView charts = (ListView) dashboard.getView().findViewById(R.id.lvCharts);
        settleUntil(() -> charts.getAdapter() != null);

        assertEquals("Din Daeng", text(dashboard, R.id.tvTahanaName));
        assertEquals("Owner: Metropolitan Environment Office", text(dashboard, R.id.tvStationOwner));
        assertEquals("Region:Bangkok", text(dashboard, R.id.tvStationRegion));
        assertTrue(text(dashboard, R.id.tvDateTime).length() > 0);
        GridView tiles = (GridView) dashboard.getView().findViewById(R.id.gvMonitors);
        assertEquals(6, tiles.getAdapter().getCount());
        assertEquals("RAIN", ((TextView) tiles.getChildAt(0).findViewById(R.id.tvMonitorName)).getText().toString());
        assertEquals("0.4 mm", ((TextView) tiles.getChildAt(0).findViewById(R.id.tvMonitorValue)).getText().toString());
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(0.4, 37)), tileColour(tiles, 0));
        assertEquals(Color.parseColor(Pickers.getColorHexByValAndPollId(34.4, 15)), tileColour(tiles, 1));
        assertEquals(7, charts.getAdapter().getCount());
        assertTrue(charts.getAdapter().getItem(0) instanceof BarChartMonitorItem);
        assertTrue(charts.getAdapter().getItem(1) instanceof LineChartMonitorItem);

        dashboard.getView().findViewById(R.id.btNameTahInf).performClick();
        assertEquals("Din Daeng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_StationFav, 0);
        assertEquals("Added to my stations: Din Daeng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        StationFavDbAdapter favs = new StationFavDbAdapter(activity);
        favs.open();
        assertEquals(101, favs.getAllStationFavs().get(0).getStationId().intValue());
        favs.close();

        // a tile opens that channel's chart; Back returns here
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        settle();
        FragmentMonitorChart chart = (FragmentMonitorChart) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("TEMP", chart.monitorGlobal.getName());
        // Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes)
        activity.getFragmentManager().popBackStackImmediate();
        assertEquals(dashboard, activity.getFragmentManager().findFragmentById(R.id.content_frame));
    }
}
