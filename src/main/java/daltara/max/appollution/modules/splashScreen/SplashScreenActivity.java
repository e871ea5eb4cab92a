/*
 * Launcher that starts the advisory notification service and opens MapGoogleActivity. It then
 * finishes, so Back from the map does not return here.
 */
package daltara.max.appollution.modules.splashScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import daltara.max.appollution.modules.map.MapGoogleActivity;

/**
 * The launcher: opens the map screen and closes itself.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, daltara.max.appollution.services.ServiceAdvisoryNotification.class));
        startActivity(new Intent(this, MapGoogleActivity.class));
        finish();
    }
}
