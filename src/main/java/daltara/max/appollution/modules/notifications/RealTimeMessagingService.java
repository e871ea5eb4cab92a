package daltara.max.appollution.modules.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.LogUtil;

public class RealTimeMessagingService extends FirebaseMessagingService {

    private static final String TAG = RealTimeMessagingService.class.getCanonicalName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with a notification payload posts it; one with only a data payload posts the
        // text the app's messages carry under "message".
        if (remoteMessage.getNotification() != null) {
            LogUtil.e(remoteMessage.getNotification().getTitle() + " " + remoteMessage.getNotification().getBody());
        }

        LogUtil.d("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            LogUtil.d("Message data payload: " + remoteMessage.getData());

            if (remoteMessage.getNotification() == null) {
                sendNotification(remoteMessage.getData().get("message"));
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            LogUtil.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            LogUtil.d("Message Notification: " + remoteMessage.getNotification());
            // Title and body may be null; the builder then shows an empty title or text.
            handleNotification(remoteMessage);
        }
    }

    private void scheduleJob() {
    }

    /**
     * Logs that a short task has finished.
     */
    private void handleNow(RemoteMessage data) {
        LogUtil.e("Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MapGoogleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_ACTIVITY_CLEAR_TOP reuses an
        // open MapGoogleActivity instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is shared with handleNotification, so either method replaces the other's
        // notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void handleNotification(RemoteMessage remoteMessage) {

        Intent intent = new Intent(this, MapGoogleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every call uses notification id 0 and request code 0, so each new message replaces the
        // one shown before.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
