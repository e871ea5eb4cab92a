/*
 * Holds a Document's child features in file order; Serializer appends to the list that
 * getFeatureList returns.
 */
package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

public class Document extends Feature {
    private List<Feature> featureList = new ArrayList<>();

    public List<Feature> getFeatureList() {
        return featureList;
    }
}
