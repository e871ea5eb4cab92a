/*
 * Exercises the library's smaller services against the local server: advisories active on a date,
 * a rain forecast for a point, the pollutant range tables, message alerts, the flow model run time
 * and sending a notification. Expected dates are derived from station 101's newest reading, which
 * is why most tests fetch that station first. The notification test has no listener to wait on;
 * instead of await, it polls the server's list of received notifications.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.MessageAlert;
import daltara.max.apiadapter.models.MessagesAlerts;
import daltara.max.apiadapter.models.ModelRunTime;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.NotificationFCM;
import daltara.max.apiadapter.models.NotificationFCMBody;
import daltara.max.apiadapter.models.NotificationFCMData;
import daltara.max.apiadapter.models.NotificationRootFCM;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Advisories, forecasts, range tables, messages, model run times and notifications. */
public class ServicesApiTest extends ApiTestBase {

    @Test
    public void advisoriesOfTodayAreThoseWhoseDaysHoldIt() throws Exception {
        // Midnight of the newest reading's day.
        Date today = DateUtils.clearTime(newest(station(101)));

        Advisory advisory = await(done -> Advisory.getAdvisoryActiveByDate(today, done::accept));

        // stored days from today: 1 from -1 to 1, 2 from 0 to 2, 3 from -10 to -5, 4 from 3 to 5
        List<Integer> ids = new ArrayList<>();
        for (Advisory.AdvisoryItem item : advisory.getAdvisoryItemList()) {
            ids.add(item.getId());
        }
        // Only advisories 1 and 2 span today; 3 has ended and 4 starts later.
        assertEquals(Arrays.asList(1, 2), ids);
        // Start dates come back at midnight, so advisory 1 starts one day before today.
        assertEquals(plusDays(today, -1), advisory.getAdvisoryItemList().get(0).getDateStart());
    }

    @Test
    public void rainForecastIsTheNearestSeriesFromOneOClock() throws Exception {
        Date midnight = DateUtils.clearTime(newest(station(101)));

        // A point given as latitude then longitude.
        List<MonitorValue> forecast = await(done -> Forecast.getForecastByLatLongTarget(new Location(13.75, 100.52),
                Const.Api.ForecastTargetTypeEnum.RAIN, done::accept));

        // the first stored series lies at this point: hourly rain from midnight, which the client drops
        JsonArray stored = data.getAsJsonArray("forecasts").get(0).getAsJsonObject().getAsJsonArray("values");
        // One value fewer than stored, since the midnight value is dropped.
        assertEquals(stored.size() - 1, forecast.size());
        for (int i = 0; i < forecast.size(); i++) {
            // Value i is stamped i + 1 hours after midnight, so the first falls at 01:00.
            assertEquals(new Date(midnight.getTime() + (i + 1) * HOUR), forecast.get(i).getDate());
            assertEquals(stored.get(i + 1).getAsDouble(), forecast.get(i).getValue(), 0);
        }
    }

    @Test
    public void rangeTablesPlaceAValueInItsRange() throws Exception {
        // The cast picks the listener overload that receives the parsed tables.
        MonitorsRangesInfo info = await(done -> FactorsRanges.INSTANCE.getFactors((FactorsRanges.FactorsRangesReceiveGoodListener) done::accept));

        MonitorRangeInfo pm25 = info.getMonitorRangeInfoByPolId(21);
        // Five colors, one for each range.
        assertArrayEquals(new String[]{"#00E400", "#FFFF00", "#FF7E00", "#FF0000", "#8F3F97"}, pm25.getColorsArray());
        // uneven steps, so the top bound closes the list
        assertArrayEquals(new Float[]{0f, 25f, 37f, 50f, 90f, 500f}, pm25.getRangesArray());
        assertEquals("Moderate", pm25.getMonitorRangeByValue(28.0).getDescription());
        // 37, the lower bound of the third range, falls in that range, not the second.
        assertEquals("Unhealthy for sensitive groups", pm25.getMonitorRangeByValue(37.0).getDescription());
    }

    @Test
    public void messagesAreFilteredByStatus() throws Exception {
        // Two messages pass the status filter when true is passed.
        List<MessageAlert> messages = await(done -> MessagesAlerts.DOWNLOAD.INSTANCE.getMessagesAlerts(true, done::accept));

        assertEquals(2, messages.size());
        assertEquals("Rain ahead", messages.get(0).getTitle());
        assertEquals("Dust season", messages.get(1).getTitle());
    }

    @Test
    public void flowModelRunTimeIsReadFromTheServersText() throws Exception {
        Date newest = newest(station(101));

        Date runTime = await(done -> ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(62, done::accept));

        // pollutant 62 asks for model type 1, stored as run 7 hours before the server's start hour
        assertEquals(new Date(newest.getTime() - 7 * HOUR), runTime);
    }

    @Test
    public void notificationReachesTheServerAddressedToItsTopic() throws Exception {
        // Counts the notifications already received, so the new one is found at index before.
        int before = server.getNotifications().size();
        NotificationRootFCM root = new NotificationRootFCM(true, false, "Android", new Date(),
                new NotificationFCMBody("alerts", new NotificationFCMData("Rain ahead")));

        NotificationFCM.INSTANCE.sendRealTimeNotification(root);

        // Polls up to 100 times at 100 ms, about ten seconds; if nothing arrives, get(before)
        // below fails the test.
        for (int i = 0; i < 100 && server.getNotifications().size() == before; i++) {
            Thread.sleep(100);
        }
        JsonObject sent = server.getNotifications().get(before);
        // The topic "alerts" is sent as "/topics/alerts" in the body's to field.
        assertEquals("/topics/alerts", sent.getAsJsonObject("FCMBody").get("to").getAsString());
        assertEquals("Rain ahead", sent.getAsJsonObject("FCMBody").getAsJsonObject("data").get("message").getAsString());
        assertEquals("Android", sent.get("Author").getAsString());
        assertFalse(sent.get("IsNews").getAsBoolean());
    }
}
