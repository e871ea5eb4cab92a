/*
 * Orders stations by straight-line distance from a given location, nearest first, using Android's
 * Location.distanceTo. It also carries a standalone haversine helper that takes coordinates in
 * radians.
 */
package daltara.max.apiadapter.comparators.stations;

import android.location.Location;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

public class StationsComparator_LOCATION_CLOSEST_SORT implements Comparator<Station> {

    /**
     * Every compare call reuses these two objects and overwrites their coordinates instead of
     * allocating new ones.
     */
    Location location1 = new Location("location1");
    Location location2 = new Location("location2");
            
    Location myLocation;

    public StationsComparator_LOCATION_CLOSEST_SORT(Location myLocation) {
        this.myLocation = myLocation;
    }

    @Override
    public int compare(Station station1, Station station2) {

        location1.setLatitude(station1.getLocation().getLatitude());
        location1.setLongitude(station1.getLocation().getLongitude());
        double distance1 = myLocation.distanceTo(location1);

        location2.setLatitude(station2.getLocation().getLatitude());
        location2.setLongitude(station2.getLocation().getLongitude());
                
        double distance2 = myLocation.distanceTo(location2);
        double diff = distance1 - distance2;

        // The difference is cast to int. Distances of 1500.7 and 1200.2 meters give 300, and
        // stations less than one meter apart compare as 0.
        return (int)diff;
    }

    public double distance(double lat1, double lon1, double lat2, double lon2) {

        // haversine great circle distance in meters, coordinates taken as radians
        double radiusOfEarthMeters = 6371000;
        double dLat = lat2 - lat1;
        double dLon = lon2 - lon1;
        double a = Math.pow(Math.sin(dLat/2), 2) +
                Math.cos(lat1) * Math.cos(lat2) *
                        Math.pow(Math.sin(dLon/2), 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        // Example: with both latitudes at 0 and dLon at 0.01 rad, a ≈ 2.5e-5, c ≈ 0.01 and d ≈
        // 63710 meters.
        double d = radiusOfEarthMeters * c;

        return d;

    }
}
