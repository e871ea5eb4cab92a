/*
 * Checks the station and region calls of the API adapter against the server's stored data. Each
 * test hands done::accept to a model's fetch call as its listener, and await gives the test what
 * that listener received. Station ids are expected in a fixed order, 101 to 103 for Bangkok and
 * 201 to 203 for Nonthaburi. The latest-data tests first null out every monitor's latest value, so
 * any reading found afterwards can only have come from the call under test. The region adapter
 * test reads from a JSON string with no request made.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.RegionTypeAdapter;
import daltara.max.apiadapter.models.Station;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Stations, regions and their latest readings. */
public class StationsApiTest extends ApiTestBase {

    /**
     * Keeps the list order, so comparing the result with Arrays.asList also checks the order in
     * which the stations came back.
     */
    private static List<Integer> ids(List<Station> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Station s : stations) {
            ids.add(s.getStationId());
        }
        return ids;
    }

    @Test
    public void stationsCarryTheirStoredDescription() throws Exception {
        // The listener is done::accept, so the station list that reaches the callback becomes the
        // awaited value.
        List<Station> stations = await(done -> Station.getStations(done::accept));

        assertEquals(Arrays.asList(101, 102, 103, 201, 202, 203), ids(stations));
        // Each station is compared with the server's stored JSON for its own id rather than with
        // fixed values; monitors are compared by count only.
        for (Station s : stations) {
            JsonObject stored = stored(s.getStationId());
            assertEquals(stored.get("name").getAsString(), s.getName());
            assertEquals(stored.get("regionId").getAsInt(), (int) s.getRegionId());
            assertEquals(stored.get("timebase").getAsInt(), (int) s.getTimeBase());
            // A delta of 0 means the latitude must come through exactly as it is stored.
            assertEquals(stored.getAsJsonObject("location").get("latitude").getAsDouble(), s.getLocation().getLatitude(), 0);
            assertEquals(stored.getAsJsonArray("monitors").size(), s.getMonitors().size());
        }
    }

    @Test
    public void stationHasItsMonitorsWithTheirNewestReadings() throws Exception {
        Station station = station(101);

        assertEquals("Din Daeng", station.getName());
        // Station 101 has seven monitors; looking one up by pollutant id 21 must give the one on
        // channel 7 whose latest value is 28.
        assertEquals(7, station.getMonitors().size());
        Monitor pm25 = station.getMonitorByPollutantId(21);
        assertEquals(7, (int) pm25.getChannelId());
        assertEquals(28, pm25.getMonitorLatestValue().getValue(), 0);
        // The newest reading's time modulo HOUR must be zero, so readings fall exactly on whole
        // HOUR steps.
        assertEquals(0, newest(station).getTime() % HOUR);
    }

    @Test
    public void unknownStationReachesTheListenerAsNull() throws Exception {
        // An id the server does not know, 999, reaches the listener as null rather than as an
        // error.
        assertNull(station(999));
    }

    @Test
    public void regionsHoldTheirStations() throws Exception {
        List<Region> regions = await(done -> Region.getRegions(done::accept));

        // Two regions in a fixed order, each holding its three stations in id order.
        assertEquals(2, regions.size());
        assertEquals("Bangkok", regions.get(0).getName());
        assertEquals(Arrays.asList(101, 102, 103), ids(regions.get(0).getStationsList()));
        assertEquals("Nonthaburi", regions.get(1).getName());
        assertEquals(Arrays.asList(201, 202, 203), ids(regions.get(1).getStationsList()));
    }

    @Test
    public void regionGivesItsIdToItsStations() throws Exception {
        // A single region fetched by id 2, and every one of its stations must report region id 2
        // as well.
        Region region = await(done -> Region.getRegion(2, done::accept));

        assertEquals("Nonthaburi", region.getName());
        assertEquals(Arrays.asList(201, 202, 203), ids(region.getStationsList()));
        for (Station s : region.getStationsList()) {
            assertEquals(2, (int) s.getRegionId());
        }
    }

    @Test
    public void stationLatestDataIsItsNewestRow() throws Exception {
        Station station = station(202);
        // The expected time is taken before the latest values are cleared.
        Date newest = newest(station);
        // After this loop, the only source of a latest value is what getLatest fills in.
        for (Monitor m : station.getMonitors()) {
            m.setMonitorLatestValue(null);
        }

        List<Monitor> monitors = await(done -> station.data.getLatest(done::accept));

        // Station 202 has three monitors, and each must be dated at the station's newest time and
        // match the stored reading for its channel.
        assertEquals(3, monitors.size());
        for (Monitor m : monitors) {
            assertEquals(newest, m.getMonitorLatestValue().getDate());
            assertReading(202, m.getChannelId(), newest, m.getMonitorLatestValue());
        }
    }

    @Test
    public void regionLatestDataFillsEachStation() throws Exception {
        Region region = await(done -> Region.getRegion(1, done::accept));
        // The first station's newest time is used for every station in the region, so all of them
        // are expected to share one latest time.
        Date newest = newest(region.getStationsList().get(0));
        for (Station s : region.getStationsList()) {
            for (Monitor m : s.getMonitors()) {
                m.setMonitorLatestValue(null);
            }
        }

        Region filled = await(done -> region.data.getLatestDataAllByRegionId(region, 8760, done::accept));

        for (Station s : filled.getStationsList()) {
            for (Monitor m : s.getMonitors()) {
                assertEquals(newest, m.getMonitorLatestValue().getDate());
                assertReading(s.getStationId(), m.getChannelId(), newest, m.getMonitorLatestValue());
            }
        }

        // the server's rows of stations that the caller's region does not hold are passed over
        region.getStationsList().remove(2);
        // With the third station removed, the answer holds two stations rather than three, so the
        // result follows the caller's station list and not the server's.
        Region partial = await(done -> region.data.getLatestDataAllByRegionId(region, 8760, done::accept));
        assertEquals(2, partial.getStationsList().size());
    }

    @Test
    public void regionAdapterSkipsNullRegionsAndNames() throws Exception {
        // The array holds a null region and then a region whose name is null; beginArray moves the
        // reader onto the first element so that read can be called once per element.
        JsonReader reader = new JsonReader(new StringReader("[null, {\"regionId\": 2, \"name\": null}]"));
        reader.beginArray();
        RegionTypeAdapter adapter = new RegionTypeAdapter();

        // This read takes the null element, and its result is not used.
        adapter.read(reader);
        // The second read must still build a region, with its id, even though the name is null.
        Region second = adapter.read(reader);

        assertEquals(2, (int) second.getRegionId());
    }
}
