/*
 * Feeds Firebase intents to whichever services the app's manifest declares for the messaging and
 * instance-id actions, then checks the notifications they post and the log line they write.
 * start() resolves the action within the app's own package, builds that service with Robolectric
 * and runs onCreate and one onStartCommand synchronously. Both message tests read notification id
 * 0, so the second message in notificationOnlyAndDataOnlyMessagesAreShown is seen only if it posts
 * under that same id.
 */
package daltara.max.appollution.modules.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import daltara.max.appollution.modules.map.MapGoogleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Firebase's events reach the services that the manifest declares for them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Test
    public void deliveredMessagePostsItsNotification() throws Exception {
        // The title and body go under FirebaseMessagingService's own extra keys, so the service
        // sees a notification payload; "stationId" rides along as a data field, and the last
        // assert checks that tapping the notification opens MapGoogleActivity.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra(FirebaseMessagingService.EXTRA_FROM, "/topics/alerts")
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_TITLE, "Rain alert")
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, "Heavy rain tonight")
                .putExtra("stationId", "101");
        start(message);

        Application app = RuntimeEnvironment.getApplication();
        // getNotification(0) reads what was posted under id 0 with no tag; if the service used
        // another id it gives nothing and the asserts below fail.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Rain alert", shadowOf(posted).getContentTitle().toString());
        assertEquals("Heavy rain tonight", shadowOf(posted).getContentText().toString());
        assertEquals(MapGoogleActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationOnlyAndDataOnlyMessagesAreShown() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        start(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_TITLE, "Rain alert")
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, "Heavy rain tonight"));
        assertEquals("Heavy rain tonight", shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());

        // the app's own messages carry their text under "message"
        start(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Flooding near Pak Kret"));
        // Reading id 0 again shows the data-only message's text replaced the first one, so both
        // kinds of message post under the same id.
        assertEquals("Flooding near Pak Kret", shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());
    }

    @Test
    public void tokenRefreshIsLogged() throws Exception {
        start(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        // The token is read after the service has run, and the check only needs some log message
        // ending with "Refreshed token: " and that same value, so any prefix before it is allowed.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("Refreshed token: " + token)));
    }

    /** Starts the service whose manifest filter takes the intent's action. */
    @SuppressWarnings("unchecked")
    private static void start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to the app's own components; if none filters for the
        // action, resolveService returns null and the next line throws a NullPointerException.
        ResolveInfo target = app.getPackageManager().resolveService(intent.setPackage(app.getPackageName()), 0);
        // The manifest entry gives only a class name, so the class is loaded by name and the cast
        // to a Service subclass is unchecked.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(target.serviceInfo.name);
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
