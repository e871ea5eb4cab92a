/*
 * A ring of points, used alone as a geometry or inside a Boundary; the Coordinates are stored as
 * given.
 */
package daltara.lib.kmlreadermax.model;

public class LinearRing extends Geometry {
    private Coordinates coordinates;

    public LinearRing(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
