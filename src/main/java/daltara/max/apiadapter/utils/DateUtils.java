package daltara.max.apiadapter.utils;

import android.support.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers in the device's default time zone.
 */
public class DateUtils {

    /**
     * Formats with Western digits and the Gregorian calendar whatever the device locale.
     */
    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static Date clearTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isInRangeByHour(@Nullable Date date) {
        return isInRangeByHour(date, null);
    }

    /**
     * True when the date is no older than the given number of hours; null hours use
     * EnviApi.getOldStationRangeHours(). A null date is never in range.
     */
    public static boolean isInRangeByHour(@Nullable Date date, @Nullable Integer hours) {
        if (date == null) {
            return false;
        }
        if (hours == null) {
            hours = EnviApi.getOldStationRangeHours();
        }
        return date.getTime() >= System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours);
    }

    /**
     * Compares the calendar days of the two dates only; a null date is the earliest.
     */
    public static int compareDate(@Nullable Date date1, @Nullable Date date2) {
        if (date1 == null || date2 == null) {
            return date1 == date2 ? 0 : (date1 == null ? -1 : 1);
        }
        return clearTime(date1).compareTo(clearTime(date2));
    }

    /**
     * The number of the calendar's local day counted from 1970-01-01.
     */
    public static Integer getDaysFromEpoch(Calendar calendar) {
        long localMillis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) (localMillis / TimeUnit.DAYS.toMillis(1));
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return compareDate(date1, date2) == 0;
    }
}
