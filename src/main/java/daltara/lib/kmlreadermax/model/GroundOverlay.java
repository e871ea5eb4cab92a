/*
 * Holds an overlay's LatLonBox, null until Serializer reads one; a second LatLonBox replaces the
 * first.
 */
package daltara.lib.kmlreadermax.model;

public class GroundOverlay extends Feature {
    private LatLonBox latLonBox;

    public LatLonBox getLatLonBox() {
        return latLonBox;
    }

    public void setLatLonBox(LatLonBox latLonBox) {
        this.latLonBox = latLonBox;
    }
}
