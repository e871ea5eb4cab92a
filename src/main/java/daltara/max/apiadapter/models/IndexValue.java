/*
 * Holds one pollutant's index reading, read from JSON by Gson or copied from a Parcel.
 * IndexDateEntryDeserializer passes over entries whose index is -9999 when it chooses the worst
 * one. Ordering compares the index value only, so readings of two pollutants with the same index
 * compare equal.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import daltara.max.apiadapter.EnviApi;

/**
 * The index of one pollutant. -9999 marks a missing index or value; white is the default color.
 * Instances order by index value.
 */
public class IndexValue implements Parcelable, Comparable<IndexValue> {

    private int pollutantId;
    private String pollutantName = "";
    private String units = "";
    private double indexValue = -9999;
    private double value = -9999;
    private String color = "#ffffff";
    private String description = "";

    public IndexValue() {
    }

    /**
     * Copies all seven fields through the full constructor; the String values are shared
     * references.
     */
    public IndexValue(IndexValue indexValue) {
        this(indexValue.pollutantName, indexValue.pollutantId, indexValue.units, indexValue.indexValue,
                indexValue.value, indexValue.color, indexValue.description);
    }

    public IndexValue(String pollutantName, int pollutantId, String units, double indexValue, double value, String color, String description) {
        this.pollutantName = pollutantName;
        this.pollutantId = pollutantId;
        this.units = units;
        this.indexValue = indexValue;
        this.value = value;
        this.color = color;
        this.description = description;
    }

    protected IndexValue(Parcel in) {
        // Java evaluates arguments left to right, so the seven reads happen in the constructor's
        // parameter order, the same order writeToParcel writes; reordering either side shifts
        // every later field.
        this(in.readString(), in.readInt(), in.readString(), in.readDouble(), in.readDouble(), in.readString(), in.readString());
    }

    /**
     * Boxes the primitive, so the result is never null.
     */
    public Double getIndexValue() {
        return indexValue;
    }

    /**
     * The index as the given flavor shows it: a whole number, rounded half up.
     */
    public Integer getIndexValue(String flavor) {
        return getIndexValueInt();
    }

    public Integer getIndexValueByFlavor() {
        return getIndexValue(EnviApi.getFlavor());
    }

    public Integer getIndexValueInt() {
        // Math.round(double) rounds half up to a long: 2.5 gives 3, -2.5 gives -2, and the -9999
        // marker stays -9999; the cast to int then narrows the result.
        return (int) Math.round(indexValue);
    }

    public Double getValue() {
        return value;
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    public String getPollutantName() {
        return pollutantName;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int compareTo(IndexValue other) {
        // Double.compare orders -9999 below every real index, so a missing index sorts first in
        // ascending order.
        return Double.compare(indexValue, other.indexValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the full constructor's arguments, which the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pollutantName);
        dest.writeInt(pollutantId);
        dest.writeString(units);
        dest.writeDouble(indexValue);
        dest.writeDouble(value);
        dest.writeString(color);
        dest.writeString(description);
    }

    public static final Creator<IndexValue> CREATOR = new Creator<IndexValue>() {
        @Override
        public IndexValue createFromParcel(Parcel in) {
            return new IndexValue(in);
        }

        @Override
        public IndexValue[] newArray(int size) {
            return new IndexValue[size];
        }
    };
}
