/*
 * Holds one timestamped measurement with status, value and validity; the value defaults to -9999
 * and the date to the moment of creation. The static helper folds a list of such entries into one
 * averaged entry, which toString and the getters show raw, rounded or formatted.
 */
package daltara.max.appollution.buelders;

import daltara.max.apiadapter.utils.MathUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MonitorValue {

    private Date date = new Date();
    private int status;
    private double value = -9999;
    private boolean valid = false;

    public MonitorValue() {
    }

    public MonitorValue(Date date, int status, double value, boolean valid) {
        this.setDate(date);
        this.setStatus(status);
        this.setValue(value);
        this.setValid(valid);
    }

    /*
    * Params: monitorValuesList  monitor values within one hour
    *
    * return: the first entry of the list, holding the average of the valid values
    *         (or -9999 and not valid if none is valid); null for a null or empty list
    * */
    public static MonitorValue convertMonitorValueListOfHourTo1HTimeBase(List<MonitorValue> monitorValuesList) {
        if (null == monitorValuesList || monitorValuesList.size() == 0)
            return null;
        // The first entry is reused and changed in place, so its date and status are kept and the
        // caller's list sees the new value and flag.
        MonitorValue monitorValue1H = monitorValuesList.get(0);
        double value = 0;
        double countValid = 0;
        // Only valid entries count; e.g. 10 and 20 valid plus 99 invalid give (10 + 20) / 2 = 15,
        // marked valid.
        for (MonitorValue monitorValue : monitorValuesList) {
            if (monitorValue.isValid()) {
                value += monitorValue.getValue();
                countValid++;
            }
        }
        if (countValid != 0) {
            value = value / countValid;
            monitorValue1H.setValue(value);
            monitorValue1H.setValid(true);
        } else {
            monitorValue1H.setValue(-9999);
            monitorValue1H.setValid(false);
        }
        return monitorValue1H;
    }

    public Date getDate() {
        return date;
    }

    public String getDateTimeGood() {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // Formats in the default time zone and locale; a null date throws NullPointerException.
        return formatter.format(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getValue() {
        return value;
    }

    public Long getValueRoundInt() {
        // Rounds half up, e.g. 12.5 gives 13.
        return Math.round(value);
    }
    public Double getValue(int scale) {
        return MathUtil.round(value,scale);
    }
    public void setValue(double value) {
        this.value = value;
    }

    public Boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Shows the value rounded by MathUtil.round at scale 2.
        return this.getValue(2).toString();
    }
}
