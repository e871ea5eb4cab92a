/*
 * Holds one timestamped set of indexes for a station; the shown code sets its fields only in the
 * constructors, called by IndexDateEntryDeserializer or from a Parcel. The parcel layout is the
 * station id, the date as epoch milliseconds, the worst index, then the index list, and both
 * directions must keep that order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * The indexes of one station at one time, with the worst of them. Read by
 * IndexDateEntryDeserializer.
 */
public class IndexDateEntry implements Parcelable {

    private Integer stationId;
    private Date date;
    private IndexValue worstIndex;
    private List<IndexValue> indexes;

    public IndexDateEntry(Integer stationId, Date date, IndexValue worstIndex, List<IndexValue> indexes) {
        this.stationId = stationId;
        this.date = date;
        this.worstIndex = worstIndex;
        this.indexes = indexes;
    }

    protected IndexDateEntry(Parcel in) {
        stationId = (Integer) in.readValue(Integer.class.getClassLoader());
        long time = in.readLong();
        // Long.MIN_VALUE is the marker that writeToParcel uses for a null date, so it reads back
        // as null.
        date = time == Long.MIN_VALUE ? null : new Date(time);
        // IndexValue's class loader lets readParcelable find IndexValue.CREATOR for the worst
        // index.
        worstIndex = in.readParcelable(IndexValue.class.getClassLoader());
        indexes = in.createTypedArrayList(IndexValue.CREATOR);
    }

    public Integer getStationId() {
        return stationId;
    }

    public Date getDate() {
        return date;
    }

    public IndexValue getWorstIndex() {
        return worstIndex;
    }

    public List<IndexValue> getIndexes() {
        return indexes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(stationId);
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
        // writeParcelable records the object's class name with its data, which is why the reading
        // side passes a class loader.
        dest.writeParcelable(worstIndex, flags);
        dest.writeTypedList(indexes);
    }

    public static final Creator<IndexDateEntry> CREATOR = new Creator<IndexDateEntry>() {
        @Override
        public IndexDateEntry createFromParcel(Parcel in) {
            return new IndexDateEntry(in);
        }

        @Override
        public IndexDateEntry[] newArray(int size) {
            return new IndexDateEntry[size];
        }
    };
}
