/*
 * Models one measurement channel of a station: identity fields, units, a raw series of values, a
 * running-average series and a latest value, and decides whether and how that monitor is
 * displayed. Static helpers pick a monitor for a pollutant across regions and stations, and
 * regroup a series into coarser time steps. Alias and description fall back to the name when they
 * are absent or hold the literal text "null", so the name should be set first. The object travels
 * between Android components as a Parcelable, and instances order by activity and then by latest
 * value.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class Monitor implements Cloneable, Parcelable, Comparable<Monitor> {

    private int channelId;
    private String name;
    private String alias;
    private String description;
    private boolean active;
    private int typeId;
    private int pollutantId;
    private String units;

    /**
     * Raw series, filled either wholesale by a setter or by appending one value per date entry
     * from a data set.
     */
    private List<MonitorValue> monitorValuesList = new ArrayList<>();
    /**
     * Running-average series, kept apart from the raw series; the copy constructor leaves it
     * empty, while clone shares the same list with the original.
     */
    private List<MonitorValue> monitorValuesListRunningAvg = new ArrayList<>();
    /**
     * Newest reading; null here makes isMonitorToShow return false and sorts the monitor first
     * among active monitors in compareTo.
     */
    private MonitorValue monitorLatestValue;

    public Monitor() {
        monitorValuesList = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change on one side must
     * be mirrored on the other or the fields shift.
     */
    protected Monitor(Parcel in) {
        channelId = in.readInt();
        name = in.readString();
        alias = in.readString();
        description = in.readString();
        active = in.readByte() != 0;
        typeId = in.readInt();
        pollutantId = in.readInt();
        units = in.readString();
        monitorValuesList = new ArrayList<MonitorValue>();
        in.readList(monitorValuesList, MonitorValue.class.getClassLoader());
        monitorValuesListRunningAvg = new ArrayList<MonitorValue>();
        in.readList(monitorValuesListRunningAvg, MonitorValue.class.getClassLoader());
        monitorLatestValue = in.readParcelable(MonitorValue.class.getClassLoader());
    }

    /**
     * Units go through setUnits, which trims them and collapses runs of spaces, so units must be
     * non-null here.
     */
    public Monitor(String name, String units, Integer pollutantId) {
        this.name = name;
        this.pollutantId = pollutantId;
        setUnits(units);
    }

    public Monitor(String name, String alias, String units, Integer channelId, Boolean active, Integer pollutantId, Integer typeId) {
        this.active = active;
        this.channelId = channelId;
        this.alias = alias;
        this.name = name;
        this.pollutantId = pollutantId;
        this.typeId = typeId;
        setUnits(units);
        monitorValuesList = new ArrayList<>();
    }

    /**
     * Copies through setters, with name set before alias so that a missing alias falls back to the
     * copied name; the latest value is rebuilt through a MonitorValue constructor and the raw list
     * is copied into a new ArrayList, while description and the running-average list are not
     * copied.
     */
    public Monitor(Monitor m) {
        if (m == null) {
            new Monitor();
        } else {
            this.setActive(m.isActive());
            this.setChannelId(m.getChannelId());
            this.setName(m.getName());
            this.setAlias(m.getAlias());
            this.setPollutantId(m.getPollutantId());
            this.setTypeId(m.getTypeId());
            this.setUnits(m.getUnits());
            this.setMonitorLatestValue(new MonitorValue(m.getMonitorLatestValue()));
            this.setMonitorValuesList(new ArrayList<>(m.getMonitorValuesList()));
        }
    }

    /**
     * Returns the first active monitor with a matching pollutant id, scanning regions and then
     * their stations in list order; if none is found it returns an inactive placeholder with empty
     * units. Index pollutant types skip the scan and get an inactive placeholder with units "AQI".
     */
    public static Monitor getMonitorForDescription(List<Region> regions, int monitorTypeId) {
        Monitor m;

        boolean isIndex = PollutantUtils.isIndexPollutant(monitorTypeId);

        if (!isIndex) {
            for (Region r : regions) {
                for (Station s : r.getStationsList()) {
                    m = s.getMonitorByPollutantId(monitorTypeId);
                    if (m != null && m.isActive()) {
                        return m;
                    }
                }
            }
            m = new Monitor();
            m.setActive(false);
            m.setUnits("");
            return m;
        } else {
            m = new Monitor();
            m.setActive(false);
            m.setUnits("AQI");
            return m;
        }
    }


    /**
     * Shows only active monitors that have a nonzero pollutant id and a latest value; unless
     * includeInvalidData is true, that value must also be valid and not equal to -9999.0. Example:
     * an active monitor with a valid latest value of -9999.0 is shown only when includeInvalidData
     * is true.
     */
    public static boolean isMonitorToShow(Monitor m, Boolean includeInvalidData) {
        if (m != null               // protect against null monitors
                && m.isActive()
                && m.getPollutantId() != 0    // 0: no pollutant set
                && m.getMonitorLatestValue() != null) {
            if (includeInvalidData) {
                return true;
            } else {
                return m.getMonitorLatestValue().isValid() && (m.getMonitorLatestValue().getValue() != -9999.0);
            }
        }
        return false;
    }

    /**
     * As isMonitorToShow above, but can exclude additional pollutants id's
     * @param includeInvalidData {@code true} to show monitors with invalid data still
     * @param excludePollutantIds exclude pollutants id's
     * @return {@code true} if the monitor should be shown
     */
    public boolean isMonitorGoodToShow(Boolean includeInvalidData, @Nullable Integer... excludePollutantIds) {
        // A listed id that equals the pollutant id rejects the monitor before any other check;
        // with no ids given, the result matches the single-argument overload.
        if (excludePollutantIds != null && excludePollutantIds.length > 0) {
            for (Integer p : excludePollutantIds) {
                if (pollutantId == p) {
                    return false;
                }
            }
        }
        return isMonitorToShow(this, includeInvalidData);
    }
    /**
     * As isMonitorToShow above, for this monitor
     * @return {@code true} if the monitor should be shown
     */
    public boolean isMonitorGoodToShow(Boolean includeInvalidData) {
        return isMonitorToShow(this, includeInvalidData);
    }


    /**
     * Heuristic, based on the pollutant id, on whether the value is shown as a float or an int.
     */
    public Boolean isMonitorValueAsFloat() {
        // Ids listed here return true; any other id, including 0 for an unset pollutant, returns
        // false.
        switch(this.getPollutantId()) {
            case 15:
            case 19:
            case 37:
            case 51:
            case 53:
            case 56:
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
            case 67:
            case 68:
            case 69:
            case 70:
                return true;
        }
        return false;
    }

    public Boolean isRedirectMonitor() {
        return Const.Pollutants.redirectMonitorList.contains(this.getPollutantId());
    }


    /**
     * Averages the monitor values in groups of timeBase / averageDivisor values.
     */
    public static Monitor convertMonitorToXMinuteTimeBase(Monitor monitor, Integer timeBase, int averageDivisor) {
        // convert the monitors to the passed in time base
        List<MonitorValue> monitorValues = new ArrayList<>();

        int monitorValueSize = monitor.getMonitorValuesList().size();
        // Integer division: a timeBase of 60 with averageDivisor 10 gives groups of 6, so 20
        // values become groups of 6, 6, 6 and 2, which yields 4 averaged values. A timeBase below
        // averageDivisor keeps each value as its own group.
        int partition = Math.max(1, timeBase / averageDivisor);

        for (int i = 0; i < monitorValueSize; i+=partition) {
            try {
                // subList(i, i+partition) throws once the end passes the list size, and the catch
                // then takes the remainder; a series whose length divides evenly by partition
                // never reaches the catch.
                monitorValues.add(MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitor.getMonitorValuesList().subList(i, i+partition)));
            } catch (IndexOutOfBoundsException e) {
                // last partition is shorter than the others
                monitorValues.add(MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitor.getMonitorValuesList().subList(i, monitor.getMonitorValuesList().size())));
            }
        }

        // Replaces the series on the passed monitor itself, so callers that still need the raw
        // values must copy or clone it first.
        monitor.setMonitorValuesList(monitorValues);

        return monitor;
    }

    public List<MonitorValue> getMonitorValuesList() {
        return monitorValuesList;
    }

    public void setMonitorValuesList(List<MonitorValue> monitorValuesList) {
        this.monitorValuesList = monitorValuesList;
    }

    /**
     * Appends one value per date entry to the existing list without clearing it, so two calls with
     * a two-entry data set leave four values; only a null data set resets the list to empty.
     */
    public void setMonitorValuesList(DataSet dataSets, int monitorChannelId) {

        if (dataSets == null) {
            monitorValuesList = new ArrayList<>();
            return;
        }

        for (DateEntry dateEntry : dataSets.dateEntryList) {
            MonitorValue mv = new MonitorValue(dateEntry, monitorChannelId);
            monitorValuesList.add(mv);
        }
    }

    public List<MonitorValue> getMonitorValuesListRunningAvg() {
        return monitorValuesListRunningAvg;
    }

    public void setMonitorValuesListRunningAvg(List<MonitorValue> monitorValuesListRunningAvg) {
        this.monitorValuesListRunningAvg = monitorValuesListRunningAvg;
    }

    /**
     * Same append behaviour as the raw-series overload, but writing into the running-average list.
     */
    public void setMonitorValuesListRunningAvg(DataSet dataSets, int monitorChannelId) {

        if (dataSets == null) {
            monitorValuesListRunningAvg = new ArrayList<>();
            return;
        }

        for (DateEntry dateEntry : dataSets.dateEntryList) {
            MonitorValue mv = new MonitorValue(dateEntry, monitorChannelId);
            monitorValuesListRunningAvg.add(mv);
        }
    }

    public MonitorValue getMonitorLatestValue() {
        return monitorLatestValue;
    }

    public void setMonitorLatestValue(MonitorValue monitorLatestValue) {
        this.monitorLatestValue = monitorLatestValue;
    }

    public Boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getAlias() {
        // Null, or the text "null" in any case such as "NULL", falls back to the current name.
        if (alias == null || alias.equalsIgnoreCase("null")) {
            return getName();
        }
        return alias;
    }

    /**
     * Stores the name as it is at call time, so an alias set before the name stays null and
     * getAlias keeps falling back to whatever name is set later.
     */
    public void setAlias(String alias) {
        if (alias == null || alias.equalsIgnoreCase("null")) {
            this.alias = getName();
        } else {
            this.alias = alias;
        }
    }

    /**
     * As with setAlias, a missing description is replaced by the name current at call time.
     */
    public void setDescription(String description) {
        if (description == null || description.equalsIgnoreCase("null")) {
            this.description = getName();
        } else {
            this.description = description;
        }
    }

    public String getDescription() {
        if (description == null || description.equalsIgnoreCase("null")) {
            return getName();
        } else {
            return description;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    /**
     * Null maps to 0, the value isMonitorToShow treats as no pollutant set.
     */
    public void setPollutantId(Integer pollutantId) {
        if (pollutantId == null) {
            this.pollutantId = 0;
        } else {
            this.pollutantId = pollutantId;
        }
    }

    public Integer getTypeId() {
        return typeId;
    }

    /**
     * typeId is an int field, so a null argument throws on unboxing.
     */
    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * Here we return the units of the Monitor value.
     * The stored units are normalised prior to returning the value.
     */
    public String getUnits() {

        // Normalises and writes back the stored field on every call, which changes what
        // writeToParcel and getUnitsWithBrackets later see. Without brackets, runs of spaces
        // collapse to one, so " mg  m3 " becomes "mg m3".
        if (units != null) {
            if (units.contains("[")) {
                units = units.trim().replaceAll(Pattern.quote("["), "[").replaceAll(Pattern.quote("]"), "]");
            } else {
                units = units.trim().replaceAll(" +", " ");
            }
            return units;
        } else {
            return "";
        }

    }

    /**
     * Uses the stored field as it is, so null units give "[null]" and units that still hold
     * brackets are wrapped twice unless getUnitsWithOutBrackets ran first.
     */
    public String getUnitsWithBrackets() {
        return "[" + units + "]";
    }

    public String getUnitsWithOutBrackets() {
        if (units != null) {
            // Strips brackets from the stored field permanently, so "[ppm]" becomes "ppm" for
            // every later getter.
            units = units.trim().replaceAll(Pattern.quote("["), "").replaceAll(Pattern.quote("]"), "");
            return units;
        } else {
            return "";
        }
    }


    public void setUnits(String units) {
        // Trims and collapses runs of spaces; a null argument throws here.
        this.units = units.trim().replaceAll(" +", " ");
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Monitor clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly; only the raw list is replaced by per-value
        // clones, so the running-average list and the latest value stay shared with the original.
        Monitor monitor = (Monitor) super.clone();
        monitor.monitorValuesList = new ArrayList<MonitorValue>();
        for (MonitorValue mv : this.monitorValuesList) {
            monitor.getMonitorValuesList().add(mv.clone());
        }
        return monitor;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.channelId);
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeString(this.description);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeInt(this.typeId);
        dest.writeInt(this.pollutantId);
        dest.writeString(this.units);
        dest.writeList(this.monitorValuesList);
        dest.writeList(this.monitorValuesListRunningAvg);
        dest.writeParcelable(this.monitorLatestValue, flags);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    @Override
    public int compareTo(Monitor o) {
        // Monitor does not override equals, so this step matches only the same instance.
        if (this.equals(o)) {
            return 0;
        } else if (this.isActive() && o.isActive()) {
            if (this.getMonitorLatestValue() == null) {
                return -1;
            }
            if (o.getMonitorLatestValue() == null) {
                return 1;
            }
            return this.getMonitorLatestValue().compareTo(o.getMonitorLatestValue());
        } else if (!this.isActive() && !o.isActive()) {
            return 0;
        } else if (!this.isActive()) {
            return -1;
        } else if (!o.isActive()) {
            return 1;
        } else {
            return 0;
        }
    }
}
