/*
 * Checks the library's data requests on stations against values read straight from the server's
 * data file. These cover whole days and months of readings, a window of hours, a daily bucket
 * average and a 24-hour running average. Each test fetches its station first and takes the newest
 * reading's time as the anchor, since every expected date is derived from it. The last test calls
 * the Api interface directly and synchronously through execute, checking that three requests reach
 * the server.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.network.Api;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Readings of a day, a month, a time window, re-averaged and as a running average. */
public class DataApiTest extends ApiTestBase {

    /**
     * Channel id looked up through getMonitorByChannelId; the tests treat it as station 101's
     * PM2.5 channel.
     */
    private static final int PM25 = 7;

    @Test
    public void dailyHoldsEveryHourOfThatDay() throws Exception {
        Station station = station(101);
        Date newest = newest(station);
        // clearTime gives midnight of newest's day, so yesterday is a full day that lies wholly
        // before newest.
        Date yesterday = plusDays(DateUtils.clearTime(newest), -1);

        List<Monitor> monitors = await(done -> station.data.getDaily(yesterday, done::accept));

        for (Monitor m : monitors) {
            List<MonitorValue> values = m.getMonitorValuesList();
            // One value for each hour.
            assertEquals(24, values.size());
            // The first value is stamped at midnight, the start of the day.
            assertEquals(yesterday, values.get(0).getDate());
            for (MonitorValue v : values) {
                assertReading(101, m.getChannelId(), newest, v);
            }
        }
    }

    @Test
    public void monthlyHoldsEveryDayOfTheMonthSoFar() throws Exception {
        Station station = station(203);
        Date newest = newest(station);
        Calendar today = Calendar.getInstance();
        today.setTime(newest);

        // Passing newest asks for its month up to newest's day.
        List<Monitor> monitors = await(done -> station.data.getMonthly(newest, done::accept));

        for (Monitor m : monitors) {
            List<MonitorValue> values = m.getMonitorValuesList();
            // One value a day so far: on the 5th, five values.
            assertEquals(today.get(Calendar.DAY_OF_MONTH), values.size());
            // The first date is newest moved back (day - 1) days, so on the 5th it is the 1st at
            // newest's clock time, not at midnight.
            assertEquals(plusDays(newest, 1 - today.get(Calendar.DAY_OF_MONTH)), values.get(0).getDate());
            for (MonitorValue v : values) {
                assertReading(203, m.getChannelId(), newest, v);
            }
        }
    }

    @Test
    public void rangeHoursHoldsBothEnds() throws Exception {
        Station station = station(101);
        Date newest = newest(station);

        // The window starts 3 hours before newest and spans 3 hours; the readings land on the
        // station's monitors, so the listener's value is ignored.
        await(done -> station.data.getDataFromDate_RangeHours(new Date(newest.getTime() - 3 * HOUR), 3, done::accept));

        List<MonitorValue> values = station.getMonitorByChannelId(PM25).getMonitorValuesList();
        // Both ends are included: a span of 3 hours gives 4 hourly readings, the last one at
        // newest.
        assertEquals(4, values.size());
        assertEquals(newest, values.get(3).getDate());
        for (MonitorValue v : values) {
            assertReading(101, PM25, newest, v);
        }
    }

    @Test
    public void dailyAverageIsTheMeanOfTheDay() throws Exception {
        Station station = station(101);
        Date newest = newest(station);
        Date today = DateUtils.clearTime(newest);
        Date yesterday = plusDays(today, -1);

        // A bucket of 1440 minutes gives one average per day.
        await(done -> station.data.getDataDailyAverage(yesterday, 1440, done::accept));

        // one bucket of the readings after yesterday's midnight up to today's, stamped at its end
        List<MonitorValue> values = station.getMonitorByChannelId(PM25).getMonitorValuesList();
        assertEquals(1, values.size());
        assertEquals(today, values.get(0).getDate());
        // The mean of 01:00 through today's 00:00, 24 readings, compared within 0.006 instead of
        // exactly.
        assertEquals(hourlyMean(101, PM25, newest, new Date(yesterday.getTime() + HOUR), today), values.get(0).getValue(), 0.006);
    }

    @Test
    public void runningAverageIsTheMeanOfTheWindowBefore() throws Exception {
        Station station = station(101);
        Date newest = newest(station);
        Date yesterday = plusDays(DateUtils.clearTime(newest), -1);

        // The listener returns the monitor with its running averages filled in.
        Monitor pm25 = await(done -> station.data.getDataDailyRunningAverageByChannelId(station.getMonitorByChannelId(PM25), yesterday, done::accept));

        // PM2.5 (pollutant 21) averages over 24 hours, one value an hour of the day
        List<MonitorValue> averages = pm25.getMonitorValuesListRunningAvg();
        assertEquals(24, averages.size());
        MonitorValue last = averages.get(23);
        // The last average falls at 23:00 of yesterday.
        assertEquals(new Date(yesterday.getTime() + 23 * HOUR), last.getDate());
        assertTrue(last.isValid());
        // Its window runs from 00:00 to 23:00 inclusive, 24 readings.
        assertEquals(hourlyMean(101, PM25, newest, new Date(last.getDate().getTime() - 23 * HOUR), last.getDate()), last.getValue(), 0.006);
    }

    @Test
    public void everyOverloadOfTheApiMakesItsRequest() throws Exception {
        Api api = ApiClient.getApi();
        Date newest = newest(station(101));
        // The day before newest, in the text form that getDataAverage takes.
        String from = DateUtils.dateToString(plusDays(newest, -1), "yyyy/MM/dd'T'HH:mm");
        String to = DateUtils.dateToString(newest, "yyyy/MM/dd'T'HH:mm");

        assertEquals(1, (int) api.getRegionIndexFastLatest(1, 24).execute().body().getRegionId());
        // The trailing arguments go as strings; only the answer's station id is checked.
        assertEquals(101, api.getDataAverage(101, from, to, "60", "1440", "true", "false").execute().body().stationId);
        assertEquals(101, api.getResponseDataLatest(101).execute().body().stationId);
    }
}
