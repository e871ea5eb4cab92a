package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory.StationsComparatorType;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The orders StationsComparatorFactory picks: by name, by a pollutant's value, by index. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StationComparatorsTest {

    private static Date hoursAgo(int hours) {
        return new Date(System.currentTimeMillis() - hours * 3600000L);
    }

    /** A station with a PM2.5 (21) monitor reading the value, or none when value is null. */
    private static Station withReading(String name, Double value, boolean valid, int hoursAgo) {
        Station s = new Station(0, name);
        s.setMonitors(new ArrayList<>());
        if (value != null) {
            Monitor m = new Monitor("PM2.5", "PM2.5", "µg/m3", 1, true, 21, 1);
            m.setMonitorLatestValue(new MonitorValue(hoursAgo(hoursAgo), valid ? 1 : 4, value, valid));
            s.getMonitors().add(m);
        }
        return s;
    }

    /** A station whose latest index entry has the worst index, or no entry when index is null. */
    private static Station withIndex(String name, Integer index, int hoursAgo) {
        Station s = new Station(0, name);
        if (index != null) {
            IndexValue worst = new IndexValue("PM2.5", 21, "", index, 0, "#FFFFFF", "");
            s.setIndexLatest(new IndexDateEntry(0, hoursAgo(hoursAgo), worst, Collections.singletonList(worst)));
        }
        return s;
    }

    /** The names of the stations in the comparator's order, with readings over 3 hours old stale. */
    private static List<String> sorted(List<Station> stations, StationsComparatorType type, String dataSource, Integer pollutantId) {
        EnviApi.setOldStationRangeHours(3);
        List<Station> list = new ArrayList<>(stations);
        Collections.sort(list, StationsComparatorFactory.getStationsComparator(type, dataSource, pollutantId));
        List<String> names = new ArrayList<>();
        for (Station s : list) {
            names.add(s.getName());
        }
        return names;
    }

    @Test
    public void nameOrderIgnoresCase() {
        List<Station> stations = Arrays.asList(new Station(1, "din Daeng"), new Station(2, "Bang Na"), new Station(3, "Pathum Wan"));

        assertEquals(Arrays.asList("Bang Na", "din Daeng", "Pathum Wan"), sorted(stations, StationsComparatorType.Name, "Bangkok", null));
    }

    @Test
    public void pollutantOrderPutsTheHighestFreshValidReadingFirst() {
        List<Station> stations = Arrays.asList(withReading("none", null, true, 0), withReading("invalid", 90.0, false, 0),
                withReading("stale", 80.0, true, 5), withReading("low", 30.0, true, 1), withReading("high", 50.0, true, 1));

        assertEquals(Arrays.asList("high", "low", "stale", "invalid", "none"),
                sorted(stations, StationsComparatorType.Value_IndexOrMonitor, "Bangkok", 21));
    }

    @Test
    public void indexOrderPutsTheWorstFirstByDataSource() {
        List<Station> stations = Arrays.asList(withIndex("none", null, 0), withIndex("stale", 5, 5),
                withIndex("two", 2, 1), withIndex("four", 4, 1));

        // most sources: a high index is bad air
        assertEquals(Arrays.asList("four", "two", "stale", "none"),
                sorted(stations, StationsComparatorType.Value_IndexOrMonitor, "Wisconsin", 321));
        // NeotHovav, Haifa and appollution: a high index is good air
        assertEquals(Arrays.asList("two", "four", "stale", "none"),
                sorted(stations, StationsComparatorType.Value_IndexOrMonitor, "appollution", 321));
    }

    @Test
    public void distanceIsInMetresFromDegrees() {
        // a hundredth of a degree of latitude is about 1112 m
        assertEquals(1112, new Station().distance(13.75, 100.5, 13.76, 100.5), 1);
    }
}
