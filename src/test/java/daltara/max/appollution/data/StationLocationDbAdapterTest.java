/*
 * Fills the station location table with four stations and checks the distance-sorted queries
 * against the fixed point ME. One form returns every station nearest first, with region id and
 * name kept. The other form limits the count, and its result must be a list the caller can add to,
 * even when the table is empty.
 */
package daltara.max.appollution.data;

import static org.junit.Assert.assertEquals;

import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local station table that the widgets, the advisory service and address favourites search.
 */
@RunWith(RobolectricTestRunner.class)
public class StationLocationDbAdapterTest {

    /** Pak Kret, Nonthaburi. */
    private static final Station ME = new Station(0, "me", 13.92, 100.50, 0);

    /**
     * Opened and filled before each test and closed after it.
     */
    private StationLocationDbAdapter locations;

    @Before
    public void fill() {
        locations = new StationLocationDbAdapter(RuntimeEnvironment.getApplication());
        locations.open();
        // The stations are inserted as 103, 201, 101, 202, which is not their distance order, so
        // an answer given in insertion order fails the test.
        locations.createStationLocation(103, "Bang Na", 13.6682, 100.6049, 1);
        locations.createStationLocation(201, "Nonthaburi", 13.8621, 100.5144, 2);
        locations.createStationLocation(101, "Din Daeng", 13.7694, 100.5531, 1);
        locations.createStationLocation(202, "Pak Kret", 13.9131, 100.4981, 2);
    }

    @After
    public void close() {
        locations.close();
    }

    @Test
    public void stationsComeNearestFirst() {
        // Measured from ME at 13.92, 100.50, Pak Kret is about 0.007° away, Nonthaburi about
        // 0.06°, Din Daeng about 0.16° and Bang Na about 0.27°, which gives 202, 201, 101, 103.
        List<Station> sorted = locations.getAllStationLocationsSortedByDistanceFromStation(ME);
        assertEquals(Arrays.asList(202, 201, 101, 103), ids(sorted));
        // The second row keeps the region id and name it was stored with.
        assertEquals(2, sorted.get(1).getRegionId().intValue());
        assertEquals("Nonthaburi", sorted.get(1).getName());
    }

    @Test
    public void maxFormKeepsTheNearestInAListThatCallersExtend() {
        // With a limit of 2, only the two nearest stations remain.
        List<Station> nearest = locations.getAllStationLocationsSortedByDistanceFromStation(ME, 2);
        assertEquals(Arrays.asList(202, 201), ids(nearest));

        locations.deleteAllStationLocations();
        // After the table is cleared, the limited form returns an empty list; addAll on it must
        // work, so that list has to be modifiable.
        List<Station> none = locations.getAllStationLocationsSortedByDistanceFromStation(ME, 1);
        none.addAll(nearest);
        assertEquals(2, none.size());
    }

    private static List<Integer> ids(List<Station> stations) {
        List<Integer> list = new ArrayList<>();
        for (Station s : stations) {
            list.add(s.getStationId());
        }
        return list;
    }
}
