package daltara.max.appollution.modules.map;

import java.util.HashMap;

/**
 * Picks the map fragment for an application name; the private constructor means it is never
 * instantiated or subclassed outside this file, and only its static methods are used.
 */
public abstract class MapFactory {
    public enum  MapType
    {
        Google("Google"), Arcgis("Arcgis");
        private String mapName;

        MapType(String s) {
            mapName = s;
        }

        @Override
        public String toString() {
            return mapName;
        }
    };
    private MapType mapType;
    private MapFactory(MapType mapType) {
        this.mapType = mapType;
    }

    /**
     * a map with specific type for specific project.
     * @param name application name
     * @return map fragment
     */
    protected static MapBaseFragment getMap(String name){
        return getMap(getMapType(name), name);
    }

    /**
     * Add conditions to types according to applications
     * @param type: map type
     * @param name application name
     * @return map
     */
    protected static MapBaseFragment getMap(MapType type, String name) {
        switch (type) {
            case Arcgis:
                return MapArcgisFragment.newInstance();
            case Google:
                // Under Google, these three names get the meteo fragment and every other name the
                // plain Google one.
                switch (name) {
                    case "IsraelMeteo":
                    case "IsraelFloods":
                    case "Bangkok":
                        return MapGoogleMeteoFragment.newInstance();
                    default:
                        return MapGoogleFragment.newInstance();
                }
            default:
                return MapGoogleFragment.newInstance();
        }
    }

    public static HashMap getHash() {
        HashMap<String,String> maps = new HashMap<String,String>();
        maps.put("Ford", "com.generic.factory.Ford");
        maps.put("Chevy", "com.generic.factory.Chevy");

        return maps;
    }

    /**
     * get proper map according to specific app
     * @param name application name
     * @return map type
     */
    private static MapType getMapType(String name) {
        MapType mapType = MapType.Google;
        switch (name) {
            case "SvivaNow":
            case "IsraelMeteo":
            case "Bangkok":
            case "IsraelFloods":
            case "appollution":
            case "Philippines":
            case "Haifa":
            case "Brabant":
            case "UKAir":
            case "WisconsinGoogle":
                mapType = MapType.Google;
                break;
            case "Wisconsin":
                mapType = MapType.Arcgis;
                break;
        }
        return mapType;
    }
}
