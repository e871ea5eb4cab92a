/*
 * Lets Gson produce a MonitorRunningAvgValue from JSON shaped like a MonitorValue.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a running-average reading with the keys of a MonitorValue.
 */
public class MonitorRunningAvgValueDeserializer implements JsonDeserializer<MonitorRunningAvgValue> {

    @Override
    public MonitorRunningAvgValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The context reads the element as a MonitorValue with the registered adapters, and the
        // copy constructor then wraps it.
        return new MonitorRunningAvgValue(context.deserialize(json, MonitorValue.class));
    }
}
