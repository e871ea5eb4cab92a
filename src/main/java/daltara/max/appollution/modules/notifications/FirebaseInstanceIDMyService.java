package daltara.max.appollution.modules.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import daltara.max.appollution.utils.LogUtil;

public class FirebaseInstanceIDMyService extends FirebaseInstanceIdService {

    public static final String TAG = FirebaseInstanceIDMyService.class.getCanonicalName();

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        LogUtil.d("Refreshed token: " + refreshedToken);

        // The token is only logged and handed to a method with an empty body, so no server learns
        // of it.
        sendRegistrationToServer(refreshedToken);
    }


    private void sendRegistrationToServer(String token) {
        // The token is not sent anywhere.
    }
}
