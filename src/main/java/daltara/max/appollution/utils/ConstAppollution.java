package daltara.max.appollution.utils;

import android.support.annotation.StringRes;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;

import java.util.ArrayList;

public class ConstAppollution {

    /**
     * The "no value" sentinel, also the id of favourites added by address.
     */
    public static final Double InvalidValue = -9999.0;

    /**
     * The report types of the reports screen, each with its id and name.
     */
    public enum Reports {
        reports_monitoring_data_1h(1, R.string.reports_monitoring_data_1h),
        reports_ozone_avg_8h(2, R.string.reports_ozone_avg_8h),
        reports_pm25_avg_24h(3, R.string.reports_pm25_avg_24h),
        reports_ozone_highest(4, R.string.reports_ozone_highest),
        reports_pm25_highest(5, R.string.reports_pm25_highest),
        reports_aqi_avg_1h(6, R.string.reports_aqi_avg_1h),
        reports_aqi_highest(7, R.string.reports_aqi_highest);

        private final int reportId;
        @StringRes
        private final int nameRes;

        Reports(int reportId, @StringRes int nameRes) {
            this.reportId = reportId;
            this.nameRes = nameRes;
        }

        public Integer reportId() {
            return reportId;
        }

        public String nameReport() {
            return ApplicationMy.getAppContext().getString(nameRes);
        }

        /**
         * Returns null when no report has the id.
         */
        public static Reports findReportByRepId(int repId) {
            for (Reports report : values()) {
                if (report.reportId == repId) {
                    return report;
                }
            }
            return null;
        }

        /**
         * The reports offered, every report in enum order, as Madad(id, name, icon drawable id as
         * text).
         */
        public static ArrayList<Madad> getAllReports() {
            ArrayList<Madad> reports = new ArrayList<>();
            for (Reports report : values()) {
                reports.add(new Madad(report.reportId, report.nameReport(), String.valueOf(R.drawable.ic_report)));
            }
            return reports;
        }
    }
}
