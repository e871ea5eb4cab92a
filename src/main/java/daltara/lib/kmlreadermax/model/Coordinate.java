/*
 * Holds one longitude/latitude pair with no setters; the constructor takes longitude first,
 * matching the order of each KML tuple.
 */
package daltara.lib.kmlreadermax.model;

/**
 * One point in degrees. KML writes longitude first.
 */
public class Coordinate {
    private double longitude;
    private double latitude;

    public Coordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
