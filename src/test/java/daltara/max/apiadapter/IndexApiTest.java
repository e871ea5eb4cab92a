/*
 * Runs each index test under both flavors in FLAVORS, calling init inside the loop so the same
 * assertions must hold whichever route the library takes to the server. Station tests ask a
 * station's index for its newest entry or for a day of hourly entries, comparing index values with
 * the stored readings. The region test fetches region 1 and checks that its latest indexes reach
 * its stations in order. The last test uses the "Bangkok" flavor, under which no index and no
 * latest values come back.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Station and region index, through the fast service ("appollution") and the standard endpoints
 * ("Wisconsin"). The index of a pollutant is the number of the range of its table that holds the
 * reading; the worst index is the highest.
 */
public class IndexApiTest extends ApiTestBase {

    /**
     * Each flavor re-initialises EnviApi within a test; the next test's initApi sets "appollution"
     * again.
     */
    private static final String[] FLAVORS = {"appollution", "Wisconsin"};

    @Test
    public void stationLatestIndexIsItsNewestRow() throws Exception {
        for (String flavor : FLAVORS) {
            init(flavor);
            Station station = station(101);

            IndexDateEntry entry = await(done -> station.index.getLatest(done::accept));

            // The entry carries the time of the station's newest reading.
            assertEquals(newest(station), entry.getDate());
            // Station 101 has an index for two pollutants, O3 and PM2.5.
            assertEquals(2, entry.getIndexes().size());
            // O3 67 ppb (50-70) and PM2.5 28 µg/m3 (25-37) both lie in the second range
            assertEquals(2, (int) entry.getWorstIndex().getIndexValueInt());
            assertEquals("Moderate", entry.getWorstIndex().getDescription());
            // getLatest also stores the entry on the station as the same object.
            assertSame(entry, station.getIndexLatest());
            // 103 measures no index pollutant, so the server's index set is empty
            Station bangNa = station(103);
            // An empty index set reaches the listener as null, not as an empty entry.
            assertNull(await(done -> bangNa.index.getLatest(done::accept)));
        }
    }

    @Test
    public void stationDailyIndexHasAnEntryEachHour() throws Exception {
        for (String flavor : FLAVORS) {
            init(flavor);
            Station station = station(101);
            Date newest = newest(station);
            Date yesterday = plusDays(DateUtils.clearTime(newest), -1);

            // The day's entries start at yesterday's midnight.
            IndexDataSet day = await(done -> station.index.getDaily(yesterday, done::accept));

            assertEquals(24, day.getIndexDateEntryList().size());
            assertEquals(yesterday, day.getIndexDateEntryList().get(0).getDate());
            for (IndexDateEntry entry : day.getIndexDateEntryList()) {
                for (IndexValue index : entry.getIndexes()) {
                    // Maps the index's pollutant to the station's monitor, giving the channel
                    // whose stored reading the index value must equal.
                    double reading = reading(101, station.getMonitorByPollutantId(index.getPollutantId()).getChannelId(), newest, entry.getDate());
                    // Index values carry the raw reading, or -9999 where the stored value is null.
                    assertEquals(Double.isNaN(reading) ? -9999 : reading, index.getValue(), 1e-9);
                }
            }
        }
    }

    @Test
    public void regionLatestIndexGoesToItsStations() throws Exception {
        for (String flavor : FLAVORS) {
            init(flavor);
            Region region = await(done -> Region.getRegion(1, done::accept));

            Region result = await(done -> region.index.getLatestIndexAllByRegionId(region, 8760, done::accept));

            List<Station> stations = result.getStationsList();
            // Stations keep the region's order 101, 102, 103, and each holds its own latest entry.
            assertEquals(101, (int) stations.get(0).getIndexLatest().getStationId());
            assertEquals(102, (int) stations.get(1).getIndexLatest().getStationId());
            assertNull(stations.get(2).getIndexLatest()); // 103 measures no index pollutant
            // PM2.5 37 µg/m3 at 102 lies in the third range, the region's worst
            assertEquals(102, (int) result.getIndexDateEntryRegionLatest().getStationId());
            assertEquals(3, (int) result.getIndexDateEntryRegionLatest().getWorstIndex().getIndexValueInt());
        }
    }

    @Test
    public void bangkokRequestsNoIndexAndNoLatestData() throws Exception {
        init("Bangkok");
        Station station = station(101);
        // Clears the latest values, so the check below shows that getLatest filled none in.
        for (Monitor m : station.getMonitors()) {
            m.setMonitorLatestValue(null);
        }

        assertNull(await(done -> station.index.getLatest(done::accept)));
        List<Monitor> monitors = await(done -> station.data.getLatest(done::accept));
        for (Monitor m : monitors) {
            assertNull(m.getMonitorLatestValue());
        }
    }
}
