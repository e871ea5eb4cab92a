/*
 * Gson adapter for Date fields, registered for both reading and writing.
 */
package daltara.max.apiadapter.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads ISO dates "yyyy-MM-dd'T'HH:mm:ss" with optional fraction of a second and an optional
 * offset ("Z", "+07:00" or "+0700"); without an offset the device time zone applies. Numbers are
 * read as milliseconds since the epoch. Writes "yyyy-MM-dd'T'HH:mm:ssXXX" in the device time zone.
 */
public class ImprovedDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * matches() must cover the whole trimmed text; group 1 is the date-time, group 2 the fraction
     * with its dot, group 3 the offset.
     */
    private static final Pattern ISO_DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON number skips the pattern and is taken as epoch milliseconds.
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return new Date(json.getAsLong());
        }
        String text = json.getAsString().trim();
        Matcher matcher = ISO_DATE.matcher(text);
        if (!matcher.matches()) {
            throw new JsonParseException("Unparseable date: " + text);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        String offset = matcher.group(3);
        if (offset != null) {
            // "Z" maps to GMT, and "+07:00" or "+0700" become GMT+07:00 or GMT+0700, both custom
            // zone IDs TimeZone accepts.
            format.setTimeZone(TimeZone.getTimeZone(offset.equals("Z") ? "GMT" : "GMT" + offset));
        }
        long millis = 0;
        if (matcher.group(2) != null) {
            // Pads or cuts the fraction to three digits: ".5" gives 500, ".05" gives 50, ".123456"
            // gives 123.
            millis = Long.parseLong((matcher.group(2).substring(1) + "00").substring(0, 3));
        }
        try {
            // The parse pattern has no fraction field, so the milliseconds are added afterwards.
            return new Date(format.parse(matcher.group(1)).getTime() + millis);
        } catch (ParseException e) {
            throw new JsonParseException("Unparseable date: " + text, e);
        }
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        // The Z pattern writes the device's current offset without a colon, e.g. "+0700".
        String text = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
        // "+0700" becomes "+07:00"
        return new JsonPrimitive(text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2));
    }
}
