package daltara.max.appollution.services;

import static org.junit.Assert.assertEquals;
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
        assertEquals(ServiceAdvisoryNotification.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(13.91);
        fix.setLongitude(100.49);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        ApiServer server = ApiServer.start(18080);
        try {
            Robolectric.buildService(ServiceAdvisoryNotification.class).create().startCommand(0, 1);
            WidgetServicesTest.await(() -> notifications.size() > 0);
        } finally {
            server.stop();
        }
        // Pak Kret (region Nonthaburi) is nearest. Of today's advisories, the rain one names
        // "Nonthaburi,Bangkok" and the fine-dust one only Bangkok; id 0 goes to the first match.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getNotification(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("Heavy afternoon showers"));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
