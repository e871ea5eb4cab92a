/*
 * Parses a KML stream into the model with a namespace-aware pull parser, so elements match by
 * local name. read walks the root's children, and readFeature builds features and hands their
 * children to readStyle, readGeometry, readLatLonBox or back to itself; those readers descend to
 * readCoordinates and readColor. Each reader starts on its element's start tag, loops over the
 * children with nextChild at that depth, and returns with the parser on the element's end tag.
 * Anything unrecognised goes to skip, which consumes the whole subtree. That contract is what lets
 * every caller's loop resume at the right place.
 */
package daltara.lib.kmlreadermax;

import daltara.lib.kmlreadermax.model.Boundary;
import daltara.lib.kmlreadermax.model.Coordinate;
import daltara.lib.kmlreadermax.model.Coordinates;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Geometry;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.LineStyle;
import daltara.lib.kmlreadermax.model.LinearRing;
import daltara.lib.kmlreadermax.model.MultiGeometry;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.PolyStyle;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a KML file into the model. Elements the model has no place for are skipped.
 */
public class Serializer {

    /**
     * @param inputStream KML content; it is not closed here
     * @return the file's model; its feature is the first Document, Folder, Placemark or
     * GroundOverlay under the root element, or null if there is none
     */
    public Kml read(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, null);
        // Moves past the prolog onto the root start tag; leading non-whitespace text makes nextTag
        // throw.
        parser.nextTag();
        Kml kml = new Kml();
        // The root's depth is 1, so this loop sees only the root's direct children; readFeature
        // consumes everything below them.
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            Feature feature = readFeature(parser);
            // Only the first non-null feature is kept; later top-level features are still read,
            // which advances the parser, and then dropped.
            if (kml.getFeature() == null) {
                kml.setFeature(feature);
            }
        }
        return kml;
    }

    /**
     * Moves to the next child start tag of the element at the given depth.
     * @return false at the element's end tag
     */
    private boolean nextChild(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
        // Text events between children are passed over. XmlPullParser gives an end tag the same
        // depth as its start tag, so a match means the parent itself is closing. Example: reading
        // <a><b/></a> with a at depth 2, b's start returns true, and once b is consumed, a's end
        // tag at depth 2 returns false.
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) return true;
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) return false;
        }
        return false;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each child is skipped recursively, so the parser ends on this element's end tag whatever
        // the element contains.
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            skip(parser);
        }
    }

    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText must start on a start tag and leaves the parser on the matching end tag, which
        // keeps the nextChild contract; an element with a child element makes it throw. Trimming
        // drops the indentation around values.
        return parser.nextText().trim();
    }

    /**
     * @return the feature at the parser's start tag, or null (the element skipped) for any other
     * element
     */
    private Feature readFeature(XmlPullParser parser) throws XmlPullParserException, IOException {
        Feature feature;
        switch (parser.getName()) {
            case "Document": feature = new Document(); break;
            case "Folder": feature = new Folder(); break;
            case "Placemark": feature = new Placemark(); break;
            case "GroundOverlay": feature = new GroundOverlay(); break;
            default:
                // Non-feature children such as name are consumed whole; the null tells the caller
                // to add nothing.
                skip(parser);
                return null;
        }
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            String name = parser.getName();
            // Branch order matters: Style comes first so that a Placemark's Style is not sent to
            // readGeometry. Example: <Placemark><name>A</name><Style/><Point/></Placemark> gets
            // one Style and no geometry, since name and Point both reach readGeometry, which skips
            // them.
            if (name.equals("Style")) {
                feature.getStyleSelector().add(readStyle(parser));
            }
            else if (name.equals("styleUrl") && feature instanceof Placemark) {
                ((Placemark) feature).setStyleUrl(readText(parser));
            }
            else if (name.equals("LatLonBox") && feature instanceof GroundOverlay) {
                ((GroundOverlay) feature).setLatLonBox(readLatLonBox(parser));
            }
            else if (feature instanceof Placemark) {
                Geometry geometry = readGeometry(parser);
                if (geometry != null) ((Placemark) feature).getGeometryList().add(geometry);
            }
            else if (feature instanceof Document || feature instanceof Folder) {
                // Nested Document and Folder elements recurse to any depth; non-feature children
                // come back null and are left out.
                Feature child = readFeature(parser);
                if (child != null) {
                    if (feature instanceof Document) ((Document) feature).getFeatureList().add(child);
                    else ((Folder) feature).getFeatureList().add(child);
                }
            }
            else {
                skip(parser);
            }
        }
        return feature;
    }

    /**
     * @return the geometry at the parser's start tag, or null (the element skipped) for any other
     * element
     */
    private Geometry readGeometry(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Taken before the switch because the Polygon and MultiGeometry loops need this element's
        // depth; readCoordinates takes its own.
        int depth = parser.getDepth();
        switch (parser.getName()) {
            case "LineString":
                return new LineString(readCoordinates(parser));
            case "LinearRing":
                return new LinearRing(readCoordinates(parser));
            case "Polygon":
                Polygon polygon = new Polygon();
                while (nextChild(parser, depth)) {
                    // A repeated outerBoundaryIs replaces the earlier one.
                    if (parser.getName().equals("outerBoundaryIs")) {
                        polygon.setOuterBoundaryIs(readBoundary(parser));
                    }
                    else if (parser.getName().equals("innerBoundaryIs") && polygon.getInnerBoundaryIs() == null) {
                        // The model holds one inner boundary: the first one.
                        polygon.setInnerBoundaryIs(readBoundary(parser));
                    }
                    else {
                        skip(parser);
                    }
                }
                return polygon;
            case "MultiGeometry":
                MultiGeometry multiGeometry = new MultiGeometry();
                while (nextChild(parser, depth)) {
                    // Recursion keeps the structure of nested MultiGeometry elements; unsupported
                    // children such as Point come back null.
                    Geometry geometry = readGeometry(parser);
                    if (geometry != null) multiGeometry.getGeometryList().add(geometry);
                }
                return multiGeometry;
            default:
                skip(parser);
                return null;
        }
    }

    private Boundary readBoundary(XmlPullParser parser) throws XmlPullParserException, IOException {
        LinearRing linearRing = null;
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (parser.getName().equals("LinearRing")) {
                // With several LinearRing children the last one is kept; with none the Boundary
                // holds null.
                linearRing = new LinearRing(readCoordinates(parser));
            }
            else {
                skip(parser);
            }
        }
        return new Boundary(linearRing);
    }

    /**
     * Reads the "lon,lat[,alt]" tuples, separated by whitespace, of the element's coordinates
     * child; an element without one gives an empty list.
     */
    private Coordinates readCoordinates(XmlPullParser parser) throws XmlPullParserException, IOException {
        Coordinates coordinates = new Coordinates();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (parser.getName().equals("coordinates")) {
                // The trimmed text is split on runs of whitespace, so no token is empty unless the
                // element is. Example: "10.5,20.25,0 11,21" gives (10.5, 20.25) and (11, 21) with
                // the altitude dropped. A one-value tuple, or the single empty token of an empty
                // element, is ignored. A non-numeric value throws NumberFormatException out of
                // read.
                for (String tuple : readText(parser).split("\\s+")) {
                    String[] values = tuple.split(",");
                    if (values.length >= 2) {
                        coordinates.getList().add(new Coordinate(
                                Double.parseDouble(values[0]), Double.parseDouble(values[1])));
                    }
                }
            }
            else {
                skip(parser);
            }
        }
        return coordinates;
    }

    private Style readStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        Style style = new Style();
        // Attributes exist only while the parser is on the start tag, so id is read before
        // nextChild moves on.
        style.setId(parser.getAttributeValue(null, "id"));
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (parser.getName().equals("LineStyle")) {
                style.setLineStyle(readLineStyle(parser));
            }
            else if (parser.getName().equals("PolyStyle")) {
                style.setPolyStyle(readPolyStyle(parser));
            }
            else {
                skip(parser);
            }
        }
        return style;
    }

    private LineStyle readLineStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        LineStyle lineStyle = new LineStyle();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (parser.getName().equals("color")) {
                lineStyle.setColor(readColor(parser));
            }
            else if (parser.getName().equals("width")) {
                lineStyle.setWidth(Float.parseFloat(readText(parser)));
            }
            else {
                skip(parser);
            }
        }
        return lineStyle;
    }

    private PolyStyle readPolyStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        PolyStyle polyStyle = new PolyStyle();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (parser.getName().equals("color")) {
                polyStyle.setColor(readColor(parser));
            }
            else if (parser.getName().equals("fill")) {
                String fill = readText(parser);
                // "1", or "true" in any case, gives 1; anything else, including "0" or empty text,
                // gives 0.
                polyStyle.setFill(fill.equals("1") || fill.equalsIgnoreCase("true") ? 1 : 0);
            }
            else {
                skip(parser);
            }
        }
        return polyStyle;
    }

    /**
     * Reads a colour as hex digits without '#'; see KmlReaderMax.isColorInverted.
     */
    private String readColor(XmlPullParser parser) throws XmlPullParserException, IOException {
        String color = readText(parser);
        // Only exactly eight digits are reordered: "80aabbcc" becomes "80" + "cc" + "bb" + "aa" =
        // "80ccbbaa". Other lengths, such as six digits or text with '#', are returned as written.
        if (KmlReaderMax.isColorInverted && color.length() == 8) {
            // aabbggrr to aarrggbb
            color = color.substring(0, 2) + color.substring(6, 8) + color.substring(4, 6) + color.substring(2, 4);
        }
        return color;
    }

    private LatLonBox readLatLonBox(XmlPullParser parser) throws XmlPullParserException, IOException {
        LatLonBox latLonBox = new LatLonBox();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            switch (parser.getName()) {
                case "north": latLonBox.setNorth(readText(parser)); break;
                case "south": latLonBox.setSouth(readText(parser)); break;
                case "east": latLonBox.setEast(readText(parser)); break;
                case "west": latLonBox.setWest(readText(parser)); break;
                default: skip(parser); break;
            }
        }
        return latLonBox;
    }
}
