/*
 * Carries one station's index entries from Gson into the app and across Android parcels. Gson
 * builds an instance through deserialize, which passes the station id and the entry list back to
 * the context, so each entry is read by the adapter Gson has for IndexDateEntry. writeToParcel and
 * the Parcel constructor handle the same two fields in the same order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The index entries of one station, {stationId, indexDateEntryList}. An instance also serves as
 * the Gson deserializer of the type, so the entries are read through the IndexDateEntry
 * deserializer. Missing entries give an empty list.
 */
public class IndexDataSet implements Parcelable, JsonDeserializer<IndexDataSet> {

    private Integer stationId;
    private List<IndexDateEntry> indexDateEntryList = new ArrayList<>();

    public IndexDataSet() {
    }

    /**
     * Must read in writeToParcel's order: readValue for the nullable Integer, then the list
     * through IndexDateEntry.CREATOR.
     */
    protected IndexDataSet(Parcel in) {
        stationId = (Integer) in.readValue(Integer.class.getClassLoader());
        indexDateEntryList = in.createTypedArrayList(IndexDateEntry.CREATOR);
    }

    @Override
    public IndexDataSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        IndexDataSet indexDataSet = new IndexDataSet();
        indexDataSet.stationId = context.deserialize(jsonObject.get("stationId"), Integer.class);
        List<IndexDateEntry> entries = context.deserialize(jsonObject.get("indexDateEntryList"), new TypeToken<List<IndexDateEntry>>() {}.getType());
        // A missing or JSON-null list leaves the empty ArrayList from the field initializer.
        if (entries != null) {
            indexDataSet.indexDateEntryList = entries;
        }
        return indexDataSet;
    }

    public Integer getStationId() {
        return stationId;
    }

    public List<IndexDateEntry> getIndexDateEntryList() {
        return indexDateEntryList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null station id null on the reading side.
        dest.writeValue(stationId);
        dest.writeTypedList(indexDateEntryList);
    }

    public static final Creator<IndexDataSet> CREATOR = new Creator<IndexDataSet>() {
        @Override
        public IndexDataSet createFromParcel(Parcel in) {
            return new IndexDataSet(in);
        }

        @Override
        public IndexDataSet[] newArray(int size) {
            return new IndexDataSet[size];
        }
    };
}
