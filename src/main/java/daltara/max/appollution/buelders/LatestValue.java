/*
 * Holds a monitor's most recent reading: value, status code, validity flag, date-time string and
 * time base, with -9999 defaults for missing numbers and an empty date. Getters reformat the date
 * string for display and round the value.
 */
package daltara.max.appollution.buelders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LatestValue {

    private String lvDateTime = "";
    private int lvStatus = 0;
    private boolean lvValid = false;
    private double lvValue = -9999;
    private int lvTimeBase = -9999;


    public LatestValue() {
    }

    public LatestValue(Double lvValue, Integer lvStatus,  Boolean lvValid, String lvDateTime, Integer lvTimeBase) {
        // The boxed arguments are unboxed on assignment, so a null value, status, validity or time
        // base throws NullPointerException.
        this.lvValue = lvValue;
        this.lvStatus = lvStatus;
        this.setLvValid(lvValid) ;
        this.lvTimeBase=lvTimeBase;
        this.setLvDateTime(lvDateTime);
    }
    public String getLvDateTime() {
        return lvDateTime;
    }
    public String getLvDateTimeGood() {
        String stringDate=lvDateTime;
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Expects "yyyy-MM-dd HH:mm"; on ParseException the stack trace is printed and the raw
            // string returned, so the empty default comes back as "".
            Date newDate =  formatter.parse(stringDate);
            formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String  dateNew = formatter.format(newDate);
            return dateNew;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lvDateTime;
    }
    public String getLvTime() {
        // Drops the first ten characters, the yyyy-MM-dd part, leaving the separator and time,
        // e.g. " HH:mm"; a shorter string, including the empty default, throws
        // StringIndexOutOfBoundsException.
        return lvDateTime.substring(10, lvDateTime.length());
    }

    public void setLvDateTime(String lvDateTime) {
        this.lvDateTime = lvDateTime;
    }
    public Integer getLvStatus() {
        return lvStatus;
    }
    public void setLvStatus(Integer lvStatus) {
        this.lvStatus = lvStatus;
    }
    public Boolean getLvValid() {
        return lvValid;
    }
    public void setLvValid(Boolean lvValid) {
        if(lvValid)
            this.lvValid = lvValid;
        else
            this.lvValid  = false;
    }
    public Double getLvValue() {
        return lvValue;

    }
    public Long getLvValueInt() {
        return  Math.round(lvValue);
    }
    public void setLvValue(Double lvValue) {
        this.lvValue = lvValue;
    }
    public Integer getLvTimeBase() {
        return lvTimeBase;
    }
    public void setLvTimeBase(Integer lvTimeBase) {
        this.lvTimeBase = lvTimeBase;
    }
    @Override
    public String toString() {
        // The default value prints as "-9999.0".
        return this.getLvValue().toString();
    }
}
