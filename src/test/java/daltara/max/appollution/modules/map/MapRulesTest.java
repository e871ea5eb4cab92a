package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.buelders.StationMarker;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the map's markers rest on: which station leads a cluster, the colour of a value, the index list. */
public class MapRulesTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void aClusterShowsTheEnlargedIconOfItsRainiestStation() {
        MapGoogleActivity activity = launch();
        MapGoogleMeteoFragment map = (MapGoogleMeteoFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        settleUntil(() -> map.mMap != null && map.mMap.getMarkers().size() == 6);
        GoogleMap googleMap = map.mMap;
        int iconWidth = MapScreenTest.marker(googleMap, "101").getIcon().getBitmap().getWidth();
        Object renderer = map.stationMarkerRenderer;

        // markers group at zoom 9 and below
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.8, 100.6), 8));
        settleUntil(() -> googleMap.getMarkers().size() < 6);

        boolean dinDaengLeads = false;
        for (Marker marker : googleMap.getMarkers()) {
            Cluster<StationMarker> cluster = ((DefaultClusterRenderer<StationMarker>) renderer).getCluster(marker);
            if (cluster == null) {
                continue;
            }
            // the group's icon is still there to draw
            assertFalse(marker.getIcon().getBitmap().isRecycled());
            double most = -1;
            for (StationMarker item : cluster.getItems()) {
                most = Math.max(most, rain(map, item.getId()));
            }
            assertEquals(most, rain(map, marker.getSnippet()), 0);
            dinDaengLeads |= marker.getSnippet().equals("101") && cluster.getSize() > 1;
            if (marker.getSnippet().equals("101")) {
                assertEquals(iconWidth * 3 / 2, marker.getIcon().getBitmap().getWidth());
            }
        }
        // Din Daeng, the only station with rain (0.4 mm), leads the group it falls in
        assertTrue(dinDaengLeads);
    }

    private static double rain(MapGoogleMeteoFragment map, String stationId) {
        Station station = Station.getStationFromRegionsList(map.regionListGlobal, null, Integer.parseInt(stationId));
        return station.getMonitorByPollutantId(37).getMonitorLatestValue().getValue();
    }

    @Test
    public void flowColoursComeFromTheBundledFloodsScale() {
        // flow model 62 has no downloaded ranges; its bands are 0, 10, 50, 100, 500 m3/s
        assertEquals("#B3E5FC", Pickers.getColorHexByValAndPollId(0.0, 62));
        // a shared bound belongs to the lower band
        assertEquals("#B3E5FC", Pickers.getColorHexByValAndPollId(10.0, 62));
        assertEquals("#0288D1", Pickers.getColorHexByValAndPollId(75.0, 62));
        // above the scale: its last colour
        assertEquals("#01579B", Pickers.getColorHexByValAndPollId(900.0, 62));
    }

    @Test
    public void theIndexListShowsTheListItWasLastGiven() {
        AdapterMadad adapter = new AdapterMadad(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // id 20 stays hidden
        adapter.setMadadList(Arrays.asList(new Madad(20, "hidden"), new Madad(37, "Rain")));
        assertEquals(1, adapter.getCount());
        assertEquals("Rain", adapter.getItem(0).getMadadName());
    }
}
