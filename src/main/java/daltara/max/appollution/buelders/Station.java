/*
 * Holds one monitoring station: its id, name, coordinates, time base, owner, region, monitors and
 * index data, and it finds the stations nearest to a point. convertStationToXMinuteTimeBase merges
 * each monitor's consecutive values into coarser groups, works in place and returns the same
 * station. Coordinates are kept twice, as a LatLng and as separate latitude/longitude fields.
 * getLatLng prefers the separate fields, and the distance helpers read only those fields. An
 * instance also acts as a Comparator that ranks other stations by haversine distance from its own
 * position, which is how getClosestStationsSortedByDistance sorts a list.
 */
package daltara.max.appollution.buelders;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Comparator role uses the instance's own latitude and longitude as the origin, so the station
 * passed as the comparator decides which point "closest" is measured from.
 */
public class Station implements Comparator<Station> {

    private int stId;
    private String stName;
    private LatLng latLng;
    /**
     * Both fields start at 0, and getLatLng treats the pair (0, 0) as having no coordinates, so a
     * station set exactly at 0,0 falls back to the latLng field.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Time base is in minutes; while it is 0 (unset), convertStationToXMinuteTimeBase keeps each
     * value as its own group.
     */
    private int stTimeBase; // in minutes
    private boolean stAct;
    private String stOwn;
    private ArrayList<Monitor> monitors;
    private Index stIndex;
    private List<IndexDateEntry> indexDateEntryList;
    private int regionId;

    /**
     * Every other constructor chains here, so monitors, indexDateEntryList and stIndex are never
     * null right after construction; regionId -1 matches only a getStationsByRegionId call for -1.
     */
    public Station() {
        indexDateEntryList = new ArrayList<>();
        this.stIndex = new Index();
        regionId = -1;
        monitors = new ArrayList<Monitor>();
    }

    /**
     * Goes through the setters, so the name loses every "Station" substring and both the LatLng
     * and the separate latitude/longitude fields are filled.
     */
    public Station(int id, String name, double lat, double lng) {
        this();
        setStId(id);
        setStName(name);
        setLatLng(new LatLng(lat, lng));
    }

    public Station(Integer id, String name) {
        this();
        setStId(id);
        setStName(name);
    }

    public Station(JSONObject stationJsonObj) throws JSONException {
        this();
    }

    /**
     * Works on the station passed in, replacing each monitor's value list and returning that same
     * object; a null destination means 60 minutes. Values are combined in consecutive,
     * non-overlapping groups of destMinuteTimeBase / timeBase.
     */
    public static Station convertStationToXMinuteTimeBase(Station st, Integer destMinuteTimeBase) {

        if (destMinuteTimeBase == null) {
            destMinuteTimeBase = 60;
        }

        for (Monitor monitor : st.getMonitors()) {
            List<MonitorValue> resultMVList = new ArrayList<MonitorValue>();
            int monitorValuesListSize = monitor.getMonitorValuesList().size();
            // Integer division: a destination that is not a multiple of the base is truncated,
            // e.g. 45/10 gives 4. A destination below the base, or an unset base, gives groups of 1.
            int divided = st.getStTimeBase() > 0 ? Math.max(1, destMinuteTimeBase / st.getStTimeBase()) : 1; // important, int/Int
            int howManyToCombine;
            // A continue from the catch still runs i += howManyToCombine, which is why
            // howManyToCombine is assigned before the try; the loop always moves forward and ends.
            for (int i = 0; i < monitorValuesListSize; i += howManyToCombine) {
                MonitorValue combinedValue;
                howManyToCombine = divided;

                try {
                    // Example: time base 10 and destination 60 give groups of 6; 14 values give
                    // groups 0–5 and 6–11, and subList(12, 18) throws, so the result holds 2
                    // combined values.
                    combinedValue = MonitorValue.convertMonitorValueListOfHourTo1HTimeBase(monitor.getMonitorValuesList().subList(i, i + howManyToCombine));
                } catch (IndexOutOfBoundsException e) {
                    // an incomplete trailing group is skipped
                    e.printStackTrace();
                    continue;
                }

                resultMVList.add(combinedValue);
            }
            monitor.setMonitorValuesList(resultMVList);
        }
        return st;
    }

    public List<IndexDateEntry> getIndexDateEntryList() {
        return indexDateEntryList;
    }

    public void setIndexDateEntryList(List<IndexDateEntry> indexDateEntryList) {
        this.indexDateEntryList = indexDateEntryList;
    }

    public Index getStIndex() {
        return stIndex;
    }

    public void setStIndex(Index stIndex) {
        this.stIndex = stIndex;
    }

    public Integer getStId() {
        return stId;
    }

    public void setStId(Integer stId) {
        this.stId = stId;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        // Removes every occurrence, not only a suffix: "Central Station" becomes "Central " with
        // its trailing space kept; null and "" both become "".
        if (stName == null || stName.equals("")) {
            this.stName = "";
        } else {
            this.stName = stName.replace("Station", "");
        }
    }

