/*
 * Stand-in for the data behind the air-quality data server that daltara.max.apiadapter calls:
 * stations, regions and their stored readings, read from stubs/api-data.json, and the
 * filtering, averaging, index, forecast and map-layer computations that ApiServer serves.
 * Readings are stored newest last, one per station timebase step before the store's start time.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class ApiStore {

    static final double NONE = -9999;
    private static final long MINUTE = 60000L;
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final Pattern DAY = Pattern.compile("(\\d{4})[-/](\\d{1,2})(?:[-/](\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2}))?)?");

    final ZoneId zone = ZoneId.systemDefault();
    final long start = System.currentTimeMillis();
    private final JsonObject root;
    private final Map<Integer, StationData> stations = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> factors = new LinkedHashMap<>();

    /** One station: its stored description and its readings by time (null = no reading, NaN = invalid). */
    private static class StationData {
        JsonObject meta;
        int id;
        int regionId;
        int timebase;
        List<JsonObject> monitors = new ArrayList<>();
        TreeMap<Long, Double[]> rows = new TreeMap<>();
    }

    ApiStore(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : root.getAsJsonArray("stations")) {
            StationData s = new StationData();
            s.meta = e.getAsJsonObject();
            s.id = s.meta.get("stationId").getAsInt();
            s.regionId = s.meta.get("regionId").getAsInt();
            s.timebase = s.meta.get("timebase").getAsInt();
            long newest = alignDown(start, s.timebase);
            JsonArray monitors = s.meta.getAsJsonArray("monitors");
            for (int c = 0; c < monitors.size(); c++) {
                JsonObject m = monitors.get(c).getAsJsonObject();
                s.monitors.add(m);
                JsonArray values = m.getAsJsonArray("values");
                for (int i = 0; i < values.size(); i++) {
                    long t = newest - (values.size() - 1 - i) * s.timebase * MINUTE;
                    JsonElement v = values.get(i);
                    s.rows.computeIfAbsent(t, k -> new Double[monitors.size()])[c] = v.isJsonNull() ? Double.NaN : v.getAsDouble();
                }
            }
            stations.put(s.id, s);
        }
        for (JsonElement e : root.getAsJsonArray("factors")) {
            factors.put(e.getAsJsonObject().get("polId").getAsInt(), e.getAsJsonObject());
        }
    }

    // region times

    /** The start of the step of stepMinutes (counted from local midnight) that holds time t. */
    long alignDown(long t, int stepMinutes) {
        long offset = zone.getRules().getOffset(Instant.ofEpochMilli(t)).getTotalSeconds() * 1000L;
        return t - Math.floorMod(t + offset, stepMinutes * MINUTE);
    }

    String format(long t) {
        return DATE_FORMAT.format(Instant.ofEpochMilli(t).atZone(zone));
    }

    /** Local time from yyyy-MM-dd, yyyy/MM/dd, either with 'T'HH:mm, or yyyy-MM and yyyy/MM (first day). */
    long parseTime(String text) {
        Matcher m = DAY.matcher(text == null ? "" : text.trim());
        if (!m.lookingAt()) {
            throw new IllegalArgumentException("bad date: " + text);
        }
        LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                m.group(3) == null ? 1 : Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
        return t.atZone(zone).toInstant().toEpochMilli();
    }

    private long startOfDay(LocalDate day) {
        return day.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private LocalDate localDate(long t) {
        return Instant.ofEpochMilli(t).atZone(zone).toLocalDate();
    }
    // endregion

    // region stations and regions

    boolean hasStation(int id) {
        return stations.containsKey(id);
    }

    JsonArray stations() {
        JsonArray list = new JsonArray();
        for (StationData s : stations.values()) {
            list.add(station(s));
        }
        return list;
    }

    JsonObject station(int id) {
        StationData s = stations.get(id);
        return s == null ? null : station(s);
    }

    /** The stored station without readings; each monitor gets its newest reading as monitorLatestValue. */
    private JsonObject station(StationData s) {
        JsonObject out = s.meta.deepCopy();
        JsonArray monitors = new JsonArray();
        for (int c = 0; c < s.monitors.size(); c++) {
            JsonObject m = s.monitors.get(c).deepCopy();
            m.remove("values");
            for (Map.Entry<Long, Double[]> row : s.rows.descendingMap().entrySet()) {
                if (row.getValue()[c] != null) {
                    m.add("monitorLatestValue", monitorValue(m.get("channelId").getAsInt(), row.getValue()[c], row.getKey()));
                    break;
                }
            }
            monitors.add(m);
        }
        out.add("monitors", monitors);
        return out;
    }

    JsonArray regions() {
        JsonArray list = new JsonArray();
        for (JsonElement r : root.getAsJsonArray("regions")) {
            list.add(region(r.getAsJsonObject().get("regionId").getAsInt()));
        }
        return list;
    }

    JsonObject region(int regionId) {
        for (JsonElement r : root.getAsJsonArray("regions")) {
            if (r.getAsJsonObject().get("regionId").getAsInt() == regionId) {
                JsonObject out = r.getAsJsonObject().deepCopy();
                JsonArray list = new JsonArray();
                for (StationData s : stationsOf(regionId)) {
                    list.add(station(s));
                }
                out.add("stations", list);
                return out;
            }
        }
        return null;
    }

    private List<StationData> stationsOf(int regionId) {
        List<StationData> list = new ArrayList<>();
        for (StationData s : stations.values()) {
            if (s.regionId == regionId) {
                list.add(s);
            }
        }
        return list;
    }
    // endregion

    // region readings

    /** A reading: value (-9999 when there is none), status (the client's DataStatus) 1 valid, 4 fault, 0 no reading. */
    private JsonObject monitorValue(int channelId, Double v, long t) {
        boolean valid = v != null && !v.isNaN();
        JsonObject mv = new JsonObject();
        mv.addProperty("id", channelId);
        mv.addProperty("value", valid ? round(v) : NONE);
        mv.addProperty("status", valid ? 1 : v == null ? 0 : 4);
        mv.addProperty("valid", valid);
        mv.addProperty("datetime", format(t));
        mv.addProperty("validPercent", valid ? 100 : 0);
        return mv;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A DateEntry holding every channel of the station. */
    private JsonObject dateEntry(StationData s, long t, Double[] row) {
        JsonObject entry = new JsonObject();
        entry.addProperty("datetime", format(t));
        JsonArray values = new JsonArray();
        for (int c = 0; c < s.monitors.size(); c++) {
            values.add(monitorValue(s.monitors.get(c).get("channelId").getAsInt(), row[c], t));
        }
        entry.add("monitorValues", values);
        return entry;
    }

    /** A DataSet of the rows, or null when there are none. */
    private JsonObject dataSet(StationData s, NavigableMap<Long, Double[]> rows) {
        if (rows.isEmpty()) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Double[]> row : rows.entrySet()) {
            list.add(dateEntry(s, row.getKey(), row.getValue()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("stationId", s.id);
        out.add("dateEntryList", list);
        return out;
    }

    /** The newest row, if it lies within hoursBack of now. */
    private Map.Entry<Long, Double[]> latestRow(StationData s, int hoursBack) {
        Map.Entry<Long, Double[]> last = s.rows.lastEntry();
        return last == null || last.getKey() < System.currentTimeMillis() - hoursBack * 60 * MINUTE ? null : last;
    }

    JsonObject dataLatest(int id, int hoursBack) {
        StationData s = stations.get(id);
        Map.Entry<Long, Double[]> row = latestRow(s, hoursBack);
        return row == null ? null : dataSet(s, s.rows.subMap(row.getKey(), true, row.getKey(), true));
    }

    /** One {stationId, regionDataLatestDateEntry} per station of the region with a row within hoursBack. */
    JsonArray regionDataLatest(int regionId, int hoursBack) {
        JsonArray list = new JsonArray();
        for (StationData s : stationsOf(regionId)) {
            Map.Entry<Long, Double[]> row = latestRow(s, hoursBack);
            if (row != null) {
                JsonObject ds = new JsonObject();
                ds.addProperty("stationId", s.id);
                ds.add("regionDataLatestDateEntry", dateEntry(s, row.getKey(), row.getValue()));
                list.add(ds);
            }
        }
        return list;
    }

    /** The rows of one local day. */
    JsonObject dataDaily(int id, String day) {
        LocalDate d = localDate(parseTime(day));
        return dataSet(stations.get(id), stations.get(id).rows.subMap(startOfDay(d), true, startOfDay(d.plusDays(1)), false));
    }

    /** The rows of one local month. */
    JsonObject dataMonthly(int id, String yearMonth) {
        LocalDate d = localDate(parseTime(yearMonth)).withDayOfMonth(1);
        return dataSet(stations.get(id), stations.get(id).rows.subMap(startOfDay(d), true, startOfDay(d.plusMonths(1)), false));
    }

    /** The rows in [from, to]. */
    JsonObject dataCustom(int id, String from, String to) {
        StationData s = stations.get(id);
        long f = parseTime(from);
        long t = parseTime(to);
        return f > t ? null : dataSet(s, s.rows.subMap(f, true, t, true));
    }

    /** Mean of the valid samples (a vector mean for wind direction, pollutant 20); NaN without any. */
    private static double mean(List<Double> samples, boolean direction) {
        double sum = 0, x = 0, y = 0;
        int n = 0;
        for (Double v : samples) {
            if (v != null && !v.isNaN()) {
                sum += v;
                x += Math.cos(Math.toRadians(v));
                y += Math.sin(Math.toRadians(v));
                n++;
            }
        }
        if (n == 0) {
            return Double.NaN;
        }
        return direction ? (Math.toDegrees(Math.atan2(y, x)) + 360) % 360 : sum / n;
    }

    private boolean isDirection(StationData s, int c) {
        return s.monitors.get(c).get("pollutantId").getAsInt() == 20;
    }

    /**
     * Every channel re-bucketed to toTimebase minutes over the rows in [from, to]: each bucket is
     * stamped at its end (the readings after the previous boundary up to this one) and holds the
     * mean of its valid samples.
     */
    JsonObject average(int id, String from, String to, int toTimebase) {
        if (toTimebase <= 0) {
            throw new IllegalArgumentException("bad toTimebase: " + toTimebase);
        }
        StationData s = stations.get(id);
        TreeMap<Long, List<Double[]>> buckets = new TreeMap<>();
        for (Map.Entry<Long, Double[]> row : s.rows.subMap(parseTime(from), true, parseTime(to), true).entrySet()) {
            long end = alignDown(row.getKey() - 1, toTimebase) + toTimebase * MINUTE;
            buckets.computeIfAbsent(end, k -> new ArrayList<>()).add(row.getValue());
        }
        TreeMap<Long, Double[]> rows = new TreeMap<>();
        for (Map.Entry<Long, List<Double[]>> bucket : buckets.entrySet()) {
            Double[] means = new Double[s.monitors.size()];
            for (int c = 0; c < means.length; c++) {
                List<Double> samples = new ArrayList<>();
                for (Double[] row : bucket.getValue()) {
                    samples.add(row[c]);
                }
                means[c] = mean(samples, isDirection(s, c));
            }
            rows.put(bucket.getKey(), means);
        }
        return dataSet(s, rows);
    }

    /**
     * The running average of one channel at every reportTimebase step in [from, to): the mean of the
     * valid readings in the window of windowMinutes before the step (after it when not backward),
     * valid when at least percentValid % of the window's readings are valid.
     */
    JsonObject runningAverage(int id, int channelId, String from, String to, int windowMinutes, int reportTimebase,
                              int percentValid, boolean backward) {
        if (windowMinutes <= 0 || reportTimebase <= 0) {
            throw new IllegalArgumentException("bad toTimebase or reportTimebase");
        }
        StationData s = stations.get(id);
        int c = channelIndex(s, channelId);
        if (c < 0) {
            return null;
        }
        long f = parseTime(from);
        long t = parseTime(to);
        long window = windowMinutes * MINUTE;
        if (s.rows.subMap(f - window, true, t + window, true).isEmpty()) {
            return null;
        }
        int expected = Math.max(1, windowMinutes / s.timebase);
        JsonArray entries = new JsonArray();
        JsonArray values = new JsonArray();
        for (long step = f; step < t; step += reportTimebase * MINUTE) {
            NavigableMap<Long, Double[]> rows = backward ? s.rows.subMap(step - window, false, step, true)
                    : s.rows.subMap(step, true, step + window, false);
            List<Double> samples = new ArrayList<>();
            for (Double[] row : rows.values()) {
                samples.add(row[c]);
            }
            double m = mean(samples, isDirection(s, c));
            int validCount = 0;
            for (Double v : samples) {
                validCount += v != null && !v.isNaN() ? 1 : 0;
            }
            int percent = Math.min(100, validCount * 100 / expected);
            JsonObject mv = monitorValue(channelId, percent >= percentValid && !Double.isNaN(m) ? m : Double.NaN, step);
            mv.addProperty("validPercent", percent);
            values.add(mv);
            JsonObject entry = new JsonObject();
            entry.addProperty("datetime", format(step));
            JsonArray one = new JsonArray();
            one.add(mv);
            entry.add("monitorValues", one);
            entries.add(entry);
        }
        JsonObject out = new JsonObject();
        out.addProperty("stationId", id);
        out.add("dateEntryList", entries);
        out.add("monitorValuesListRunningAvg", values);
        return out;
    }

    private int channelIndex(StationData s, int channelId) {
        for (int c = 0; c < s.monitors.size(); c++) {
            if (s.monitors.get(c).get("channelId").getAsInt() == channelId) {
                return c;
            }
        }
        return -1;
    }

    /** The channel of the station's monitor for a pollutant, or -1. */
    int channelOfPollutant(int id, int pollutantId) {
        for (JsonObject m : stations.get(id).monitors) {
            if (m.get("pollutantId").getAsInt() == pollutantId) {
                return m.get("channelId").getAsInt();
            }
        }
        return -1;
    }
    // endregion

    // region ranges and index

    JsonObject factors() {
        JsonArray items = new JsonArray();
        for (JsonObject f : factors.values()) {
            JsonObject item = new JsonObject();
            item.add("timebase", f.get("timebase"));
            item.add("polId", f.get("polId"));
            item.add("polName", f.get("polName"));
            JsonArray ranges = new JsonArray();
            for (int i = 0; i < f.getAsJsonArray("colors").size(); i++) {
                JsonObject range = new JsonObject();
                range.add("valueLower", f.getAsJsonArray("bounds").get(i));
                range.add("valueUpper", f.getAsJsonArray("bounds").get(i + 1));
                range.add("color", f.getAsJsonArray("colors").get(i));
                range.add("description", f.getAsJsonArray("descriptions").get(i));
                ranges.add(range);
            }
            item.add("factorPollutantRangeValues", ranges);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("isResult", true);
        out.add("factorRangePollutantItemList", items);
        return out;
    }

    /** The number (1 = lowest) of the range of the pollutant's table that holds the value; above the top, the last. */
    private int rangeNumber(JsonObject table, double value) {
        JsonArray bounds = table.getAsJsonArray("bounds");
        for (int i = 1; i < bounds.size(); i++) {
            if (value < bounds.get(i).getAsDouble()) {
                return i;
            }
        }
        return bounds.size() - 1;
    }

    /**
     * The index entry of a station's row: for each index pollutant (those with a range table) its
     * index is the number of the range its value falls in, coloured and described by that number's
     * range in the index table (321); the worst index is the highest. Null when no index is valid.
     */
    private JsonObject indexEntry(StationData s, long t, Double[] row) {
        JsonObject scale = factors.get(321);
        JsonArray indexes = new JsonArray();
        JsonObject worst = null;
        for (int c = 0; c < s.monitors.size(); c++) {
            JsonObject m = s.monitors.get(c);
            int pollutantId = m.get("pollutantId").getAsInt();
            if (!root.getAsJsonArray("indexPollutants").contains(m.get("pollutantId")) || !factors.containsKey(pollutantId)) {
                continue;
            }
            JsonObject iv = new JsonObject();
            iv.addProperty("pollutantId", pollutantId);
            iv.add("pollutantName", m.get("name"));
            iv.add("units", m.get("units"));
            Double v = row[c];
            if (v == null || v.isNaN()) {
                iv.addProperty("indexValue", NONE);
                iv.addProperty("value", NONE);
                iv.addProperty("color", "#A0A0A0");
                iv.addProperty("description", "No data");
            } else {
                int index = rangeNumber(factors.get(pollutantId), v);
                int level = rangeNumber(scale, index) - 1;
                iv.addProperty("indexValue", index);
                iv.addProperty("value", round(v));
                iv.add("color", scale.getAsJsonArray("colors").get(level));
                iv.add("description", scale.getAsJsonArray("descriptions").get(level));
                if (worst == null || index > worst.get("indexValue").getAsInt()) {
                    worst = iv;
                }
            }
            indexes.add(iv);
        }
        if (worst == null) {
            return null;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("stationId", s.id);
        entry.addProperty("datetime", format(t));
        entry.add("worstIndex", worst.deepCopy());
        entry.add("indexes", indexes);
        return entry;
    }

    /** The newest index entry within hoursBack, or null. */
    private JsonObject latestIndexEntry(StationData s, int hoursBack) {
        long cutoff = System.currentTimeMillis() - hoursBack * 60 * MINUTE;
        for (Map.Entry<Long, Double[]> row : s.rows.tailMap(cutoff, true).descendingMap().entrySet()) {
            JsonObject entry = indexEntry(s, row.getKey(), row.getValue());
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    private JsonObject indexDataSet(int stationId, JsonArray entries) {
        JsonObject out = new JsonObject();
        out.addProperty("stationId", stationId);
        out.add("indexDateEntryList", entries);
        return out;
    }

    JsonObject indexLatest(int id, int hoursBack) {
        JsonObject entry = latestIndexEntry(stations.get(id), hoursBack);
        JsonArray entries = new JsonArray();
        if (entry != null) {
            entries.add(entry);
        }
        return indexDataSet(id, entries);
    }

    /** The latest index entry of every station that has one. */
    JsonObject indexLatestAll(int hoursBack) {
        JsonArray entries = new JsonArray();
        for (StationData s : stations.values()) {
            JsonObject entry = latestIndexEntry(s, hoursBack);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return indexDataSet(0, entries);
    }

    /** The index entries of one local day, oldest first. */
    JsonObject indexDaily(int id, String day) {
        StationData s = stations.get(id);
        LocalDate d = localDate(parseTime(day));
        JsonArray entries = new JsonArray();
        for (Map.Entry<Long, Double[]> row : s.rows.subMap(startOfDay(d), true, startOfDay(d.plusDays(1)), false).entrySet()) {
            JsonObject entry = indexEntry(s, row.getKey(), row.getValue());
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries.size() == 0 ? null : indexDataSet(id, entries);
    }

    /** The region with indexDataSet (each station's latest index entry) and its worst entry as indexDateEntryRegionLatest. */
    JsonObject regionIndexLatest(int regionId, int hoursBack) {
        JsonObject out = region(regionId);
        if (out == null) {
            return null;
        }
        JsonArray entries = new JsonArray();
        JsonObject worst = null;
        for (StationData s : stationsOf(regionId)) {
            JsonObject entry = latestIndexEntry(s, hoursBack);
            if (entry != null) {
                entries.add(entry);
                double level = entry.getAsJsonObject("worstIndex").get("indexValue").getAsDouble();
                if (worst == null || level > worst.getAsJsonObject("worstIndex").get("indexValue").getAsDouble()) {
                    worst = entry;
                }
            }
        }
        out.add("indexDataSet", indexDataSet(0, entries));
        out.add("indexDateEntryRegionLatest", worst == null ? null : worst.deepCopy());
        return out;
    }
    // endregion

    // region advisories, forecasts, messages, model times

    /** The advisories whose first to last day (stored as days from the start day) holds the day. */
    JsonObject advisories(String day) {
        LocalDate d = localDate(parseTime(day));
        LocalDate today = localDate(start);
        JsonArray items = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("advisories")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            LocalDate first = today.plusDays(a.remove("startDay").getAsInt());
            LocalDate last = today.plusDays(a.remove("endDay").getAsInt());
            if (!d.isBefore(first) && !d.isAfter(last)) {
                a.addProperty("StartDate", format(startOfDay(first)));
                a.addProperty("EndDate", format(startOfDay(last.plusDays(1)) - MINUTE));
                items.add(a);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Advisory", items);
        return out;
    }

    /** A stored forecast series fits a target named as its target, its pollutant id, or a name holding its target. */
    private static boolean fitsTarget(JsonObject series, String target) {
        String name = series.get("target").getAsString().toLowerCase();
        return target.toLowerCase().contains(name) || target.trim().equals(series.get("pollutantId").getAsString());
    }

    /** The series for the target nearest the point, or null. */
    private JsonObject nearestSeries(double latitude, double longitude, String target) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : root.getAsJsonArray("forecasts")) {
            JsonObject series = e.getAsJsonObject();
            if (fitsTarget(series, target)) {
                double dLat = series.get("latitude").getAsDouble() - latitude;
                double dLon = (series.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = series;
                }
            }
        }
        return best;
    }

    /** The forecast series nearest the point, hourly from the start day's local midnight. */
    JsonObject forecast(double latitude, double longitude, String target) {
        JsonObject series = nearestSeries(latitude, longitude, target);
        if (series == null) {
            return null;
        }
        long first = startOfDay(localDate(start));
        JsonArray values = series.getAsJsonArray("values");
        JsonArray list = new JsonArray();
        for (int i = 0; i < values.size(); i++) {
            list.add(monitorValue(series.get("pollutantId").getAsInt(), values.get(i).isJsonNull() ? Double.NaN : values.get(i).getAsDouble(),
                    first + i * 60 * MINUTE));
        }
        JsonObject out = new JsonObject();
        out.addProperty("stationId", 0);
        out.add("forecastMonitorValuesList", list);
        return out;
    }

    JsonArray messages(Boolean status) {
        JsonArray list = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (status == null || m.get("status").getAsBoolean() == status) {
                JsonObject out = new JsonObject();
                out.add("title", m.get("title"));
                out.add("body", m.get("body"));
                list.add(out);
            }
        }
        return list;
    }

    /** The model's run time, stored as hours before the start hour, as D + yyMMddHH (local) + V + model type. */
    String modelTime(int modelType) {
        for (JsonElement e : root.getAsJsonArray("modelTimes")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("modelType").getAsInt() == modelType) {
                long t = alignDown(start, 60) - m.get("hoursBefore").getAsLong() * 60 * MINUTE;
                return "D" + DateTimeFormatter.ofPattern("yyMMddHH").format(Instant.ofEpochMilli(t).atZone(zone)) + "V" + modelType;
            }
        }
        return null;
    }
    // endregion

    // region map layers

    /** A KML document of the stored lines and polygons for the pollutant id, or null. */
    String kml(int pollId) {
        for (JsonElement e : root.getAsJsonArray("kml")) {
            JsonObject layer = e.getAsJsonObject();
            if (!layer.getAsJsonArray("pollIds").contains(new JsonPrimitive(pollId))) {
                continue;
            }
            StringBuilder styles = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            int n = 0;
            for (JsonElement p : layer.getAsJsonArray("placemarks")) {
                JsonObject mark = p.getAsJsonObject();
                boolean polygon = mark.has("polygon");
                String color = mark.get("color").getAsString();
                styles.append("<Style id=\"s").append(n).append("\"><LineStyle><color>").append(color).append("</color><width>")
                        .append(mark.get("width").getAsInt()).append("</width></LineStyle><PolyStyle><color>").append(color)
                        .append("</color><fill>").append(polygon ? 1 : 0).append("</fill></PolyStyle></Style>\n");
                StringBuilder coordinates = new StringBuilder();
                for (JsonElement point : mark.getAsJsonArray(polygon ? "polygon" : "line")) {
                    coordinates.append(point.getAsJsonArray().get(0).getAsDouble()).append(',')
                            .append(point.getAsJsonArray().get(1).getAsDouble()).append(",0 ");
                }
                marks.append("<Placemark><name>").append(mark.get("name").getAsString()).append("</name><styleUrl>#s").append(n).append("</styleUrl>")
                        .append(polygon ? "<Polygon><outerBoundaryIs><LinearRing><coordinates>" : "<LineString><coordinates>")
                        .append(coordinates.toString().trim())
                        .append(polygon ? "</coordinates></LinearRing></outerBoundaryIs></Polygon>" : "</coordinates></LineString>")
                        .append("</Placemark>\n");
                n++;
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>"
                    + layer.get("name").getAsString() + "</name>\n" + styles + marks + "</Document></kml>\n";
        }
        return null;
    }

    /**
     * A PNG over the stored area: the rain of the next 24 hours from the forecast series of
     * pollutant 37, spread by inverse-distance weighting and coloured by the rain range table;
     * transparent where the first range (no rain) holds the value.
     */
    byte[] rainImage() throws IOException {
        JsonObject area = root.getAsJsonObject("area");
        double south = area.get("south").getAsDouble(), north = area.get("north").getAsDouble();
        double west = area.get("west").getAsDouble(), east = area.get("east").getAsDouble();
        long now = System.currentTimeMillis();
        long first = startOfDay(localDate(start));
        List<double[]> points = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("forecasts")) {
            JsonObject series = e.getAsJsonObject();
            if (series.get("pollutantId").getAsInt() != 37) {
                continue;
            }
            double sum = 0;
            JsonArray values = series.getAsJsonArray("values");
            for (int i = 0; i < values.size(); i++) {
                long t = first + i * 60 * MINUTE;
                if (t > now && t <= now + 24 * 60 * MINUTE && !values.get(i).isJsonNull()) {
                    sum += values.get(i).getAsDouble();
                }
            }
            points.add(new double[]{series.get("latitude").getAsDouble(), series.get("longitude").getAsDouble(), sum});
        }
        JsonObject table = factors.get(37);
        int size = 48;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double lat = north - (y + 0.5) / size * (north - south);
                double lon = west + (x + 0.5) / size * (east - west);
                double weights = 0, value = 0;
                for (double[] p : points) {
                    double w = 1 / (Math.pow(p[0] - lat, 2) + Math.pow(p[1] - lon, 2) + 1e-9);
                    weights += w;
                    value += w * p[2];
                }
                int range = points.isEmpty() ? 1 : rangeNumber(table, value / weights);
                int rgb = Integer.parseInt(table.getAsJsonArray("colors").get(range - 1).getAsString().substring(1), 16);
                image.setRGB(x, y, range == 1 ? 0 : 0xB4000000 | rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
    // endregion
}
