/*
 * Holds one reading for a monitor (timestamp, status code, numeric value and validity flag), built
 * from a date entry, a data set, another instance or explicit fields. The defaults of value -9999
 * and valid false remain when a constructor gets null input. Display helpers round the value to an
 * integer or to one decimal place, compareTo ranks invalid readings below valid ones, and the
 * Parcel constructor and writeToParcel share one field order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.utils.MathUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Latest Value for monitor
 */
class MonitorLatestValue implements Parcelable, Comparable<MonitorLatestValue> {
    @SerializedName("datetime")
    private Date date;
    private int status = 0;
    private double value = -9999;
    private boolean valid = false;

    public MonitorLatestValue() {
    }

    /**
     * Picks the entry value whose channel id equals monitorId and rounds it to two places; a null
     * entry leaves the defaults.
     */
    public MonitorLatestValue(int idx, DateEntry de, int monitorId) {
        if (de == null) {
            return;
        }

        this.setDate(de.date);
        MonitorValue mv = findMonitorValueByChannelId(de.monitorValues, monitorId);

        this.setValue(MathUtil.round(mv.getValue(), 2));

        this.setStatus(mv.getStatus());
        this.setValid(mv.isValid());
    }

    /**
     * Reads the first element of dateEntryList whichever branch runs, so the list must hold at
     * least one entry; a null data set leaves the defaults.
     */
    public MonitorLatestValue(DataSet dataSet, int monitorId) {
        if (dataSet == null) {
            return;
        }

        if (dataSet.regionDataLatestDateEntry != null) {

            this.setDate(dataSet.dateEntryList.get(0).date);
            MonitorValue monitorValue =
                    findMonitorValueByChannelId(dataSet.dateEntryList.get(0).monitorValues, monitorId);

            this.setValue(MathUtil.round(monitorValue.getValue(), 2));

            this.setStatus(monitorValue.getStatus());
            this.setValid(monitorValue.isValid());

        } else {
            this.setDate(dataSet.dateEntryList.get(0).date);
            MonitorValue monitorValue = findMonitorValueByChannelId(dataSet.dateEntryList.get(0).monitorValues, monitorId);

            this.setValue(MathUtil.round(monitorValue.getValue(), 2));

            this.setStatus(monitorValue.getStatus());
            this.setValid(monitorValue.isValid());
        }
    }

    /**
     * Copies field by field; a null source leaves the defaults.
     */
    public MonitorLatestValue(MonitorLatestValue mlv) {
        if (mlv == null) {
            return;
        }
        this.setDate(mlv.date);
        this.setValue(mlv.value);
        this.setStatus(mlv.status);
        this.setValid(mlv.isValid());
    }

    public MonitorLatestValue(Date date, Double value, Integer status, Boolean valid) {
        this.setDate(date);
        this.setValue(value);
        this.setStatus(status);
        this.setValid(valid);
    }

    protected MonitorLatestValue(Parcel in) {
        // -1 stands for a null date, matching writeToParcel.
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.status = in.readInt();
        this.value = in.readDouble();
        this.valid = in.readByte() != 0;
    }

    /**
     * Returns the first value with a matching channel id, or null when none matches.
     */
    public MonitorValue findMonitorValueByChannelId(List<MonitorValue> monitorValues, int channelId) {
        for (MonitorValue monitorValue : monitorValues) {
            if (monitorValue.getChannelId() == channelId) {
                return monitorValue;
            }
        }

        return null;
    }

    /**
     * Returns the matched channel id itself, or null when none matches, so the result works as a
     * presence test.
     */
    public Integer findMonitorChannelIdByMonitorValueChannelId(List<MonitorValue> monitorValues, int channelId) {
        for (MonitorValue monitorValue : monitorValues) {
            if (monitorValue.getChannelId() == channelId) {
                return monitorValue.getChannelId();
            }
        }

        return null;
    }

    public Date getDate() {
        return date;
    }

    private String getDateTimeGood() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public DataStatus getDataStatus() {
        return DataStatus.getDataStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getValue() {
        return value;
    }

    /**
     * With showAsFloat the value is rounded to one place through MathUtil.round; otherwise
     * Math.round rounds half up, so 2.5 gives 3.0 and -2.5 gives -2.0.
     */
    public Double getValueWithCheckIntOrFloat(boolean showAsFloat) {
        if (showAsFloat) {
            return getValue(1);
        } else {
            return getValueRoundInt().doubleValue();
        }
    }

    public String getValueStringRepresentationWithCheckIntOrFloat(Monitor monitor) {
        // Float-type pollutants print whole numbers without decimals and other values with one
        // decimal place; the integer test uses this object's value, while the printed numbers come
        // from the monitor's own latest value.
        if (monitor.isMonitorValueAsFloat()) {
            if (MathUtil.isInteger(this.value)) {
                return String.format("%1d", this.getValue().intValue());
            } else {
                return String.format("%.1f", monitor.getMonitorLatestValue().getValue(1));
            }
        } else {
            return String.format("%1d", monitor.getMonitorLatestValue().getValueRoundInt());
        }
    }

    public Long getValueRoundInt() {
        return Math.round(value);
    }

    public Double getValue(int numPlaces) {
        return MathUtil.round(value, numPlaces);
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
        return this.getValue(1)
                + "{" + DataStatus.getDataStatus(this.getStatus()).name() + "}";
    }

    @Override
    public int compareTo(MonitorLatestValue o) {
        if (this == o) {
            return 0;
        } else if (!this.isValid() || this.getValue().equals(-9999d)) {
            return (!o.isValid() || o.getValue().equals(-9999d)) ? 0 : -1;
        } else if (!o.isValid() || o.getValue().equals(-9999d)) {
            return 1;
        } else {
            Double x = this.getValue();
            Double y = o.getValue();
            return (Double.compare(x, y));
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1 so that the Parcel constructor can restore it as null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.status);
        dest.writeDouble(this.value);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
    }

    public static final Creator<MonitorLatestValue> CREATOR = new Creator<MonitorLatestValue>() {
        @Override public MonitorLatestValue createFromParcel(Parcel source) {
            return new MonitorLatestValue(source);
        }

        @Override public MonitorLatestValue[] newArray(int size) {
            return new MonitorLatestValue[size];
        }
    };
}
