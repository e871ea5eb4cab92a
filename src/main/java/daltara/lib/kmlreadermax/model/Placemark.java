package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class Placemark extends Feature {
    private List<Geometry> geometryList = new ArrayList<>();
    /** The styleUrl as written, e.g. "#id"; null when there is none. */
    private String styleUrl;

    public List<Geometry> getGeometryList() {
        return geometryList;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }
}
