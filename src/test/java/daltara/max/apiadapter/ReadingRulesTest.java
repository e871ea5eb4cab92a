/*
 * Tests the library's model rules without the server, so it runs under Robolectric directly
 * instead of extending ApiTestBase; Robolectric also supplies Parcel. It covers when a monitor is
 * shown, how DateUtils judges hour ranges and compares days, and how a reading formats and ranks.
 * It also checks that stations survive parcelling and cloning, and how range tables give bounds,
 * colors and merged ranges. Tests that depend on the station range set it first through the static
 * EnviApi setter, because that setting outlives a single test.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import daltara.max.apiadapter.models.FactorPollutantRangeValues;
import daltara.max.apiadapter.models.FactorRangePollutantItem;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorRanges;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which readings count: valid ones of active monitors, fresh ones within the station range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadingRulesTest {

    /**
     * Declared again because this class does not extend ApiTestBase.
     */
    private static final long HOUR = 3600000L;

    private static Monitor monitor(boolean active, MonitorValue latest) {
        // 21 is the pollutant id that the exclusion check below names.
        Monitor m = new Monitor("PM2.5", "PM2.5", "µg/m3", 1, active, 21, 1);
        m.setMonitorLatestValue(latest);
        return m;
    }

    @Test
    public void invalidReadingsAreShownOnlyWhenAskedFor() {
        Monitor valid = monitor(true, new MonitorValue(new Date(), 1, 28, true));
        Monitor invalid = monitor(true, new MonitorValue(new Date(), 4, 28, false));
        // A value of -9999 means no reading even when flagged valid.
        Monitor none = monitor(true, new MonitorValue(new Date(), 1, -9999, true));

        assertTrue(valid.isMonitorGoodToShow(false));
        assertFalse(invalid.isMonitorGoodToShow(false));
        assertFalse(none.isMonitorGoodToShow(false));
        // Passing true lets an invalid reading show.
        assertTrue(invalid.isMonitorGoodToShow(true));
    }

    @Test
    public void inactiveUnreadOrExcludedMonitorsAreNeverShown() {
        MonitorValue reading = new MonitorValue(new Date(), 1, 28, true);

        assertFalse(monitor(false, reading).isMonitorGoodToShow(true));
        assertFalse(monitor(true, null).isMonitorGoodToShow(true));
        // Listing 21 among the trailing arguments hides this monitor, while passing only 2 does
        // not.
        assertFalse(monitor(true, reading).isMonitorGoodToShow(true, 2, 21));
        assertTrue(monitor(true, reading).isMonitorGoodToShow(true, 2));
    }

    @Test
    public void inRangeByHourUsesTheGivenHoursOrTheStationRange() {
        // The 3-hour station range is what the one-argument isInRangeByHour uses.
        EnviApi.setOldStationRangeHours(3);
        Date twoHoursAgo = new Date(System.currentTimeMillis() - 2 * HOUR);
        Date fourHoursAgo = new Date(System.currentTimeMillis() - 4 * HOUR);

        assertTrue(DateUtils.isInRangeByHour(twoHoursAgo));
        assertFalse(DateUtils.isInRangeByHour(fourHoursAgo));
        // Explicit hours override the station range: four hours ago lies within 5.
        assertTrue(DateUtils.isInRangeByHour(fourHoursAgo, 5));
        assertFalse(DateUtils.isInRangeByHour(twoHoursAgo, 1));
        // A null date is never in range.
        assertFalse(DateUtils.isInRangeByHour(null, 5));
    }

    @Test
    public void compareDateComparesDaysOnly() {
        Date morning = DateUtils.clearTime(new Date());
        Date evening = new Date(morning.getTime() + 20 * HOUR);
        // One hour before midnight falls on the day before.
        Date dayBefore = new Date(morning.getTime() - HOUR);

        assertEquals(0, DateUtils.compareDate(morning, evening));
        assertTrue(DateUtils.compareDate(dayBefore, morning) < 0);
        assertTrue(DateUtils.compareDate(evening, dayBefore) > 0);
        // A null date sorts before any date.
        assertTrue(DateUtils.compareDate(null, morning) < 0);
    }

    @Test
    public void aReadingShowsAndRanksByItsOwnValueAndTime() {
        EnviApi.setOldStationRangeHours(3);
        Monitor pm25 = monitor(true, new MonitorValue(new Date(), 1, 28, true));
        MonitorValue fresh = new MonitorValue(new Date(System.currentTimeMillis() - HOUR), 1, 12.6, true);
        MonitorValue stale = new MonitorValue(new Date(System.currentTimeMillis() - 5 * HOUR), 1, 80, true);

        // 12.6 shows as "13", a whole number for this monitor.
        assertEquals("13", fresh.getValueStringRepresentationWithCheckIntOrFloat(pm25));
        // a reading outside the station range ranks below a fresh one, whatever its value
        assertTrue(stale.compareTo(fresh) < 0);
        // Both directions are checked, so the order holds either way round.
        assertTrue(fresh.compareTo(stale) > 0);
    }

    @Test
    public void stationsKeepTheirReadingsThroughParcelsAndClones() throws Exception {
        Monitor pm25 = monitor(true, new MonitorValue(new Date(), 1, 28, true));
        MonitorValue past = new MonitorValue(new Date(System.currentTimeMillis() - HOUR), 1, 12, true);
        // Adds a past value to the history list, apart from the latest value.
        pm25.getMonitorValuesList().add(past);
        Station station = new Station(101, "Din Daeng");
        station.setMonitors(new ArrayList<>(Arrays.asList(pm25)));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(station, 0);
        // Rewinds the parcel so reading starts at the written station.
        parcel.setDataPosition(0);
        Station back = parcel.readParcelable(Station.class.getClassLoader());
        assertEquals(past.getDate(), back.getMonitors().get(0).getMonitorValuesList().get(0).getDate());

        // The clone keeps the one past reading, and the original's list still holds one value.
        assertEquals(1, pm25.clone().getMonitorValuesList().size());
        assertEquals(1, pm25.getMonitorValuesList().size());
        // A station built from only id and name clones to an empty monitors list, not null.
        assertTrue(new Station(102, "Pathum Wan").clone().getMonitors().isEmpty());
    }

    /**
     * bounds needs one more entry than colors: range i spans bounds[i] to bounds[i + 1].
     */
    private static MonitorRanges ranges(double[] bounds, String... colors) {
        FactorPollutantRangeValues[] values = new FactorPollutantRangeValues[colors.length];
        for (int i = 0; i < colors.length; i++) {
            values[i] = new FactorPollutantRangeValues(bounds[i], bounds[i + 1], colors[i], "");
        }
        return new MonitorRanges(new FactorRangePollutantItem(60, 21, "PM2.5", Arrays.asList(values)));
    }

    @Test
    public void rangeTablesOfAnyLengthGiveTheirBounds() {
        MonitorRangeInfo two = new MonitorRangeInfo(60, 21, "PM2.5", ranges(new double[]{0, 10, 20}, "#00E400", "#FF0000"));
        // Even steps: only the lower bounds come back, and the top bound 20 is left out.
        assertArrayEquals(new Float[]{0f, 10f}, two.getRangesArray());
        // 15 lies in 10 to 20, the second range.
        assertEquals("#FF0000", two.getMonitorRangeByValue(15.0).getColor());
        // only the last step is uneven, so the top bound closes the list
        MonitorRangeInfo lastUneven = new MonitorRangeInfo(60, 21, "PM2.5", ranges(new double[]{0, 10, 25, 30}, "#00E400", "#FFFF00", "#FF0000"));
        assertArrayEquals(new Float[]{0f, 10f, 25f, 30f}, lastUneven.getRangesArray());

        // The two first ranges share color #00E400, so buildTvahOrBadid merges them into one range
        // from 0 to 20.
        MonitorRanges merged = ranges(new double[]{0, 10, 20, 30, 40}, "#00E400", "#00E400", "#FF0000", "#8F3F97").buildTvahOrBadid();
        // Four ranges become three.
        assertEquals(3, merged.getMonitorRangesList().size());
        assertEquals(20, merged.getMonitorRangesList().get(0).getValueUpper(), 0);
        assertEquals("#8F3F97", merged.getMonitorRangesList().get(2).getColor());
    }
}
