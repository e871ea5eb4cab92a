package daltara.max.appollution.buelders;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One station on the clustered map: its name, its id as text (the marker's snippet), the icon
 * drawn for it, its z-index and its position.
 */
public class StationMarker implements ClusterItem {

    private final String name;
    private final String id;
    private final Bitmap icon;
    private final float zIndex;
    private final LatLng position;

    public StationMarker(String name, String id, Bitmap icon, float zIndex, LatLng position) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.zIndex = zIndex;
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public String toString() {
        return "StationMarker{id=" + id + ", name=" + name + ", position=" + position + "}";
    }
}
