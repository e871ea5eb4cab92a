package daltara.max.appollution.modules.map;

/**
 * Map fragment of the ArcGIS flavour (MapFactory.MapType.Arcgis). This build has no ArcGIS
 * engine, so it is a plain placeholder: no map, and so never an info window.
 */
public class MapArcgisFragment extends MapBaseFragment {

    public static MapArcgisFragment newInstance() {
        return new MapArcgisFragment();
    }

    @Override
    public void setMapType(int type) {
    }

    @Override
    public Boolean isInfoWindowShown() {
        return false;
    }

    @Override
    public void hideInfoWindow() {
    }
}
