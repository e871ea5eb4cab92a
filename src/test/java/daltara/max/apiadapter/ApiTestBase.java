/*
 * Gives each test class a local ApiServer on port 18080 and the server's own data file, so tests
 * can compare what the library returns with what is stored. startServer runs once before the class
 * and stopServer once after it. initApi re-initialises EnviApi before every test, so a test that
 * calls init with another flavor changes the setup only until the next test starts. Requests go
 * through await, which blocks the test thread until the library's listener fires. reading,
 * assertReading and hourlyMean find stored values by counting timebase steps back from the
 * station's newest reading.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.security.AuthHeader;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.api.ApiServer;

/**
 * Runs the API stand-in on 127.0.0.1:18080 for a test class, configures the library for it and
 * waits for the library's callbacks, which arrive on a thread pool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class ApiTestBase {

    /**
     * Milliseconds in an hour, used to step through hourly readings and to shift dates.
     */
    static final long HOUR = 3600000L;
    static ApiServer server;
    /** The server's data file, to check answers against. */
    static JsonObject data;

    @BeforeClass
    public static void startServer() throws IOException {
        // The port must match the base URL that init gives EnviApi.
        server = ApiServer.start(18080);
        // The path is relative to the test run's working directory; the file must hold a
        // "stations" array for stored and reading to search.
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "api-data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initApi() {
        // Default flavor; tests of other flavors call init themselves, and the next test's initApi
        // sets this one again.
        init("appollution");
    }

    static void init(String flavor) {
        // Server, credentials and region stay the same on every call; only the flavor varies.
        EnviApi.init("http://127.0.0.1:18080/", new AuthHeader("demo", "demo"), "Bangkok", flavor, 3);
    }

    /**
     * Turns each library listener type into one Consumer, so await can wrap any request.
     */
    interface Request<T> {
        void send(Consumer<T> done);
    }

    /** Sends the request and returns what its listener got. */
    static <T> T await(Request<T> request) throws InterruptedException {
        // A count of one: the first listener call releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        // Hands the value from the pool thread to the test thread with the memory effects the
        // latch needs.
        AtomicReference<T> result = new AtomicReference<>();
        request.send(r -> {
            result.set(r);
            latch.countDown();
        });
        // The 30-second limit fails the test instead of hanging it; a listener that passes null
        // still counts as called, so await then returns null.
        assertTrue("the listener was not called", latch.await(30, TimeUnit.SECONDS));
        return result.get();
    }

    static Station station(int stationId) throws InterruptedException {
        return await(done -> Station.getStation(stationId, done::accept));
    }

    /** The time of the station's newest reading, as the server reports it. */
    static Date newest(Station station) {
        // The first monitor's latest value stands for the whole station; every expected date is
        // counted back from it.
        return station.getMonitors().get(0).getMonitorLatestValue().getDate();
    }

    static Date plusDays(Date date, int days) {
        // Uses the default time zone, so adding days keeps the clock time across daylight-saving
        // changes instead of adding exactly 24 hours.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    static JsonObject stored(int stationId) {
        for (JsonElement s : data.getAsJsonArray("stations")) {
            if (s.getAsJsonObject().get("stationId").getAsInt() == stationId) {
                return s.getAsJsonObject();
            }
        }
        // Reached only when no stored station has the id, which fails the test.
        throw new AssertionError("no stored station " + stationId);
    }

    /**
     * The stored reading of a channel at time t (NaN when it is invalid): the readings lie one
     * timebase apart, the last at newest.
     */
    static double reading(int stationId, int channelId, Date newest, Date t) {
        JsonObject station = stored(stationId);
        for (JsonElement m : station.getAsJsonArray("monitors")) {
            if (m.getAsJsonObject().get("channelId").getAsInt() == channelId) {
                JsonArray values = m.getAsJsonObject().getAsJsonArray("values");
                // Integer division gives whole timebase steps from t back to newest; with timebase
                // 60 and t three hours before newest, 10800000 / 3600000 = 3, so the value at size
                // - 4 is read.
                long steps = (newest.getTime() - t.getTime()) / (station.get("timebase").getAsInt() * 60000L);
                JsonElement v = values.get(values.size() - 1 - (int) steps);
                // A null in the data file marks an invalid reading.
                return v.isJsonNull() ? Double.NaN : v.getAsDouble();
            }
        }
        throw new AssertionError("no stored channel " + channelId + " at " + stationId);
    }

    static void assertReading(int stationId, int channelId, Date newest, MonitorValue value) {
        double expected = reading(stationId, channelId, newest, value.getDate());
        if (Double.isNaN(expected)) {
            // An invalid stored reading must come back flagged invalid and holding -9999.
            assertFalse(value.isValid());
            assertEquals(-9999, value.getValue(), 0);
        } else {
            assertTrue(value.isValid());
            assertEquals(expected, value.getValue(), 1e-9);
        }
    }

    static double hourlyMean(int stationId, int channelId, Date newest, Date from, Date to) {
        double sum = 0;
        int n = 0;
        // Both ends are included, so 00:00 to 03:00 sums four hours; any NaN reading makes the
        // mean NaN, and from after to gives 0 / 0, also NaN.
        for (Date t = from; !t.after(to); t = new Date(t.getTime() + HOUR)) {
            sum += reading(stationId, channelId, newest, t);
            n++;
        }
        return sum / n;
    }
}
