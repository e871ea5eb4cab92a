/*
 * Checks DataManager's process-wide region list. The test clears the cached list, fetches it while
 * the local server on port 18080 is running, then stops the server and asks again. The second
 * answer must be the very same list object, which shows it came from the cache. In between, it
 * checks that the fetch also filled the station location table.
 */
package daltara.max.appollution.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

/**
 * The process-wide region cache, fetched from the API stand-in through the app's endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void regionsAreFetchedOnceThenServedFromTheCache() throws Exception {
        DataManager manager = DataManager.getInstance();
        // Setting the list to null forces a real fetch, whatever an earlier test left in the
        // singleton.
        manager.setRegionListGlobal(null);
        ApiServer server = ApiServer.start(18080);
        List<Region> first;
        try {
            first = regions(manager);
        } finally {
            // The server is stopped in finally, so the port is freed even if the fetch fails.
            server.stop();
        }
        assertNotNull(first);
        // A TreeSet sorts the ids and drops duplicates, so the comparison with a fixed string does
        // not depend on the order of the regions.
        TreeSet<Integer> ids = new TreeSet<>();
        for (Region r : first) {
            for (Station s : r.getStationsList()) {
                ids.add(s.getStationId());
            }
        }
        assertEquals("[101, 102, 103, 201, 202, 203]", ids.toString());

        // The location table now mirrors the regions' stations.
        StationLocationDbAdapter locations = new StationLocationDbAdapter(RuntimeEnvironment.getApplication());
        locations.open();
        // The reference point is station 202's stored position, so 202 is expected first, at
        // distance zero.
        List<Station> stored = locations.getAllStationLocationsSortedByDistanceFromStation(new Station(0, "", 13.9131, 100.4981, 0));
        locations.close();
        assertEquals(6, stored.size());
        assertEquals(202, stored.get(0).getStationId().intValue());

        // With the server stopped, the second call still answers the same list.
        assertSame(first, regions(manager));
    }

    /**
     * Turns the callback into a blocking call: the listener stores the list and then counts the
     * latch down. The wait fails with "no answer" after 30 seconds.
     */
    private static List<Region> regions(DataManager manager) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<List<Region>> result = new AtomicReference<>();
        manager.getRegionListGlobal(false, list -> {
            result.set(list);
            latch.countDown();
        });
        assertTrue("no answer", latch.await(30, TimeUnit.SECONDS));
        return result.get();
    }
}
