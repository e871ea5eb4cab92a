/*
 * Runs the map screen from launch and checks what it draws. start launches the activity, finds the
 * map fragment by its tag, waits until its GoogleMap holds six markers, and stores both in fields
 * that the menu helpers and later steps reuse. Marker colours are read from icon pixels by fill,
 * and the class uses native graphics mode so bitmaps carry real pixels. freshCaches empties the
 * DataManager singleton's advisory and region caches before each test, so no test sees the values
 * an earlier test left there. marker is public and static, so other tests find markers the same
 * way.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.DataManager;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFloodsFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map screen, played from the launcher against the API and Play services stand-ins. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest extends AppTestBase {

    /**
     * Set by start; a test that calls start twice, such as the advisory one, replaces both fields.
     */
    private MapGoogleActivity activity;
    private MapGoogleMeteoFragment map;

    @Before
    public void freshCaches() {
        // DataManager is a singleton and outlives a single test, so its caches are reset here.
        DataManager.getInstance().setAdvisoryGlobal(null);
        DataManager.getInstance().setRegionListGlobal(null);
    }

    /** Launches and waits for the six stations' markers. */
    private GoogleMap start() {
        activity = launch();
        map = (MapGoogleMeteoFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        // Waiting on the marker count also waits for the map itself, since mMap stays null until
        // the fragment receives it.
        settleUntil(() -> map.mMap != null && map.mMap.getMarkers().size() == 6);
        return map.mMap;
    }

    /**
     * Markers carry their station id in the snippet. The first match is returned; without one the
     * result is null and a chained getIcon throws.
     */
    public static Marker marker(GoogleMap googleMap, String stationId) {
        for (Marker m : googleMap.getMarkers()) {
            if (stationId.equals(m.getSnippet())) {
                return m;
            }
        }
        return null;
    }

    /** The colour most opaque pixels of a marker's icon have: its fill. */
    static int fill(Bitmap bitmap) {
        // Only fully opaque pixels are counted, so antialiased edges and transparency never win.
        // best starts at 0, which has alpha 0 and is never counted, so the first opaque pixel
        // (count 1 > 0) becomes best. After that a colour takes the lead only when its count
        // passes the leader's; with 3 red and 2 blue pixels the result is red, and ties keep the
        // earlier leader. An icon with no opaque pixel yields 0.
        Map<Integer, Integer> counts = new HashMap<>();
        int best = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) == 255 && counts.merge(c, 1, Integer::sum) > counts.getOrDefault(best, 0)) {
                    best = c;
                }
            }
        }
        return best;
    }

    private MenuItem menu(int id) {
        // Items come from the toolbar's menu, which depends on the activity field set by start.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private void clickMenu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // The action may post work, so the loopers are settled before the caller checks results.
        settle();
    }

    @Test
    public void stationsShowAsMarkersColouredByTheirLatestRainWithItsLegend() {
        GoogleMap googleMap = start();
        // with no start preference the camera shows the whole area
        assertEquals(100.6, googleMap.getCameraPosition().target.longitude, 0.01);

        // Din Daeng's latest rain is 0.4 mm (light rain), Pathum Wan's 0 (none)
        assertEquals(Color.parseColor("#A0D8F0"), fill(marker(googleMap, "101").getIcon().getBitmap()));
        // A value of 0 is drawn in the grey of the "none" band.
        assertEquals(Color.parseColor("#E0E0E0"), fill(marker(googleMap, "102").getIcon().getBitmap()));
        // The legend is drawn into a bitmap that backs the layout, so its colours are read as
        // pixels.
        Bitmap legend = ((BitmapDrawable) map.getView().findViewById(R.id.llayoutLegend).getBackground()).getBitmap();
        // the last of the five rows, 35 mm and more
        assertEquals(Color.parseColor("#8C1EB4"), legend.getPixel(legend.getWidth() / 6, legend.getHeight() * 6 / 7));
        // Both progress views are hidden once the markers are drawn.
        assertEquals(View.GONE, map.progressBar.getVisibility());
        assertEquals(View.GONE, map.tvProgressBar.getVisibility());
    }

    @Test
    public void aMeteorologyChoiceRedrawsTheMapForThatPollutant() {
        GoogleMap googleMap = start();
        // The daily summary button is hidden in the default view.
        assertEquals(View.GONE, map.btDailySummary.getVisibility());
        TextView modelRunTime = (TextView) activity.findViewById(R.id.tvModelRunTime);
        // Planting a text first proves that the later empty label was actually cleared.
        modelRunTime.setText("earlier choice");

        map.btMet.performClick();
        assertTrue(map.listPopupWindow.isShowing());
        // The meteorology popup offers three entries, and the first is picked.
        assertEquals(3, map.listPopupWindow.getListView().getAdapter().getCount());
        map.listPopupWindow.performItemClick(0);
        // The drop from six to four markers shows the redraw is done, since two stations lack this
        // measure.
        settleUntil(() -> googleMap.getMarkers().size() == 4);

        // monPollIdDraw is static, so the chosen id is kept at class level, not in this fragment.
        assertEquals(15, MapBaseFragment.monPollIdDraw);
        assertEquals("Meteorology\n [Temperature]", map.btMet.getText().toString());
        // 34.4 °C lies in the 32-36 band; Bang Na and Pak Kret measure no temperature
        assertEquals(Color.parseColor("#FC8D59"), fill(marker(googleMap, "101").getIcon().getBitmap()));
        // the model run time exists only for the flow models, so the label empties
        assertEquals("", modelRunTime.getText().toString());
    }

    @Test
    public void aMarkerOpensItsWindowWithTheForecastAndThenItsDashboard() {
        GoogleMap googleMap = start();

        googleMap.performMarkerClick(marker(googleMap, "101"));
        // The info window's chart is added after the window itself, so both are awaited.
        settleUntil(() -> googleMap.getInfoWindowView() != null && chart(googleMap.getInfoWindowView()) != null);
        View window = googleMap.getInfoWindowView();
        assertEquals("Din Daeng", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // the header and the rain row of the forecast menu
        assertEquals(2, ((TableLayout) window.findViewById(R.id.tableLayout1)).getChildCount());
        // A chart with entries shows forecast data was loaded into it.
        assertTrue(chart(window).getData().getEntryCount() > 0);
        // panned so that the window fits above the marker
        assertTrue(googleMap.getCameraPosition().target.latitude > 13.7694);
        // The favourites menu item is visible while a station's window is open.
        assertTrue(menu(R.id.menu_StationFav).isVisible());

        googleMap.performInfoWindowClick();
        // The info window opens the floods dashboard, whose name field is filled later and so is
        // awaited too.
        settleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof StationDashboardFloodsFragment);
        View dashboard = activity.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        settleUntil(() -> "Din Daeng".equals(((TextView) dashboard.findViewById(R.id.tvTahanaName)).getText().toString()));
    }

    /**
     * Only direct children of the window are searched; a chart nested deeper yields null.
     */
    private static CombinedChart chart(View window) {
        for (int i = 0; i < ((ViewGroup) window).getChildCount(); i++) {
            View child = ((ViewGroup) window).getChildAt(i);
            if (child instanceof CombinedChart) {
                return (CombinedChart) child;
            }
        }
        return null;
    }

    @Test
    public void theWindItemTogglesTheArrows() {
        GoogleMap googleMap = start();
        // Din Daeng measures wind direction: an arrow icon, 45 dp
        assertEquals(90, marker(googleMap, "101").getIcon().getBitmap().getWidth());

        clickMenu(R.id.menu_Wind);
        // The toggle redraws every marker, so all six are awaited before their icons are read.
        settleUntil(() -> googleMap.getMarkers().size() == 6);

        // Without arrows, the icon of a station that measures wind direction drops from 90 to 60
        // px wide.
        assertEquals(60, marker(googleMap, "101").getIcon().getBitmap().getWidth());
        // The menu icon switches to the "off" drawable.
        assertEquals(R.drawable.windd_off, shadowOf(menu(R.id.menu_Wind).getIcon()).getCreatedFromResId());
    }

    @Test
    public void theOpenStationIsAddedToFavourites() {
        GoogleMap googleMap = start();
        googleMap.performMarkerClick(marker(googleMap, "102"));
        // Settling makes station 102 the open one before the menu acts on it.
        settle();

        clickMenu(R.id.menu_StationFav);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the station that was open.
        assertEquals("Added to my stations: Pathum Wan", shadowOf(dialog).getMessage().toString());
        StationFavDbAdapter db = new StationFavDbAdapter(ApplicationMy.getAppContext());
        db.open();
        // The row for 102 must exist in the favourites table, not only in the dialog text.
        assertNotNull(db.getStationFavById(102));
        db.close();
    }

    @Test
    public void todaysAdvisoriesTickAndCollapse() {
        start();
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipperAdvisory);
        // At least two advisories are expected, so there is something to flip to.
        assertTrue(flipper.getChildCount() >= 2);
        assertTrue(((TextView) flipper.getChildAt(0)).getText().toString().contains("Fine dust is high."));
        assertTrue(flipper.isFlipping());

        activity.findViewById(R.id.btPagerNext).performClick();
        // Next shows the second advisory and stops the automatic flipping; Play/Pause starts it
        // again.
        assertEquals(1, flipper.getDisplayedChild());
        assertFalse(flipper.isFlipping());
        activity.findViewById(R.id.btPagerPlay_Pause).performClick();
        assertTrue(flipper.isFlipping());
        activity.findViewById(R.id.btAdvisory).performClick();
        settle();
        // The controls become INVISIBLE, not GONE, once the advisory panel collapses.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llAdvisoryControlButtons).getVisibility());

        // a day with none
        DataManager.getInstance().setAdvisoryGlobal(new Advisory());
        // A second launch with an empty Advisory cached shows the placeholder line.
        start();
        flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipperAdvisory);
        assertEquals("No current advisories", ((TextView) flipper.getChildAt(0)).getText().toString());
    }

    @Test
    public void theCameraStartsWhereItWasLeftAndTheMapTypeFollowsSettings() {
        // The preferences are written before launch so the camera and map type are read at start;
        // the value 52 is what the map's start-position rule checks.
        ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit()
                .putInt("LocStart", 52).putFloat("MAP_CENTER_LAT", 13.8f).putFloat("MAP_CENTER_LON", 100.6f)
                .putFloat("MAP_ZOOM_LEVEL", 11f).putInt("TILE_PROVIDER", 4).commit();
        GoogleMap googleMap = start();
        // LatLng is built from the same floats, widened to double, so it equals the stored center
        // exactly without a tolerance.
        assertEquals(new LatLng(13.8f, 100.6f), googleMap.getCameraPosition().target);
        assertEquals(11f, googleMap.getCameraPosition().zoom, 0.001);
        // Tile provider 4 maps to GoogleMap type 4, MAP_TYPE_HYBRID.
        assertEquals(4, googleMap.getMapType());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.75);
        fix.setLongitude(100.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The My Location button centres the camera on the last known fix.
        googleMap.performMyLocationButtonClick();
        settle();
        assertEquals(new LatLng(13.75, 100.5), googleMap.getCameraPosition().target);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Pausing saves the current center and zoom; the zoom saved is 13.
        assertEquals(13.75f, activity.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getFloat("MAP_CENTER_LAT", 0), 0.0001);
        assertEquals(13f, activity.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getFloat("MAP_ZOOM_LEVEL", 0), 0.0001);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);

        activity.SelectItem(NavigationDrawerFragment.MenuItemType.settings);
        settle();
        ListView mapTypes = (ListView) activity.findViewById(R.id.listViewMapType);
        // terrain, the first row
        mapTypes.performItemClick(mapTypes.getChildAt(0), 0, 0);
        assertEquals(3, googleMap.getMapType());
    }

    @Test
    public void aRotationShowsTheStationsOnTheNewViewsMap() {
        start();
        // After recreation the old fragment and view are gone, so the fragment is looked up again.
        controller.recreate();
        map = (MapGoogleMeteoFragment) controller.get().getFragmentManager().findFragmentByTag("FragmentMap");
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) map.getView().findViewById(R.id.mapView)).getMapAsync(googleMap -> shown[0] = googleMap);
        settleUntil(() -> shown[0] != null && shown[0].getMarkers().size() == 6);
        // The identity check shows the fragment's mMap is the new view's map, not the one the
        // destroyed view held.
        assertTrue(shown[0] == map.mMap);
    }

    @Test
    public void aFixComingWhileTheLocationLayerIsOffIsKept() {
        GoogleMap googleMap = start();
        // The location layer is off before the lifecycle cycle, which is the case under test.
        googleMap.setMyLocationEnabled(false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.75);
        fix.setLongitude(100.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // back to the app: the client connects again and hands over the fix
        controller.pause().stop().restart().start().resume();
        settle();
        // The fix arrives on reconnect and is kept in locationMyLast although the layer is off.
        assertEquals(13.75, map.locationMyLast.getLatitude(), 0);
    }

    @Test
    public void backClosesTheWindowBeforeLeaving() {
        GoogleMap googleMap = start();
        googleMap.performMarkerClick(marker(googleMap, "103"));
        settle();
        assertNotNull(googleMap.getInfoWindowMarker());

        activity.onBackPressed();
        // The first Back only closes the open window and leaves the activity running; the second
        // finishes it.
        assertEquals(null, googleMap.getInfoWindowMarker());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
