package daltara.max.apiadapter.models;

import daltara.max.apiadapter.utils.DateUtils;

import java.util.Date;

/**
 * The day and month of a date in the device time zone, as path parts of the API.
 */
public class DateParts {

    private final Date date;

    public DateParts(Date date) {
        this.date = date;
    }

    /**
     * yyyy-MM-dd
     */
    @Override
    public String toString() {
        return DateUtils.dateToString(date, "yyyy-MM-dd");
    }

    /**
     * yyyy-MM
     */
    public String toStringYearMonth() {
        return DateUtils.dateToString(date, "yyyy-MM");
    }
}
