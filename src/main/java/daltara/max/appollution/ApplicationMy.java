package daltara.max.appollution;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.security.AuthHeader;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Configures the API library before any screen, widget or service uses it, and hands out the
 * application context to code that has none of its own.
 */
public class ApplicationMy extends Application {

    private static Context context;

    /**
     * The device's zone when the process started; setDefaultAppTimeZone shifts from this one.
     */
    private TimeZone deviceTimeZone;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        deviceTimeZone = TimeZone.getDefault();

        EnviApi.init(getString(R.string.api_endpoint),
                new AuthHeader(getString(R.string.api_user), getString(R.string.api_password)),
                getString(R.string.api_data_source), BuildConfig.FLAVOR, 3);

        setDefaultAppTimeZone();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Values are stamped at the end of their hour. With the "Time Beginning" setting
     * (DataTimeRepresentation_isTimeEnding false) the default zone is put one hour behind the
     * device's, so every time shown is the start of its hour; otherwise the device's zone is used.
     */
    public void setDefaultAppTimeZone() {
        SharedPreferences prefs = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        boolean isTimeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);
        if (isTimeEnding) {
            TimeZone.setDefault(deviceTimeZone);
        } else {
            int offset = deviceTimeZone.getOffset(System.currentTimeMillis()) - 60 * 60 * 1000;
            TimeZone.setDefault(new SimpleTimeZone(offset, "TimeBeginning"));
        }
    }
}
