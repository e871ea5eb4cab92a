/*
 * Formats one fixed local time, 7 March 2024 09:05, through DateUtil's default day-first pattern,
 * a pattern saved in preferences, and an explicit pattern.
 */
package daltara.max.appollution.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void defaultFormatIsDayFirst() {
        assertEquals("07/03/2024 09:05", DateUtil.dateToString(date(), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void chosenFormatIsUsed() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the next call already reads this pattern; Robolectric
        // gives each test a fresh application, so it never reaches the default-format test.
        context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit()
                .putString("DateTimeFormat", "MM/dd/yyyy HH:mm").commit();
        assertEquals("03/07/2024 09:05", DateUtil.dateToString(date(), context));
    }

    @Test
    public void patternFormIsUsedAndNoDateIsEmpty() {
        assertEquals("07/03 09", DateUtil.dateToString(date(), "dd/MM HH"));
        assertEquals("", DateUtil.dateToString(null, "dd/MM HH"));
    }

    private static Date date() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 7, 9, 5);
        return calendar.getTime();
    }
}
