package daltara.lib.kmlreadermax.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A Document, Folder, Placemark or GroundOverlay, with the styles declared in it.
 */
public abstract class Feature {
    private List<StyleSelector> styleSelector = new ArrayList<>();

    public List<StyleSelector> getStyleSelector() {
        return styleSelector;
    }
}
