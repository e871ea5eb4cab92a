// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (FCM needs Google's servers and
// Play services, which these machines lack). A message is delivered by starting the service with
// an intent whose extras are:
//   "from"               the sender (RemoteMessage.getFrom);
//   "notification_title" the notification title;
//   "notification_body"  the notification body (with either of these two the message has a
//                        notification payload, else getNotification is null);
//   every other extra    an entry of the data payload (RemoteMessage.getData), its value as text.
// The service calls onMessageReceived with that message, then stops for this start.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_BODY = "notification_body";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) onMessageReceived(toMessage(extras));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called for each delivered message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @SuppressWarnings("deprecation")
    private static RemoteMessage toMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null && !key.equals(EXTRA_FROM) && !key.equals(EXTRA_NOTIFICATION_TITLE)
                    && !key.equals(EXTRA_NOTIFICATION_BODY)) {
                data.put(key, String.valueOf(value));
            }
        }
        String title = extras.getString(EXTRA_NOTIFICATION_TITLE);
        String body = extras.getString(EXTRA_NOTIFICATION_BODY);
        RemoteMessage.Notification notification = title == null && body == null ? null : new RemoteMessage.Notification(title, body);
        return new RemoteMessage(extras.getString(EXTRA_FROM), data, notification);
    }
}
