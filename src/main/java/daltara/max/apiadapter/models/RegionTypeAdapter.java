/*
 * Converts Region to and from JSON with Gson's streaming API. Writing emits only the station id
 * list under numbers. Reading fills regionId, a trimmed name and the stations, and skips any other
 * key. createFromJSON walks a separate nested structure.
 */
package daltara.max.apiadapter.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegionTypeAdapter extends TypeAdapter<Region> {

    @Override
    public void write(JsonWriter writer, Region region) throws IOException {
        writer.beginObject();

        // Only station ids are written; the name, id and station list are not.
        writer.name("numbers");
        writer.beginArray();
        for (Integer item : region.getStationIdList()) {
            writer.value(item.intValue());
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public Region read(JsonReader reader) throws IOException {

        // Anything other than an object, such as null, is skipped and yields an empty Region.
        JsonToken jToken = reader.peek();
        // new Region() creates index, data and an empty station list, which the stations branch
        // appends to.
        Region region = new Region();

        if (jToken.equals(JsonToken.BEGIN_OBJECT)) {
            reader.beginObject();

            while (reader.hasNext()) {
                String elementName = reader.nextName();
                jToken = reader.peek();

                if (elementName.equals("regionId")) {
                    // nextInt needs a number or a numeric string here; a JSON null makes it throw.
                    region.setRegionId(reader.nextInt());
                } else if (elementName.equals("name")) {
                    // A JSON null name is consumed and leaves the name unset.
                    if (jToken == JsonToken.NULL) reader.nextNull();
                    else region.setName(reader.nextString().trim());
                } else if (elementName.equals("stations")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each station is parsed with a new default Gson, so custom type adapters
                        // registered on any other Gson instance are not used; stations must be an
                        // array, not null.
                        Station station = new Gson().fromJson(reader, Station.class);
                        region.getStationsList().add(station);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }

        return region;
    }

    /**
     * Walks parse.links, an array of objects, and collects each non-null * value as a string into
     * a local list; null values and other keys are skipped. The reader must be positioned at the
     * start of an object.
     */
    public void createFromJSON(JsonReader reader) throws IOException {

        List<String> phoneNums = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            final boolean isNull = reader.peek() == JsonToken.NULL;
            if (name.equals("parse") && !isNull) {
                reader.beginObject();
                while (reader.hasNext()) {
                    name = reader.nextName();
                    final boolean isParseEntryNull = reader.peek() == JsonToken.NULL;
                    if (name.equals("links") && !isParseEntryNull) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                name = reader.nextName();
                                final boolean isLinkEntryNull = reader.peek() == JsonToken.NULL;
                                if (name.equals("*") && !isLinkEntryNull) {
                                    phoneNums.add(reader.nextString());
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
