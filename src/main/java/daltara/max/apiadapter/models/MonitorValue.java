/*
 * Holds one channel's reading at a date: a value, a status code and a valid flag, with -9999 and
 * false as the no-data defaults. The constructors copy a reading out of a DateEntry's or DataSet's
 * monitorValues list by matching channel id, rounding the value to two places. Readings can be
 * averaged into one, formatted as text according to a monitor's settings, ordered with compareTo,
 * and passed between Android components through a Parcel, whose read and write orders must match.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.MathUtil;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This class represent values of a particular monitor in a particular date
 */
public class MonitorValue implements Parcelable, Cloneable, Comparable<MonitorValue> {

    /**
     * These defaults mean no data: -9999 is the sentinel that compareTo and the averaging treat as
     * missing, and valid stays false until a source sets it.
     */
    private int status = 0;
    private double value = -9999;
    private boolean valid = false;

    /**
     * Gson fills date from the datetime key and channelId from the id key.
     */
    @SerializedName("datetime")
    private Date date;

    @SerializedName("id")
    public int channelId;

    private int validPercent;

    public MonitorValue() {
    }

    /**
     * Takes the reading whose channel id equals whichMonitorValue from the entry's list; monitorId
     * is not read. A null entry leaves every field at its default, and the matched reading must
     * exist because its value is read directly.
     */
    public MonitorValue(int monitorId, DateEntry dateEntry, int whichMonitorValue) {
        if (dateEntry == null) {   // no data
            return;
        }
        setDate(dateEntry.date);
        MonitorValue mv = findMonitorValueByChannelId(dateEntry.monitorValues, whichMonitorValue);
        setValue(MathUtil.round(mv.getValue(),2));
        setStatus(mv.getStatus());
        setValid(mv.isValid());
    }

    /**
     * Either branch reads the first entry of dateEntryList, so the list must hold at least one
     * entry; a null dataSet leaves the defaults.
     */
    public MonitorValue(DataSet dataSet, int whichMonitorValue) {
        if (dataSet == null) {   // no data
            return;
        }

        // REGION MONITOR VALUE
        if (dataSet.regionDataLatestDateEntry != null) {
            setDate(dataSet.dateEntryList.get(0).date);
            MonitorValue mv = findMonitorValueByChannelId(dataSet.dateEntryList.get(0).monitorValues, whichMonitorValue);
            setValue(MathUtil.round(mv.getValue(),2));
            setStatus(mv.getStatus());
            setValid(mv.isValid());

            // NONE REGION MONITOR VALUE
        } else {
            setDate(dataSet.dateEntryList.get(0).date);
            MonitorValue mv = findMonitorValueByChannelId(dataSet.dateEntryList.get(0).monitorValues, whichMonitorValue);
            setValue(MathUtil.round(mv.getValue(),2));
            setStatus(mv.getStatus());
            setValid(mv.isValid());
        }
    }

    /**
     * Same as the first constructor but without the null check, so dateEntry must be non-null.
     */
    public MonitorValue(DateEntry dateEntry,int whichMonitorValue){
        setDate(dateEntry.date);
        MonitorValue mv = findMonitorValueByChannelId(dateEntry.monitorValues, whichMonitorValue);
        setValue(MathUtil.round(mv.getValue(),2));
        setStatus(mv.getStatus());
        setValid(mv.isValid());
    }


    /**
     * Copies date, value, status and valid only; channelId and validPercent keep their defaults.
     */
    public MonitorValue(MonitorValue mv) {
        if (mv == null) {   // no data
            return;
        }
        setDate(mv.date);
        setValue(mv.value);
        setStatus(mv.status);
        setValid(mv.isValid());
    }

    public MonitorValue(Date date, int status, double value, boolean isValid) {
        setDate(date);
        setStatus(status);
        setValue(value);
        setValid(isValid);
    }

    /**
     * Linear scan returning the first match; an empty list or no matching id gives null.
     */
    public MonitorValue findMonitorValueByChannelId(List<MonitorValue> monitorValueList, int channelId) {
        for (MonitorValue mv : monitorValueList) {
            if (mv.getChannelId() == channelId)
                return mv;
        }
        return null;
    }

