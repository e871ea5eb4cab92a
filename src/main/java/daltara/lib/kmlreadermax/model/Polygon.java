/*
 * Holds an outer boundary and at most one inner boundary, both null until set. Serializer sets the
 * outer boundary again on each outerBoundaryIs it reads, so the last one wins.
 */
package daltara.lib.kmlreadermax.model;

public class Polygon extends Geometry {
    private Boundary outerBoundaryIs;
    /** The first innerBoundaryIs; null when there is none. */
    private Boundary innerBoundaryIs;

    public Boundary getOuterBoundaryIs() {
        return outerBoundaryIs;
    }

    public void setOuterBoundaryIs(Boundary outerBoundaryIs) {
        this.outerBoundaryIs = outerBoundaryIs;
    }

    public Boundary getInnerBoundaryIs() {
        return innerBoundaryIs;
    }

    public void setInnerBoundaryIs(Boundary innerBoundaryIs) {
        this.innerBoundaryIs = innerBoundaryIs;
    }
}
