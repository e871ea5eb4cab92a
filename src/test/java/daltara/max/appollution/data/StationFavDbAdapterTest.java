/*
 * Exercises the favourites table on Robolectric's application context, with a fresh adapter opened
 * before each test and closed after it. Adding the same station twice must leave a single row.
 * Address favourites all share one invalid id and are told apart only by their names, both when
 * listing and when deleting.
 */
package daltara.max.appollution.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.utils.ConstAppollution;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The favourites table as the map, the dashboard and the favourites grid use it.
 */
@RunWith(RobolectricTestRunner.class)
public class StationFavDbAdapterTest {

    /**
     * Address favourites carry this id in place of a station id: the int value of the app's
     * invalid marker.
     */
    private static final int ADDRESS_ID = ConstAppollution.InvalidValue.intValue();

    private StationFavDbAdapter favs;

    @Before
    public void open() {
        favs = new StationFavDbAdapter(RuntimeEnvironment.getApplication());
        favs.open();
    }

    @After
    public void close() {
        favs.close();
    }

    @Test
    public void stationFavouriteIsAddedOnceListedAndDeletedByName() {
        favs.createStationFav(101, "Din Daeng", new Location(13.7694, 100.5531));
        // A repeated identical add must not create a second row.
        favs.createStationFav(101, "Din Daeng", new Location(13.7694, 100.5531));

        List<Station> list = favs.getAllStationFavs();
        assertEquals(1, list.size());
        assertEquals(101, list.get(0).getStationId().intValue());
        assertEquals("Din Daeng", list.get(0).getName());
        // Both coordinates must come back from the table to within 1e-9.
        assertEquals(13.7694, list.get(0).getLocation().getLatitude(), 1e-9);
        assertEquals(100.5531, list.get(0).getLocation().getLongitude(), 1e-9);

        // Deleting by name reports true here and leaves the list empty.
        assertTrue(favs.deleteStationFavByName("Din Daeng"));
        assertTrue(favs.getAllStationFavs().isEmpty());
    }

    @Test
    public void addressFavouritesWithTheInvalidIdAreKeptApart() {
        // Two addresses with the same id must both be kept, so rows are not treated as duplicates
        // by id alone.
        favs.createStationFav(ADDRESS_ID, "Silom Road, Bangkok", new Location(13.7262, 100.5234));
        favs.createStationFav(ADDRESS_ID, "Tiwanon Road, Nonthaburi", new Location(13.8600, 100.5130));
        assertEquals(2, favs.getAllStationFavs().size());

        // Deleting by name removes only the matching address; the other keeps its id, name and
        // latitude.
        favs.deleteStationFavByName("Silom Road, Bangkok");
        List<Station> list = favs.getAllStationFavs();
        assertEquals(1, list.size());
        assertEquals(ADDRESS_ID, list.get(0).getStationId().intValue());
        assertEquals("Tiwanon Road, Nonthaburi", list.get(0).getName());
        assertEquals(13.86, list.get(0).getLocation().getLatitude(), 1e-9);
    }
}
