package daltara.max.apiadapter.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads {regionId, name, stations, indexDataSet, indexDateEntryRegionLatest} into a Region built
 * by its no-argument constructor, so it has its index and data helpers. Stations are read through
 * the context, so the registered adapters apply, and each station takes the region's id.
 */
public class RegionDeserializer implements JsonDeserializer<Region> {

    @Override
    public Region deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Region region = new Region();
        Integer regionId = context.deserialize(jsonObject.get("regionId"), Integer.class);
        if (regionId != null) {
            region.setRegionId(regionId);
        }
        String name = context.deserialize(jsonObject.get("name"), String.class);
        if (name != null) {
            region.setName(name.trim());
        }
        List<Station> stations = context.deserialize(jsonObject.get("stations"), new TypeToken<List<Station>>() {}.getType());
        if (stations != null) {
            for (Station station : stations) {
                station.setRegionId(region.getRegionId());
            }
            region.setStationsList(stations);
        }
        region.setIndexDataSet(context.deserialize(jsonObject.get("indexDataSet"), IndexDataSet.class));
        region.setIndexDateEntryRegionLatest(context.deserialize(jsonObject.get("indexDateEntryRegionLatest"), IndexDateEntry.class));
        return region;
    }
}