    public LatLng getLatLng() {
        // Returns a new LatLng built from the separate fields when either is non-zero. Otherwise
        // it returns the stored latLng, which is null if no coordinates were ever set.
        if (latitude != 0 || longitude != 0) // we have actual GPS
        {
            return new LatLng(latitude, longitude);
        }
        return latLng;
    }

    /**
     * latLng must be non-null, because its latitude and longitude are read to keep the separate
     * fields in step.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
        setLatitude(latLng.latitude);
        setLongitude(latLng.longitude);
    }

    public void setLatLng(double lat, double lng) {
        setLatitude(lat);
        setLongitude(lng);
        // Writes the separate fields first, then again through setLatLng(LatLng); the end state is
        // the same as calling that overload directly.
        setLatLng(new LatLng(lat, lng));
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Integer getStTimeBase() {
        return stTimeBase;
    }

    public void setStTimeBase(Integer stTimeBase) {
        this.stTimeBase = stTimeBase;
    }

    /**
     * Backed by a primitive, so it reads false until set; passing a null Boolean to the setter
     * fails on unboxing.
     */
    public Boolean getStAct() {
        return stAct;
    }

    public void setStAct(Boolean stAct) {
        this.stAct = stAct;
    }

    public String getStOwn() {
        return stOwn;
    }

    public void setStOwn(String stOwn) {
        // A null owner is stored as the text "not received", so getStOwn returns null only before
        // this setter is first called.
        if (stOwn == null) {
            this.stOwn = "not received";
        } else {
            this.stOwn = stOwn;
        }
    }

    public ArrayList<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(ArrayList<Monitor> monitors) {
        this.monitors = monitors;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    @Override
    public String toString() {
        return stName;
    }

    /**
     * Builds a new list in input order; the input list is left unchanged and an empty result means
     * no station matched.
     */
    public static List<Station> getStationsByRegionId(List<Station> stationsList, int regionId) {
        List<Station> result = new ArrayList<>();
        for (Station st : stationsList) {
            if (regionId == st.getRegionId()) {
                result.add(st);
            }
        }
        return result;
    }
    //\\// methods for estimation of the closest Stations using x,y coordinates \\//\\

    @Override
    public int compare(Station thisStation, Station otherStation) {

        double thisLat = thisStation.getLatitude();
        double thisLng = thisStation.getLongitude();
        double otherLat = otherStation.getLatitude();
        double otherLng = otherStation.getLongitude();

        // Both distances are measured from this comparator instance, not from either argument.
        double distToThisSt = distance(getLatitude(), getLongitude(), thisLat, thisLng);
        double distToOtherSt = distance(getLatitude(), getLongitude(), otherLat, otherLng);


        // The metre difference is cast to int, so stations less than one metre apart in distance
        // from the origin compare as equal; the largest haversine distance, about 20,000 km, fits
        // in an int.
        return (int) (distToThisSt - distToOtherSt);

    }

    public  double distance(double lat1, double lng1, double lat2, double lng2) {

        double earthRadius = 6371000;//meters
        double dLat = Math.toRadians(lat2 - lat1);    // haversine formula
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        // a is the squared half-chord between the points and c is the central angle in radians.
        // Example: one degree of latitude gives c = π/180 and dist ≈ 6371000 × 0.017453 ≈ 111,195
        // m.
        double a = Math.pow(sindLat, 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(sindLng, 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double dist = earthRadius * c;

        return dist;
    }

    public double getDistance(Station loc2) {
        // haversine formula, result in meters
        double dLat = Math.toRadians(loc2.getLatitude() - this.getLatitude());
        double dLng = Math.toRadians(loc2.getLongitude() - this.getLongitude());
        double lat1 = Math.toRadians(this.getLatitude());
        double lat2 = Math.toRadians(loc2.getLatitude());

        double halfDLat = dLat / 2;
        double sinSqLat = Math.sin(halfDLat) * Math.sin(halfDLat);
        double halfDLng = dLng / 2;
        double a = sinSqLat + Math.sin(halfDLng) * Math.sin(halfDLng) * Math.cos(lat1) * Math.cos(lat2);

        // 2·atan2(√a, √(1−a)) equals the 2·asin(√a) used in distance, so both methods give the
        // same metres for the same coordinates.
        return 6371000 * (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public static List<Station> getClosestStationsSortedByDistance(Station myLocation, List<Station> stations, int howManyStationsToReturn) {
        // Sorts the caller's list in place, nearest first. The result is a subList view of that
        // list, at most howManyStationsToReturn long; it is empty for 0 and fails for a negative
        // count.
        Collections.sort(stations, myLocation);
        return stations.subList(0, Math.min(howManyStationsToReturn, stations.size()));
    }

}