    /**
     * Averages the valid readings and writes the result into the list's first element, which is
     * returned, so the caller's list changes in place. For 2 and 4 valid and 100 invalid, element
     * 0 gets 3.0 and valid true; with no valid reading it gets -9999 and false. Null or empty
     * input returns a fresh default reading.
     */
    public static MonitorValue convertMonitorValueListOfHourTo1HTimeBase(List<MonitorValue> monitorValues) {
        MonitorValue stationHour = new MonitorValue();
        if (monitorValues == null || monitorValues.size() == 0) {   // no data
            return stationHour;
        }

        MonitorValue monitor0 = monitorValues.get(0);
        double counter = 0;
        double sum = 0;
        for (MonitorValue mv : monitorValues) {
            if (mv.isValid()) {
                sum += mv.getValue();
                counter++;
            }
        }
        if (counter != 0) {
            monitor0.setValue(sum / counter);
            monitor0.setValid(true);
        } else {
            monitor0.setValue(-9999);
            monitor0.setValid(false);
        }

        return monitor0;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * A new formatter is built on each call, in the default time zone, so no SimpleDateFormat
     * instance is shared; date must be non-null.
     */
    private String getDateTimeGood() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        return sdf.format(date);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public DataStatus getDataStatus() {
        return DataStatus.getDataStatus(status);
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Boxes the primitive field, so the result is never null, which lets compareTo call equals on
     * it.
     */
    public Double getValue() {
        return value;
    }

    public Double getValue(int places) {
        return MathUtil.round(value, places);
    }

    /**
     * Invalid readings show their status name. Valid readings show this reading's value, with one
     * place in float mode unless it is whole.
     */
    public String getValueStringRepresentationWithCheckIntOrFloat(Monitor monitor) {
        if (!isValid())
            return String.format("%s", getDataStatus().toString());


        // monitor must be non-null once the reading is valid. In float mode 3.0 prints as 3 and a
        // fractional value goes through getValue(1); otherwise Math.round is used, so 2.5 prints
        // as 3.
        if (monitor.isMonitorValueAsFloat()) {
            if (MathUtil.isInteger(value))
                return String.format("%1d", this.getValue().intValue());
            else
                return String.format("%.1f", this.getValue(1));
        } else
            return String.format("%1d", this.getValueRoundInt());

    }

    /**
     * Float mode keeps one place via getValue(1); otherwise Math.round rounds half up, so 7.5
     * gives 8.0.
     */
    public Double getValueWithCheckIntOrFloat(boolean isValueFloat) {

        if (isValueFloat) {
            return getValue(1);
        } else
            return new Double(getValueRoundInt());
    }

    public Long getValueRoundInt() {
        return Math.round(value);
    }

    public void setValid(boolean isValid) {
        this.valid = isValid;
    }

    public Boolean isValid() {
        return valid;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setValidPercent(int validPercent) {
        this.validPercent = validPercent;
    }

    public int getValidPercent() {
        return validPercent;
    }

    @Override
    public String toString() {
        return getValue(1) + "{" + DataStatus.getDataStatus(getStatus()).name() + "}";
    }

    @Override
    protected MonitorValue clone() throws CloneNotSupportedException {
        return (MonitorValue) super.clone();
    }

    public int compare(MonitorValue mv1, MonitorValue mv2) {
        return mv1.compareTo(mv2);
    }

    @Override
    public int compareTo(MonitorValue mv) {

        // Read on every comparison; when non-null it is the hour window that
        // DateUtils.isInRangeByHour checks each date against.
        Integer oldStationRangeHours = EnviApi.getOldStationRangeHours();

        // equals is not overridden in this class, so at this step only the same instance compares
        // as 0.
        if (equals(mv))
            return 0;
        if (isValid() && mv.isValid()) {

            // With a window set, a reading outside it sorts below one inside it, two outside
            // compare equal, and two inside compare by value. Without a window, two valid readings
            // compare by value alone.
            if (oldStationRangeHours != null) {
                Boolean rangeInHour1 = false;
                Boolean rangeInHour2 = false;

                rangeInHour1 = DateUtils.isInRangeByHour(this.getDate(), oldStationRangeHours);
                rangeInHour2 = DateUtils.isInRangeByHour(mv.getDate(), oldStationRangeHours);

                if (rangeInHour1 && rangeInHour2)
                    return getValue().compareTo(mv.getValue());
                else if (!rangeInHour1 && !rangeInHour2)
                    return 0;
                else if (!rangeInHour1)
                    return -1;
                else if (!rangeInHour2)
                    return 1;

            }
            return getValue().compareTo(mv.getValue());
        } else {
            // Reached when at least one side is invalid: an invalid or -9999 reading ranks below a
            // valid one, and two such readings compare equal. An invalid reading against a valid
            // 12.0 gives -1.
            if (!isValid() || getValue().equals(-9999.0)) {
                if (!mv.isValid() || mv.getValue().equals(-9999.0))
                    return 0;
                else
                    return -1;
            } else {
                if (!mv.isValid() || mv.getValue().equals(-9999.0))
                    return 1;
                else
                    return getValue().compareTo(mv.getValue());
            }
        }
    }


    /**
     * Orders by date, earliest first; both dates must be non-null. As an inner class it can only
     * be created through a MonitorValue instance.
     */
    class CompareByDate implements Comparator<MonitorValue> {

        @Override
        public int compare(MonitorValue mv1, MonitorValue mv2) {
            if (mv1.date.after(mv2.date))
                return 1;
            else if (mv1.date.before(mv2.date))
                return -1;
            else
                return 0;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }



    /**
     * Reads fields in the same order as writeToParcel; keep the two in step.
     */
    protected MonitorValue(Parcel in) {
        status = in.readInt();
        value = in.readDouble();
        valid = in.readByte() != 0;
        channelId = in.readInt();
        validPercent = in.readInt();
        date = (Date) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // valid goes out as byte 1 or 0, which the Parcel constructor turns back into a boolean
        // with != 0.
        dest.writeInt(status);
        dest.writeDouble(value);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeInt(channelId);
        dest.writeInt(validPercent);
        dest.writeSerializable(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MonitorValue> CREATOR = new Creator<MonitorValue>() {
        @Override
        public MonitorValue createFromParcel(Parcel in) {
            return new MonitorValue(in);
        }

        @Override
        public MonitorValue[] newArray(int size) {
            return new MonitorValue[size];
        }
    };
}
