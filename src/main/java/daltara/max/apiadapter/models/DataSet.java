package daltara.max.apiadapter.models;

import java.util.List;

/**
 * Readings of one station as the server sends them. dateEntryList holds raw entries;
 * regionDataLatestDateEntry is the newest entry in a region reply; the two other lists come from
 * the running-average and forecast endpoints.
 */
public class DataSet {

    public int stationId;

    public List<DateEntry> dateEntryList;

    public DateEntry regionDataLatestDateEntry;

    public List<MonitorValue> monitorValuesListRunningAvg;

    public List<MonitorValue> forecastMonitorValuesList;
}
