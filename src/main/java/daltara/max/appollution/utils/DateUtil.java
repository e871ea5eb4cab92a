package daltara.max.appollution.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display, in the user's chosen pattern or a given one.
 */
public class DateUtil {

    private static final String DEFAULT_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * Uses the "DateTimeFormat" setting of the "Vaymaks" preferences, a date part and a time part
     * separated by one space, as the widgets rely on. A null date gives "".
     */
    public static String dateToString(Date date, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        return dateToString(date, prefs.getString("DateTimeFormat", DEFAULT_DATE_TIME_FORMAT));
    }

    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
