package daltara.max.appollution.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.HalfScreenAppWidgetProvider;
import daltara.max.appollution.R;
import daltara.max.appollution.SimpleAppWidgetProvider;
import daltara.max.appollution.data.StationLocationDbAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import stubs.api.ApiServer;

/**
 * Both home-screen widgets, from the provider's update to the views their services push, under
 * the "Bangkok" flavour (no index, so the views stay on the no-data layout).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetServicesTest.HomeScreen.class)
public class WidgetServicesTest {

    /**
     * Robolectric's AppWidgetManager drops updates addressed to a provider; the home screen
     * applies them, on its own thread, to each of that provider's widgets.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(getAppWidgetIds(provider), views));
        }
    }

    @Test
    public void simpleWidgetGetsItsViews() throws Exception {
        run(SimpleAppWidgetProvider.class, R.layout.simple_app_widget_provider, R.id.btWidgetRefresh, ServiceUpDateDbForWidget.class);
    }

    @Test
    public void halfScreenWidgetGetsItsViews() throws Exception {
        run(HalfScreenAppWidgetProvider.class, R.layout.half_screen_app_widget_provider, R.id.tvWidgetHalfScreenRefresh,
                ServiceUpDateDbForWidgetHalfScreen.class);
    }

    private static void run(Class<? extends AppWidgetProvider> provider, int layout, int refreshId,
                            Class<? extends android.app.Service> service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.90);
        fix.setLongitude(100.50);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);

        int id = widgets.createWidget(provider, layout);
        View initial = widgets.getViewFor(id);
        ApiServer server = ApiServer.start(18080);
        try {
            // First run: the station table is empty, so it is filled before the stations are tried.
            startNext(app, service);
            await(() -> widgets.getViewFor(id) != initial);
            View pushed = widgets.getViewFor(id);
            assertEquals("", ((TextView) pushed.findViewById(R.id.tvWidgetIndex)).getText().toString());
            StationLocationDbAdapter table = new StationLocationDbAdapter(app);
            table.open();
            assertEquals(6, table.getAllStationLocationsSortedByDistanceFromStation(new Station(0, "", 13.9, 100.5, 0)).size());
            table.close();

            // The refresh button starts the service again; it reads the table and, although the
            // first run went through every station, tries them again from the nearest one (the
            // stand-in logs each request).
            ShadowLog.clear();
            ByteArrayOutputStream requests = new ByteArrayOutputStream();
            PrintStream out = System.out;
            System.setOut(new PrintStream(requests, true));
            try {
                pushed.findViewById(refreshId).performClick();
                startNext(app, service);
                await(() -> widgets.getViewFor(id) != pushed);
            } finally {
                System.setOut(out);
            }
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("size:6 --> 202 201 ")));
            assertTrue(requests.toString().contains("GET /v1/envista/stations/202 "));
        } finally {
            server.stop();
        }
    }

    private static void startNext(Application app, Class<? extends android.app.Service> service) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    /** Lets the services' pool threads and main-thread posts run until done holds (20 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
