/*
 * An open line of points; the constructor stores the given Coordinates reference without copying
 * it.
 */
package daltara.lib.kmlreadermax.model;

public class LineString extends Geometry {
    private Coordinates coordinates;

    public LineString(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
