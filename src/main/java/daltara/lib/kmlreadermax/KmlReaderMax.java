package daltara.lib.kmlreadermax;

/**
 * Settings of the KML reader.
 */
public class KmlReaderMax {
    /**
     * When true, Serializer takes each colour as KML's aabbggrr and stores it as aarrggbb, the order
     * that Color.parseColor reads. When false, a colour is stored as written.
     */
    public static boolean isColorInverted = false;
}
