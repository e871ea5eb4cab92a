/*
 * Models a monitoring station received from the API, holding its monitors, latest index entry and
 * location, and passes it between Android components as a Parcelable. Static helpers fetch one or
 * all stations asynchronously through ApiClient and give a listener the result, or null on any
 * failure. Other helpers search region and station lists by id or pollutant. Instance methods
 * reorder the monitors or the latest indexes so that a chosen pollutant comes first, and compute
 * great-circle distances between station locations. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.comparators.monitors.SortIndexMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.monitors.SortMonitorsByPollIdsList;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Station implements Cloneable, Parcelable {

    /**
     * Stored as a primitive, but exposed through Integer accessors, so passing null to
     * setStationId fails on unboxing.
     */
    private int stationId;

    private String name;

    public String alias;

    private String owner = "";

    public Data data;

    public Index index;

    /**
     * Maps the JSON key "timebase" to this field; convertStationToXMinuteTimeBase hands it to each
     * monitor as the source time base.
     */
    @SerializedName("timebase")
    private int timeBase;

    /**
     * Starts at -1 until a region is set, so getStationsByRegionId(stations, -1) returns the
     * stations that never received one.
     */
    private int regionId = -1;

    private boolean active = false;

    private Location location;

    /**
     * May be null, for example on a station built by the id and name constructors;
     * getMonitorByPollutantId and sortMonitorsByPollIdsList check for that.
     */
    private List<Monitor> monitors;

    private IndexDataSet indexDataSet;
    /**
     * Latest index entry; sortMonitors and sortMonitorsByPollIdsList reorder its index list in
     * place.
     */
    private IndexDateEntry indexLatest;

    /**
     * Only this constructor and the copy constructor create data and index, each holding a
     * back-reference to this station; the other public constructors leave both null.
     */
    public Station() {
        data = new Data(this);
        index = new Index(this);
    }

    public Station(int id, String name) {
        setStationId(id);
        setName(name);
    }

    public Station(int id, String name, double latitude, double longitude, int regionId) {
        setStationId(id);
        setName(name);
        Location location = new Location(latitude, longitude);
        setLocation(location);
        setRegionId(regionId);
    }


    public Station(int id, String name, Location location) {
        setStationId(id);
        setName(name);
        setLocation(location);
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so a change to one must be
     * mirrored in the other. Name is assigned directly here, without the stripping that setName
     * applies.
     */
    protected Station(Parcel in) {
        stationId = in.readInt();
        name = in.readString();
        alias = in.readString();
        owner = in.readString();
        timeBase = in.readInt();
        regionId = in.readInt();
        active = in.readByte() != 0;
        location = in.readParcelable(Location.class.getClassLoader());
        // Monitors are read into a fresh list, so an unparcelled station starts from an empty list
        // rather than a null one.
        monitors = new ArrayList<>();
        in.readList(monitors, Monitor.class.getClassLoader());
        data = in.readParcelable(Data.class.getClassLoader());
        index = in.readParcelable(Index.class.getClassLoader());
        indexDataSet = in.readParcelable(IndexDataSet.class.getClassLoader());
        indexLatest = in.readParcelable(IndexDateEntry.class.getClassLoader());


    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    /**
     * Copies the fields of s. Location and indexLatest stay shared references; alias and
     * indexDataSet are not copied. The monitor list set just before is replaced at once by a new
     * list of Monitor copies, so edits to the copy's monitors do not reach s. Data and index are
     * rebuilt to point at the new station.
     */
    public Station(Station s) {
        setStationId(s.stationId);
        setName(s.name);
        setOwner(s.owner);
        setTimeBase(s.getTimeBase());
        setRegionId(s.regionId);
        setActive(s.getActive());
        setLocation(s.getLocation());
        setMonitors(s.monitors);
        monitors = new ArrayList<>();

        if (s.getMonitors() != null)
        for (Monitor m : s.getMonitors()) {
            monitors.add(new Monitor(m));
        }

        setIndexLatest(s.getIndexLatest());
        data = new Data(this);
        index = new Index(this);

    }

    /**
     * Enqueues the request asynchronously and returns at once; the listener receives the list on
     * success and null on an HTTP error, an empty body or a transport failure, so it must handle
     * null.
     */
    public static void getStations(final StationsReceivedListener listener) {
        ApiClient.getApi().getStations()
                .enqueue(new Callback<List<Station>>() {
                    @Override
                    public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                        if (response.isSuccessful())
                            if (response.body() != null) {
                                List<Station> stations = response.body();
                                listener.onStationsReceivedListener(stations);
                            } else {
                                listener.onStationsReceivedListener(null);
                            }
                        else {
                            LogUtil.e("getStations NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            listener.onStationsReceivedListener(null);
                        }

                    }

                    @Override
                    public void onFailure(Call<List<Station>> call, Throwable t) {
                        LogUtil.e("getStations " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        listener.onStationsReceivedListener(null);
                    }
                });
    }

    /**
     * Works like getStations for a single station id; the listener receives null for every case
     * other than a successful response with a body.
     */
    public static void getStation(int stationId, final StationReceivedListener listener) {
        ApiClient.getApi().getStation(stationId)
                .enqueue(new Callback<Station>() {
                    @Override
                    public void onResponse(Call<Station> call, Response<Station> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Station station = response.body();
                                listener.onStationReceivedListener(station);
                            } else {
                                listener.onStationReceivedListener(null);
                            }
                        } else {
                            LogUtil.e("getStation NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            listener.onStationReceivedListener(null);
                        }

                    }

                    @Override
                    public void onFailure(Call<Station> call, Throwable t) {
                        LogUtil.e("getStation " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        listener.onStationReceivedListener(null);
                    }
                });
    }

    /**
     * Concatenates the station lists of all regions in region order; a station listed in two
     * regions appears twice.
     */
    public static List<Station> getStationsFromRegions(List<Region> regions) {
        List<Station> stations = new ArrayList<>();
        for (Region region : regions) {
            stations.addAll(region.getStationsList());
        }
        return stations;
    }

    @Nullable
    public static Station getStationFromRegionsList(@NonNull List<Region> regions, @Nullable Integer regionId, @NonNull Integer stationId) {
        if (regionId == null) {
            return getStationFromRegionsList(regions, stationId);
        }
        for (Region region : regions) {
            if (region.getRegionId().equals(regionId)) {
                for (Station station : region.getStationsList()) {
                    if (station.getStationId().equals(stationId)) {
                        return station;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private static Station getStationFromRegionsList(List<Region> regions, Integer stationId) {
        for (Region region : regions) {
            for (Station station : region.getStationsList()) {
                if (station.getStationId().equals(stationId)) {
                    return station;
                }
            }
        }
        return null;
    }

    /**
     * Empties both value lists of every monitor in place and returns the same instance; the
     * station must have a non-null monitor list.
     */
    public static Station clearMonitorsValuesList(Station station) {
        for (Monitor m : station.getMonitors()) {

            if (m.getMonitorValuesList() != null)
                if (m.getMonitorValuesList().size() > 0)
                    m.getMonitorValuesList().clear();

            if (m.getMonitorValuesListRunningAvg() != null)
                if (m.getMonitorValuesListRunningAvg().size() > 0)
                    m.getMonitorValuesListRunningAvg().clear();
        }
        return station;
    }

    /**
     * A null minute defaults to 60. Each monitor is converted in place from the station's own time
     * base, and the same station is returned.
     */
    public static Station convertStationToXMinuteTimeBase(Station station, Integer minute) {
        if (minute == null)
            minute = 60;
        for (Monitor monitor : station.getMonitors()) {
            Monitor.convertMonitorToXMinuteTimeBase(monitor, minute, station.getTimeBase());
        }
        return station;
    }

    /**
     * Moves one entry to the front by swapping, not by shifting, so the entry that was first takes
     * the old position of the chosen one. For example, indexes for pollutants [5, 7, 9] with 9
     * chosen give count 2, and swapping 0 and 2 yields [9, 7, 5].
     */
    private Station sortMonitors(int pollutantId, Boolean isIndexPollutantId) {
        isIndexPollutantId = (isIndexPollutantId == null) ? false : isIndexPollutantId;
        int count = 0;
        if (isIndexPollutantId) {
            // 321 stands for the worst index
            if (pollutantId != 321) {
                // The given id is an index pollutant id, so it is first converted to the plain
                // pollutant id stored in each IndexValue.
                int pollId = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
                for (IndexValue im : getIndexLatest().getIndexes()) {
                    if (im.getPollutantId() == pollId)
                        break;
                    count++;
                }
                if (count != 0) {
                    // move select monitor to the top
                    Collections.swap(getIndexLatest().getIndexes(), 0, count);
                    // swap to top
                }
            } else {
                // For 321 the target is the pollutant of the worst index rather than a converted
                // id.
                int worstIndex = getIndexLatest().getWorstIndex().getPollutantId();
                for (IndexValue im : getIndexLatest().getIndexes()) {
                    if (im.getPollutantId() == worstIndex)
                        break;
                    count++;
                }
                if (count != 0) {
                    // move select monitor to the top
                    Collections.swap(getIndexLatest().getIndexes(), 0, count);
                    // swap to top
                }
            }
        } else {
            // Pollutant 19 first places pollutant 20 through a recursive call. For monitors [3,
            // 20, 7, 19], that call finds 20 at position 1 and swaps 1 with 1; then 19 at position
            // 3 is swapped with 0, giving [19, 20, 7, 3].
            if (pollutantId == 19) {
                sortMonitors(20, false);
            }

            for (Monitor m : getMonitors()) {
                if (m.getPollutantId().equals(pollutantId))
                    break;
                count++;
            }

            if (count == 0) {
                // already in position 0
            } else {
                // move select monitor to the top
                if (pollutantId == 20 && getMonitors().size() >= 2) {
                    // swap with 1 item
                    Collections.swap(getMonitors(), 1, count);
                } else {
                    Collections.swap(getMonitors(), 0, count);
                }
            }
        }
        return this;
    }

    // pollId can also be an index pollutant id
    public void sortMonitorsByPollIdsList(@Nullable Integer pollId, List<Integer> sortPollIdList) {

        // if station does not have any monitors but only the index
        if (getMonitors() == null) {
            return;
        }

        // Index pollutant ids reorder the latest index list; any other id, including null,
        // reorders the monitor list with the comparator built from pollId and the preferred id
        // list.
        if (pollId != null && PollutantUtils.isIndexPollutant(pollId)) {

            // 321 stands for the worst index
            if (pollId.equals(321)) {
                // 321 is replaced by the pollutant id of the worst index before the comparator is
                // built, so the comparator only ever sees a real pollutant id.
                pollId = getIndexLatest().getWorstIndex().getPollutantId();
            }

            Collections.sort(getIndexLatest().getIndexes(), new SortIndexMonitorsByPollIdsList(pollId, sortPollIdList));
        } else {
            Collections.sort(getMonitors(), new SortMonitorsByPollIdsList(pollId, sortPollIdList));
        }
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public IndexDateEntry getIndexLatest() {
        return indexLatest;
    }

    public void setIndexLatest(IndexDateEntry indexLatest) {
        this.indexLatest = indexLatest;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    /**
     * Strips "Station" and " - Cont" and writes the result back into the field, so each later call
     * repeats the stripping on text that is already stripped. For example, "Central Station -
     * Cont" becomes "Central ". A null or empty name yields "".
     */
    public String getName() {
        if (name != null && !name.equals("")) {
            name = name.replace("Station", "");
            name = name.replace(" - Cont", "");
            return name;
        }
        return "";
    }

    /**
     * Removes "Station" and then "Cont" before storing; for example, "North Station" is stored as
     * "North ". Null or empty input is stored as "".
     */
    public void setName(String name) {
        if (name != null && !name.equals("")) {
            this.name = name.replace("Station", "");
            this.name = this.name.replace("Cont", "");
        } else
            this.name = "";
    }


    public Integer getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(Integer timeBase) {
        this.timeBase = timeBase;
    }


    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * A null owner is stored as the text "not received", so getOwner does not return null after
     * this setter has run.
     */
    public void setOwner(String owner) {
        if (owner == null) {
            this.owner = "not received";
        } else {
            this.owner = owner;
        }
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    @Override
    public String toString() {
        // Gives the id in brackets followed by the raw field, for example "[12]North".
        return "[" + stationId + "]" + name;
    }

    @Nullable
    public Monitor getMonitorByPollutantId(int pollutantId) {
        if (monitors == null)
            return null;
        for (Monitor m : monitors) {
            if (m.getPollutantId() == pollutantId) {
                return m;
            }
        }
        return null;
    }

    @Nullable
    public Monitor getMonitorByPollutantId(int pollutantId, Boolean isExtraSensor) {
        if (monitors == null)
            return null;

        Monitor monitor = null;

        // some pollutants are looked up through the monitor of a related pollutant
        switch (pollutantId) {
            case 61:
                monitor = getMonitorByPollutantId(65);
                break;
            case 62:
            case 67:
                monitor = getMonitorByPollutantId(65);
                break;
            case 68:
            case 69:
                monitor = getMonitorByPollutantId(73);
                break;
            case 74:
            case 75:
                monitor = getMonitorByPollutantId(76);
                break;
            default:
                monitor = getMonitorByPollutantId(pollutantId);
                break;

        }

        return monitor;
    }

    @Nullable
    public Monitor getMonitorByChannelId(int channel) {
        for (Monitor m : monitors) {
            if (m.getChannelId() == channel) {
                return m;
            }
        }
        return null;
    }

    @Nullable
    public IndexValue getIndexMonitorByPollutantId(int pollutantId) {
        for (IndexValue im : getIndexLatest().getIndexes()) {
            if (im.getPollutantId().equals(pollutantId)) {
                return im;
            }
        }
        return null;
    }

    @Nullable
    public static Monitor getMonitorByPollutantId(List<Station> stations, int pollutantId) {
        for (Station s : stations) {
            Monitor m = s.getMonitorByPollutantId(pollutantId);
            if (m != null)
                return m;
        }
        return null;
    }

    @Nullable
    public IndexValue getIndexByPollutantId(Integer pollutantId) {
        // 321 stands for the worst index
        if (pollutantId == 321) {
            if (getIndexLatest() != null)
                return getIndexLatest().getWorstIndex();
        }
        Integer p = PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);
        if (getIndexLatest() != null)
            for (IndexValue im : getIndexLatest().getIndexes()) {
                if (im.getPollutantId().equals(p)) {
                    return im;
                }
            }
        return null;
    }

    /**
     * Builds a new list and leaves the input untouched; the region id is compared as an int after
     * unboxing.
     */
    public static List<Station> getStationsByRegionId(List<Station> stations, int regionId) {
        List<Station> stationsList = new ArrayList<>();
        for (Station s : stations) {
            if (regionId == s.getRegionId())
                stationsList.add(s);
        }
        return stationsList;
    }

    /**
     * Orders stations by their distance from this station's location. The metre difference is
     * truncated to int, so 1500.7 m against 1200.2 m gives 300, and gaps under one metre count as
     * equal. Both stations and this one need a location.
     */
    public int compare(Station l1, Station l2) {
        double lat1 = l1.location.getLatitude();
        double lng1 = l1.location.getLongitude();
        double lat2 = l2.location.getLatitude();
        double lng2 = l2.location.getLongitude();
        double distanceToPlace1 = distance(location.getLatitude(), location.getLongitude(), lat1, lng1);
        double distanceToPlace2 = distance(location.getLatitude(), location.getLongitude(), lat2, lng2);
        return (int) (distanceToPlace1 - distanceToPlace2);
    }

    /**
     * Haversine great-circle distance in metres between two points given in degrees, which are
     * converted to radians for sin and cos.
     */
    public double distance(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371000; //in meters
        double lat = Math.toRadians(lat2 - lat1);//in radians
        double lng = Math.toRadians(lng2 - lng1);//in radians
        // Haversine term: for points one degree of latitude apart on the same meridian, c equals
        // toRadians(1), and the distance is about 111,195 m.
        double a = Math.sin((lat) / 2) * Math.sin(lat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(lng / 2)
                * Math.sin(lng / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = earthRadius * c;
        return distance;
    }

    /**
     * Gives the same haversine distance as distance but through atan2 instead of asin, measured
     * from this station's location to s2's.
     */
    public double getDistance(Station s2) {
        int Radius = 6371000;// radius of earth in meters
        double lat2 = s2.location.getLatitude();
        double lon2 = s2.location.getLongitude();
        double dLat = Math.toRadians(lat2 - location.getLatitude());
        double dLon = Math.toRadians(lon2 - location.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(location.getLatitude()))
                * Math.cos(Math.toRadians(s2.location.getLatitude()))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = Radius * c;
        return d;
    }

    /**
     * Sorts the given list in place by closeness to stationC's location, so the caller's list
     * order changes. Then returns a subList view of at most maxStations entries that is backed by
     * that sorted list.
     */
    public static List<Station> getClosestStationsSortedByDistance(Station stationC, List<Station> stations, int maxStations) {
        android.location.Location currentLocation = new android.location.Location("myLocation");
        currentLocation.setLatitude(stationC.getLocation().getLatitude());
        currentLocation.setLongitude(stationC.getLocation().getLongitude());

        Collections.sort(stations, StationsComparatorFactory.getLOCATION_CLOSEST_SORT_StationsComparator(currentLocation));
        return stations.subList(0, Math.min(maxStations, stations.size()));
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Station clone() {
        try {
            Station clone = (Station) super.clone();
            clone.setMonitors(new ArrayList<Monitor>());
            if (getMonitors() != null)
            for (Monitor m : getMonitors()) {
                clone.getMonitors().add(m.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stationId);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(owner);
        dest.writeInt(timeBase);
        dest.writeInt(regionId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeParcelable(location, flags);
        dest.writeList(monitors);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(index, flags);
        dest.writeParcelable(indexDataSet, flags);
        dest.writeParcelable(indexLatest, flags);
    }

    /**
     * Receives the station list, or null when the request failed or returned no body.
     */
    public interface StationsReceivedListener {
        void onStationsReceivedListener(List<Station> stations);
    }

    /**
     * Receives the single station, or null on any failure.
     */
    public interface StationReceivedListener {
        void onStationReceivedListener(Station station);
    }
}
