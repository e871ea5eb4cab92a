package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * The values of every channel of a station at one time.
 */
public class DateEntry {

    @SerializedName("datetime")
    public Date date;

    public List<MonitorValue> monitorValues;
}
