package daltara.lib.kmlreadermax.model;

/**
 * A Polygon's outerBoundaryIs or innerBoundaryIs.
 */
public class Boundary {
    /** Null when the boundary has no LinearRing. */
    private LinearRing linearRing;

    public Boundary(LinearRing linearRing) {
        this.linearRing = linearRing;
    }

    public LinearRing getLinearRing() {
        return linearRing;
    }
}
