/*
 * Runs ServiceAdvisoryNotification against a local API server, with a last known location near Pak
 * Kret, and checks which advisory it posts. The first test also checks that launching
 * SplashScreenActivity starts this service; the second serves a copy of the API data whose region
 * list uses a comma and a space. post() grants location permissions, sets the fix, starts the
 * service, then idles the main looper until a notification exists and the service has stopped
 * itself, stopping the server afterwards even if the wait times out.
 */
package daltara.max.appollution.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.api.ApiServer;

/**
 * Today's advisories become notifications when they name the region of the nearest station.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryNotificationTest {

    @Test
    public void onlyTheAdvisoryNamingTheNearestRegionIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher starts the service once.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // getNextStartedService takes the first service start the activity requested, so this
        // fails if the splash screen starts another service before this one.
        assertEquals(ServiceAdvisoryNotification.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowNotificationManager notifications = post(ApiServer.start(18080));
        // Pak Kret (region Nonthaburi) is nearest. Of today's advisories, the rain one names
        // "Nonthaburi,Bangkok" and the fine-dust one only Bangkok; id 0 goes to the first match.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getNotification(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("Heavy afternoon showers"));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRegionListedAfterACommaAndSpaceIsMatched() throws Exception {
        Path data = Files.createTempFile("api-data", ".json");
        data.toFile().deleteOnExit();
        // Only the exact quoted text "Nonthaburi,Bangkok" in stubs/api-data.json is rewritten; if
        // that string changes, the copy equals the original data.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs", "api-data.json")), UTF_8)
                .replace("\"Nonthaburi,Bangkok\"", "\"Bangkok, Nonthaburi\"").getBytes(UTF_8));
        ShadowNotificationManager notifications = post(ApiServer.start(18080, data));
        assertEquals(1, notifications.size());
        assertTrue(shadowOf(notifications.getNotification(0)).getContentText().toString().contains("Heavy afternoon showers"));
    }

    /** Starts the service near Pak Kret; it stops itself only once its lookups have answered. */
    private static ShadowNotificationManager post(ApiServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and a network-provider fix at 13.91, 100.49
        // becomes the last known location the service can read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(13.91);
        fix.setLongitude(100.49);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            ServiceAdvisoryNotification service = Robolectric.buildService(ServiceAdvisoryNotification.class).create().startCommand(0, 1).get();
            // Checked straight after startCommand: the service must still be running, so its
            // lookups finish after the start call returns.
            assertFalse(shadowOf(service).isStoppedBySelf());
            // WidgetServicesTest.await idles the main looper every 10 ms for up to 20 s; both a
            // posted notification and the self-stop must hold before it returns.
            WidgetServicesTest.await(() -> notifications.size() > 0 && shadowOf(service).isStoppedBySelf());
        } finally {
            // Stopped in finally so port 18080 is released for the next test even when the service
            // fails or the wait times out.
            server.stop();
        }
        return notifications;
    }
}
