/*
 * Wraps one point list; getList returns that same mutable list, which Serializer fills in place.
 */
package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class Coordinates {
    private List<Coordinate> list = new ArrayList<>();

    public List<Coordinate> getList() {
        return list;
    }
}
