package daltara.max.apiadapter.models;

/**
 * A running-average reading; it has the fields of a MonitorValue.
 */
public class MonitorRunningAvgValue extends MonitorValue {

    public MonitorRunningAvgValue(MonitorValue monitorValue) {
        super(monitorValue);
        if (monitorValue != null) {
            setChannelId(monitorValue.getChannelId());
            setValidPercent(monitorValue.getValidPercent());
        }
    }
}
