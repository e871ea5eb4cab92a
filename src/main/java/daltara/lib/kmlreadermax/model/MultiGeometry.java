/*
 * Groups child geometries, possibly nested MultiGeometry elements, in file order; Serializer fills
 * the list in place.
 */
package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class MultiGeometry extends Geometry {
    private List<Geometry> geometryList = new ArrayList<>();

    public List<Geometry> getGeometryList() {
        return geometryList;
    }
}
