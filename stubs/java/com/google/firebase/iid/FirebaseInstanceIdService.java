// Stand-in for Firebase's FirebaseInstanceIdService (Firebase needs Google's servers and Play
// services, which these machines lack, and no served version still has this class). Starting the
// service with an intent whose action is ACTION_TOKEN_REFRESH tells it that the token changed; it
// then calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token changed. */
    public void onTokenRefresh() {
    }
}
