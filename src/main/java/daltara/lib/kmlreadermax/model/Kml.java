package daltara.lib.kmlreadermax.model;

/**
 * A KML file: its root feature.
 */
public class Kml {
    private Feature feature;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }
}
