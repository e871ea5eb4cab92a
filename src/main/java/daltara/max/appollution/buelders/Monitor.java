/*
 * Describes one measuring channel: its name, which IndexValue matches against pollutant names, a
 * friendly name, units, channel, pollutant and type IDs, an active flag, its latest reading and a
 * list of timed values. The latest reading starts as a default LatestValue and the list as an
 * empty list, so neither is null unless replaced through a setter.
 */
package daltara.max.appollution.buelders;

import java.util.ArrayList;
import java.util.List;

public class Monitor {
    private LatestValue latestValue = new LatestValue();
    private boolean monAct;
    private int monChanId;
    private String monFrndName;
    private String monName;
    private int monPollutantId;
    private int monTypeId;
    private String monUnits;
    private List<MonitorValue> monitorValuesList =new ArrayList<MonitorValue>();

    public Monitor() {
    }

    public Monitor(String monName, String monFrndName, String units, Integer monChanId, Boolean monAct, Integer monPollutantId, Integer monTypeId) {
        // Boxed arguments are unboxed here, so null for the channel, flag, pollutant or type ID
        // throws NullPointerException; the friendly name is stored as given, bypassing the
        // fallback in setMonFrndName.
        this.monAct = monAct;
        this.monChanId = monChanId;
        this.monFrndName = monFrndName;
        this.monName = monName;
        this.monPollutantId = monPollutantId;
        this.monTypeId = monTypeId;
        this.setMonUnits(units);
        this.monitorValuesList =new ArrayList<MonitorValue>();
    }
    public List<MonitorValue> getMonitorValuesList() {
        return monitorValuesList;
    }

    public void setMonitorValuesList( List<MonitorValue> monitorValuesList) {
        this.monitorValuesList  = monitorValuesList;
    }
    public LatestValue getLatestValue() {
        return latestValue;
    }

    public void setLatestValue( LatestValue latestValue) {
        this.latestValue  = latestValue;
    }

    public Boolean getMonAct() {
        return monAct;
    }

    public void setMonAct(boolean monAct) {
        this.monAct = monAct;
    }

    public Integer getMonChanId() {
        return monChanId;
    }

    public void setMonChanId(int monChanId) {
        this.monChanId = monChanId;
    }

    public String getMonFrndName() {
        return monFrndName;
    }

    public void setMonFrndName(String monFrndName) {
        // Null or the text "null" in any case falls back to the monitor name, so setMonName must
        // run first or the friendly name becomes null.
        if (null == monFrndName || monFrndName.equalsIgnoreCase("null")) {
            this.monFrndName = this.getMonName();
            return;
        }
        this.monFrndName = monFrndName;
    }

    public String getMonName() {
        return monName;
    }

    public void setMonName(String monName) {
        this.monName = monName;
    }

    public Integer getMonPollutantId() {
        return monPollutantId;
    }

    public void setMonPollutantId(Integer monPollutantId) {
        // Null maps to 0, the same value IndexValue.setPollutantId returns when no monitor
        // matches.
        if (null == monPollutantId) {
            this.monPollutantId = 0;
            return;
        }
        this.monPollutantId = monPollutantId;
    }

    public Integer getMonTypeId() {
        return monTypeId;
    }

    public void setMonTypeId(Integer monTypeId) {
        // A null argument throws NullPointerException on unboxing.
        this.monTypeId = monTypeId;
    }

    public String getMonUnits() {
        return monUnits;
    }

    public void setMonUnits(String monUnits) {
        // Trims, collapses runs of spaces and wraps in brackets, e.g. " ug/m3  x " becomes "[ug/m3
        // x]"; null throws NullPointerException.
        this.monUnits = "[" + monUnits.trim().replaceAll(" +", " ") + "]";
    }

    @Override
    public String toString() {
        // Requires a non-null name.
        return this.monName.toString();
    }
}
