/*
 * Checks the favourites grid when it is the start screen. launchGrid writes the start-screen
 * preference and the favourite rows before the activity is launched, then waits until the grid
 * fragment fills content_frame. The first two tests use the grid it returns to delete tiles, add a
 * favourite through the address dialog, or pass the fragment an address result directly. The
 * nearest-station test calls the fragment's chooser on a hand-built list without launching
 * anything. The last test opens the address dialog on a bare Activity.
 */
package daltara.max.appollution.modules.favoriteLocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.utils.ConstAppollution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The favourites grid as the start screen: stored favourites, delete, add by address, open one. */
public class FavouritesTest extends AppTestBase {

    /**
     * The position indexes the grid's laid-out children, not its adapter, so callers first wait
     * until that many children exist; a missing child or a view that is not a TextView throws.
     */
    private static String tileText(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Stores the favourites, then starts the app on the favourites grid. */
    private static FragmentGridStations launchGrid(Station... stored) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value 2, which this helper relies on to open the
        // grid, is already stored when the activity reads its preferences.
        app.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit().putInt("ScreenStart", 2).commit();
        StationFavDbAdapter db = (StationFavDbAdapter) new StationFavDbAdapter(app).open();
        for (Station station : stored) {
            // Rows go in before launch so they exist when the grid first loads its favourites.
            db.createStationFav(station.getStationId(), station.getName(), station.getLocation());
        }
        // Closed before launch so the helper's handle is released and only the app's own adapter
        // touches the table afterwards.
        db.close();
        MapGoogleActivity activity = launch();
        // Right after launch content_frame may hold another fragment, and the cast below would
        // fail without this wait.
        settleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentGridStations);
        return (FragmentGridStations) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void gridShowsLatestRainAndTakesAnAddress() {
        Context app = RuntimeEnvironment.getApplication();
        FragmentGridStations favourites = launchGrid(new Station(101, "Din Daeng", new Location(13.7694, 100.5531)),
                new Station(999, "Closed station", new Location(13.7, 100.5)));
        MapGoogleActivity activity = (MapGoogleActivity) favourites.getActivity();
        GridView grid = (GridView) favourites.getView().findViewById(R.id.grStations);
        // Waiting for the value as well as the tiles matters because the rain text is filled in
        // after the tile is laid out.
        settleUntil(() -> grid.getChildCount() == 2 && tileText(grid, 0, R.id.tvGrInd).equals("0.4"));
        // Station 999 has no reading, so its tile shows the placeholder.
        assertEquals("---", tileText(grid, 1, R.id.tvGrInd));

        // long press, then delete
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        // The long press is what makes this tile's delete button visible.
        View delete = grid.getChildAt(1).findViewById(R.id.imgBtDel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The toast is the station name followed by " Removed!!!".
        assertEquals("Closed station Removed!!!", ShadowToast.getTextOfLatestToast());
        // Two favourites minus the deleted one leaves a count of 1.
        assertEquals(1, grid.getAdapter().getCount());

        // an address near Pak Kret (202) becomes a favourite with that station's rain
        favourites.getView().findViewById(R.id.fabAddToFavorites).performClick();
        // Lets the dialog fragment be added before it is looked up by tag.
        settle();
        AddFavoriteLocationFragment dialog = (AddFavoriteLocationFragment) activity.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Pak Kret Pier");
        address.setLatitude(13.915);
        address.setLongitude(100.50);
        // The dialog's geocoder is shadowed to answer with this one address at 13.915, 100.50.
        shadowOf(dialog.geocoder).setFromLocation(Collections.singletonList(address));
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) ((ViewGroup) alert.findViewById(android.R.id.custom)).getChildAt(0)).setText("Pak Kret Pier");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the adapter count and the laid-out children are awaited, since tileText reads a
        // child view.
        settleUntil(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        assertEquals("Pak Kret Pier", tileText(grid, 1, R.id.tvGrStName));
        assertEquals("202", tileText(grid, 1, R.id.tvGrStatId));
        // The new tile shows the rain value of station 202, formatted as "0".
        assertEquals("0", tileText(grid, 1, R.id.tvGrInd));

        // the default-station mark stores that station's id and the widgets are told
        grid.getChildAt(1).findViewById(R.id.tvGrDefaultStatFav).performClick();
        // The default of -1 makes the assertion fail if the key was never written.
        assertEquals(202, app.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getInt("DefaultStation", -1));
        // A service start is the only sign the widgets were notified.
        assertTrue(shadowOf(activity).getNextStartedService() != null);

        // a tile opens its station's dashboard; Back returns to the grid
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof StationDashboardBaseFragment);
        activity.onBackPressed();
        // The same grid fragment instance is back, so Back popped the dashboard instead of
        // building a new grid.
        assertEquals(favourites, activity.getFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void deleteTakesTheArmedTileAndAnAddressComesBeforeStationLocationsAreStored() {
        FragmentGridStations favourites = launchGrid(new Station(101, "Din Daeng", new Location(13.7694, 100.5531)),
                new Station(102, "Pathum Wan", new Location(13.7445, 100.5342)), new Station(103, "Bang Na", new Location(13.6682, 100.6049)));
        GridView grid = (GridView) favourites.getView().findViewById(R.id.grStations);
        // All three tiles must be laid out before their child views are used.
        settleUntil(() -> grid.getChildCount() == 3);

        // the first two tiles armed, the first deleted, then at once the second
        View second = grid.getChildAt(1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, second, 1, 1);
        grid.getChildAt(0).findViewById(R.id.imgBtDel).performClick();
        // Clicking through the kept view still removes Pathum Wan, so two of the three are gone.
        second.findViewById(R.id.imgBtDel).performClick();
        assertEquals("Pathum Wan Removed!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
        // Bang Na, the third stored favourite, is the one left.
        assertEquals("Bang Na", ((Station) grid.getAdapter().getItem(0)).getName());

        // a found address while no station locations are stored
        StationLocationDbAdapter locations = (StationLocationDbAdapter) new StationLocationDbAdapter(RuntimeEnvironment.getApplication()).open();
        // With the station-location table empty, no nearby station can be picked for the address.
        locations.deleteAllStationLocations();
        locations.close();
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Pak Kret Pier");
        address.setLatitude(13.915);
        address.setLongitude(100.50);
        Bundle result = new Bundle();
        result.putParcelable(AddFavoriteLocationFragment.RESULT_DATA_KEY, address);
        // Hands the fragment a geocoder result directly, skipping the dialog; the address still
        // becomes a second favourite named by its address line.
        favourites.onReceiveResult(1, result);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Pak Kret Pier", ((Station) grid.getAdapter().getItem(1)).getName());
    }

    /**
     * Builds an active station at latitude 13.9, so distances in the list differ only by
     * longitude. With a null hoursAgo it has no monitors; otherwise one rain monitor (id 37, the
     * rain id the map tests read) whose latest value is hoursAgo old. The 3600000L keeps the
     * arithmetic in long; 30 hours gives 108,000,000 ms back.
     */
    private static Station withRain(int id, double longitude, Integer hoursAgo) {
        Station s = new Station(id, "s" + id, 13.9, longitude, 1);
        s.setActive(true);
        s.setMonitors(new ArrayList<>());
        if (hoursAgo != null) {
            Monitor m = new Monitor("RAIN", "Rain", "mm", 1, true, 37, 1);
            m.setMonitorLatestValue(new MonitorValue(new Date(System.currentTimeMillis() - hoursAgo * 3600000L), 1, 0.2, true));
            s.getMonitors().add(m);
        }
        return s;
    }

    @Test
    public void addressTakesTheNearestStationWithAFreshRainReading() {
        // The place sits at longitude 100.50, so the stations rank 1 (100.51), 2, 3, 4 (100.54),
        // although they are listed in another order.
        Station place = new Station(ConstAppollution.InvalidValue.intValue(), "Somewhere", new Location(13.9, 100.50));
        // by distance: 1 has an old reading, 2 no rain monitor, 3 a fresh one, 4 a fresh one farther
        List<Station> stations = new ArrayList<>(Arrays.asList(withRain(4, 100.54, 0), withRain(2, 100.52, null),
                withRain(1, 100.51, 30), withRain(3, 100.53, 1)));

        Station chosen = new FragmentGridStations().getGoodStationFromSortedList(Station.getClosestStationsSortedByDistance(place, stations, 20));

        // Station 1 is nearest but its reading is 30 hours old, and 2 has no rain monitor, so 3
        // with a 1-hour-old reading wins over the farther 4.
        assertEquals(3, chosen.getStationId().intValue());
    }

    @Test
    public void emptyAddressIsNotFound() {
        // A plain Activity is enough, since only the dialog is under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddFavoriteLocationFragment.showDialog(activity.getFragmentManager(), null);
        // Runs the pending show transaction so the fragment can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        AddFavoriteLocationFragment dialog = (AddFavoriteLocationFragment) activity.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();

        // The text field is left empty.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any posted toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());

        // An unfound address does not close the dialog, so the user can try again.
        assertTrue(alert.isShowing());
    }
}
