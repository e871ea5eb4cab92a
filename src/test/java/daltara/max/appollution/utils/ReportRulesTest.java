/*
 * Checks the Reports enum against the Madad list offered on the reports screens, and that
 * DateUtils.compareDate orders dates by calendar day only.
 */
package daltara.max.appollution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.utils.ConstAppollution.Reports;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the reports screens rest on: the report types' lookups and the day comparison. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void reportsAreFoundByIdAndEveryReportIsOffered() {
        List<Madad> offered = Reports.getAllReports();
        assertEquals(Reports.values().length, offered.size());
        for (Reports report : Reports.values()) {
            assertEquals(report, Reports.findReportByRepId(report.reportId()));
            // getAllReports must list reports in declaration order, since the item at each ordinal
            // is compared with that constant.
            Madad madad = offered.get(report.ordinal());
            assertEquals(report.reportId(), madad.getMadadId());
            assertEquals(report.nameReport(), madad.getMadadName());
            // The description field carries the report icon's drawable id as a decimal string, so
            // it is parsed before comparing with R.drawable.ic_report.
            assertEquals(R.drawable.ic_report, Integer.parseInt(madad.getMadadDescription()));
        }
        // Ids 0 and one past the report count match nothing, and lookup gives null rather than
        // throwing.
        assertNull(Reports.findReportByRepId(0));
        assertNull(Reports.findReportByRepId(Reports.values().length + 1));
        // The first report's name equals the reports_monitoring_data_1h string resource, so names
        // come from resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reports_monitoring_data_1h), offered.get(0).getMadadName());
    }

    /** A station stays on a report's day when its latest reading is from that day or later. */
    @Test
    public void dayComparisonIgnoresTheTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        // set() keeps the current milliseconds, which does not matter since compareDate works by
        // day: 00:00 and 23:59 on 7 March compare equal, and one minute later, 00:00 on 8 March,
        // compares after both.
        calendar.set(2024, Calendar.MARCH, 7, 0, 0, 0);
        Date dayStart = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        Date dayEnd = calendar.getTime();
        calendar.add(Calendar.MINUTE, 1);
        Date nextDayStart = calendar.getTime();

        assertEquals(0, DateUtils.compareDate(dayStart, dayEnd));
        assertTrue(DateUtils.compareDate(dayEnd, nextDayStart) < 0);
        assertTrue(DateUtils.compareDate(nextDayStart, dayEnd) > 0);
    }
}
