package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which readings count: valid ones of active monitors, fresh ones within the station range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadingRulesTest {

    private static final long HOUR = 3600000L;

    private static Monitor monitor(boolean active, MonitorValue latest) {
        Monitor m = new Monitor("PM2.5", "PM2.5", "µg/m3", 1, active, 21, 1);
        m.setMonitorLatestValue(latest);
        return m;
    }

    @Test
    public void invalidReadingsAreShownOnlyWhenAskedFor() {
        Monitor valid = monitor(true, new MonitorValue(new Date(), 1, 28, true));
        Monitor invalid = monitor(true, new MonitorValue(new Date(), 4, 28, false));
        Monitor none = monitor(true, new MonitorValue(new Date(), 1, -9999, true));

        assertTrue(valid.isMonitorGoodToShow(false));
        assertFalse(invalid.isMonitorGoodToShow(false));
        assertFalse(none.isMonitorGoodToShow(false));
        assertTrue(invalid.isMonitorGoodToShow(true));
    }

    @Test
    public void inactiveUnreadOrExcludedMonitorsAreNeverShown() {
        MonitorValue reading = new MonitorValue(new Date(), 1, 28, true);

        assertFalse(monitor(false, reading).isMonitorGoodToShow(true));
        assertFalse(monitor(true, null).isMonitorGoodToShow(true));
        assertFalse(monitor(true, reading).isMonitorGoodToShow(true, 2, 21));
        assertTrue(monitor(true, reading).isMonitorGoodToShow(true, 2));
    }

    @Test
    public void inRangeByHourUsesTheGivenHoursOrTheStationRange() {
        EnviApi.setOldStationRangeHours(3);
        Date twoHoursAgo = new Date(System.currentTimeMillis() - 2 * HOUR);
        Date fourHoursAgo = new Date(System.currentTimeMillis() - 4 * HOUR);

        assertTrue(DateUtils.isInRangeByHour(twoHoursAgo));
        assertFalse(DateUtils.isInRangeByHour(fourHoursAgo));
        assertTrue(DateUtils.isInRangeByHour(fourHoursAgo, 5));
        assertFalse(DateUtils.isInRangeByHour(twoHoursAgo, 1));
        assertFalse(DateUtils.isInRangeByHour(null, 5));
    }

    @Test
    public void compareDateComparesDaysOnly() {
        Date morning = DateUtils.clearTime(new Date());
        Date evening = new Date(morning.getTime() + 20 * HOUR);
        Date dayBefore = new Date(morning.getTime() - HOUR);

        assertEquals(0, DateUtils.compareDate(morning, evening));
        assertTrue(DateUtils.compareDate(dayBefore, morning) < 0);
        assertTrue(DateUtils.compareDate(evening, dayBefore) > 0);
        assertTrue(DateUtils.compareDate(null, morning) < 0);
    }
}
