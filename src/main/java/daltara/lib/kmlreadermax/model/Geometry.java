package daltara.lib.kmlreadermax.model;

/**
 * A LineString, LinearRing, Polygon or MultiGeometry.
 */
public abstract class Geometry {
}
