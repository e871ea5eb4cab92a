package daltara.max.apiadapter.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import daltara.max.apiadapter.EnviApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Reads {stationId, datetime, worstIndex, indexes}. Without a worstIndex the worst valid index of
 * the list is taken: the highest, or the lowest for data sources whose high index numbers are good;
 * with no valid index it is an empty IndexValue (-9999). Missing indexes give an empty list.
 */
public class IndexDateEntryDeserializer implements JsonDeserializer<IndexDateEntry> {

    // data sources whose index has high numbers as good values
    private static final List<String> HIGH_IS_GOOD_DATA_SOURCES = Arrays.asList("NeotHovav", "Haifa", "appollution");

    @Override
    public IndexDateEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Integer stationId = context.deserialize(jsonObject.get("stationId"), Integer.class);
        Date date = context.deserialize(jsonObject.get("datetime"), Date.class);
        IndexValue worstIndex = context.deserialize(jsonObject.get("worstIndex"), IndexValue.class);
        List<IndexValue> indexes = context.deserialize(jsonObject.get("indexes"), new TypeToken<List<IndexValue>>() {}.getType());
        if (indexes == null) {
            indexes = new ArrayList<>();
        }
        if (worstIndex == null) {
            worstIndex = getWorstIndex(indexes);
        }
        return new IndexDateEntry(stationId, date, worstIndex, indexes);
    }

    private static IndexValue getWorstIndex(List<IndexValue> indexes) {
        boolean isHighGood = HIGH_IS_GOOD_DATA_SOURCES.contains(EnviApi.getDataSource());
        IndexValue worstIndex = null;
        for (IndexValue indexValue : indexes) {
            if (indexValue.getIndexValue() == -9999) {
                continue;
            }
            if (worstIndex == null || (isHighGood ? indexValue.compareTo(worstIndex) < 0 : indexValue.compareTo(worstIndex) > 0)) {
                worstIndex = indexValue;
            }
        }
        return worstIndex == null ? new IndexValue() : worstIndex;
    }
}
