/*
 * Converts parsed KML placemarks into Google Maps PolylineOptions and PolygonOptions, opening
 * MultiGeometry one level deep. getPolyOptionsList is the styled path: it resolves the placemark's
 * styleUrl to a Style and builds both kinds of shape through buildPolylineOptions and
 * buildPolygonOptions. getPolylineOptionsList and getPolygonOptionsList are unstyled paths that
 * each keep one kind of shape. All of them reduce coordinates to LatLng lists through the
 * buildLatLngList helpers, which read only latitude and longitude.
 */
package daltara.lib.kmlreadermax.utils;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.model.Coordinate;
import daltara.lib.kmlreadermax.model.Coordinates;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Geometry;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.MultiGeometry;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;
import daltara.lib.kmlreadermax.model.StyleSelector;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Helper class to handle with Coordinate
 */
public class GeometryUtils {
    /**
     * Only Placemark entries contribute, each appending its lines in list order, so an empty list
     * or one with no placemarks gives an empty result.
     */
    public static List<PolylineOptions> getPolylineOptionsList(List<Feature> pList) {
        List<PolylineOptions> polylineOptions = new ArrayList<>();
        for (Feature fe : pList) {
            if (fe instanceof Placemark) {
                polylineOptions.addAll(GeometryUtils.getPolylineOptionsList((Placemark)fe));
            }
        }

        return polylineOptions;
    }

    @Nullable
    private static Style getStyleByStyleUrl(
            @Nullable List<StyleSelector> styleSelectorList,
            @Nullable String styleUrl) {
        // A missing list or styleUrl means no style, and the callers then fall back to default
        // drawing.
        if (styleSelectorList == null || styleUrl == null) return null;
        Style style = null;
        try {
            // A numeric url is read as an index: "#2" strips to "2" and picks the third entry. An
            // out-of-range index throws IndexOutOfBoundsException, which is not caught here, and
            // the entry must be a Style or the cast fails.
            style = (Style) styleSelectorList.get(Integer.parseInt(styleUrl.replace("#", "")));
        }
        catch (NumberFormatException e) {
            // Non-numeric urls are matched by id, so "#river" finds the selector whose id is
            // "river". With duplicate ids the last match wins, and no match leaves null.
            for (StyleSelector styleSelector : styleSelectorList) {
                if (styleSelector.getId().equals(styleUrl.replace("#", ""))) {
                    style = (Style) styleSelector;
                }
            }
        }

        return style;
    }

    /**
     * Returns a raw list that mixes PolylineOptions and PolygonOptions in geometry order, all
     * sharing the placemark's one style. Other geometry kinds add nothing, and a MultiGeometry
     * nested inside a MultiGeometry is skipped.
     */
    public static List getPolyOptionsList(Placemark placemark, List<StyleSelector> styleSelectorList) {
        // Empty list passed down as the fallback point list; nothing here adds to it.
        ArrayList<LatLng> firstPoint = new ArrayList<>();
        List mList = new ArrayList();
        Style style = getStyleByStyleUrl(styleSelectorList, placemark.getStyleUrl());
        for (Geometry go : placemark.getGeometryList()) {
            if (go instanceof LineString) {
                LineString ls = (LineString)go;
                mList.add(buildPolylineOptions(ls, firstPoint, style));
            }
            else if (go instanceof Polygon) {
                mList.add(buildPolygonOptions((Polygon)go, firstPoint, style));
            }
            else if (go instanceof MultiGeometry) {
                MultiGeometry mg = (MultiGeometry)go;
                for (Geometry geometry : mg.getGeometryList()) {
                    if (geometry instanceof LineString) {
                        mList.add(buildPolylineOptions((LineString)geometry, firstPoint, style));
                    }
                    else if (geometry instanceof Polygon) {
                        mList.add(buildPolygonOptions((Polygon)geometry, firstPoint, style));
                    }
                }
            }
        }

        return mList;
    }

    private static PolylineOptions buildPolylineOptions(LineString ls, List<LatLng> firstPoint, Style style) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(buildLatLngList(ls, firstPoint));
        // Without a style the line keeps the default colour and width.
        if (style != null) {
            // Color.parseColor needs six or eight hex digits after the added '#', else it throws
            // IllegalArgumentException; the style must also carry a LineStyle.
            polylineOptions.color(Color.parseColor("#"+style.getLineStyle().getColor()));
            polylineOptions.width(style.getLineStyle().getWidth());
        }
        return polylineOptions;
    }

    private static PolygonOptions buildPolygonOptions(Polygon pg, List<LatLng> firstPoint, Style style) {
        PolygonOptions polygonOptions = new PolygonOptions();
        // At most one hole is added, from getInnerBoundaryIs; without one the polygon is solid.
        List<LatLng> outerLatLngs = buildLatLngList(pg.getOuterBoundaryIs().getLinearRing().getCoordinates());
        if (pg.getInnerBoundaryIs() != null) {
            List<LatLng> innerLatLngs = buildLatLngList(pg.getInnerBoundaryIs().getLinearRing().getCoordinates());
            polygonOptions.addHole(innerLatLngs);
        }

        polygonOptions.addAll(outerLatLngs);
        if (style != null) {
            // Fill is applied only when a PolyStyle exists and its fill value is non-null and
            // non-zero, and only a filled polygon is raised to z-index 2. A fill of 0 or no fill
            // value keeps the default fill colour and z-index.
            if (style.getPolyStyle() != null && style.getPolyStyle().getFill() != null && style.getPolyStyle().getFill() != 0) {
                polygonOptions.fillColor(Color.parseColor("#"+style.getPolyStyle().getColor()));
                polygonOptions.zIndex(2);
            }
            // Once a style is found the stroke always comes from its LineStyle, so a style needs a
            // LineStyle even for polygons.
            polygonOptions.strokeColor(Color.parseColor("#"+style.getLineStyle().getColor()));
            polygonOptions.strokeWidth(style.getLineStyle().getWidth());
        }
        else {
            // Unstyled polygons get a grey 4 px outline and z-index 2.
            polygonOptions.zIndex(2);
            polygonOptions.strokeColor(Color.GRAY);
            polygonOptions.strokeWidth(4);
        }

        return polygonOptions;
    }

    /**
     * Makes one options object for each LineString and one for each MultiGeometry child. A Polygon
     * child is drawn as its outer ring, and a child of any other kind still adds an empty options
     * object. A top-level Polygon is skipped, and no styling is applied.
     */
    public static List<PolylineOptions> getPolylineOptionsList(Placemark placemark) {
        ArrayList<LatLng> firstPoint = new ArrayList<>();
        List<PolylineOptions> polylineOptions = new ArrayList<>();

        for (Geometry go : placemark.getGeometryList()) {
            PolylineOptions po = new PolylineOptions();
            if (go instanceof LineString) {
                po.addAll(buildLatLngList((LineString)go, firstPoint));
                polylineOptions.add(po);
            }
            else if (go instanceof MultiGeometry) {
                for (Geometry geometry : ((MultiGeometry) go).getGeometryList()) {
                    po = new PolylineOptions();
                    po.addAll(buildLatLngList(geometry, firstPoint));
                    polylineOptions.add(po);
                }
            }
        }

        return polylineOptions;
    }

    public static List<PolygonOptions> getPolygonOptionsList(Placemark placemark) {
        List<PolygonOptions> polygonOptions = new ArrayList<>();

        for (Geometry go : placemark.getGeometryList()) {
            if (go instanceof Polygon) {
                Polygon polygon = (Polygon)go;
                PolygonOptions polygonOption = new PolygonOptions();
                // A top-level polygon keeps only its outer ring, because its inner boundary is not
                // turned into a hole, unlike polygons inside a MultiGeometry below.
                polygonOption.addAll(buildLatLngList(polygon.getOuterBoundaryIs().getLinearRing().getCoordinates()));
                polygonOptions.add(polygonOption);
            }
            else if (go instanceof MultiGeometry) {
                for (Geometry geometry : ((MultiGeometry) go).getGeometryList()) {
                    // Only polygons are taken; a LineString inside a MultiGeometry is passed over.
                    if (!(geometry instanceof Polygon)) continue;
                    Polygon polygon = (Polygon)geometry;
                    PolygonOptions polygonOption = new PolygonOptions();
                    List<LatLng> outerLatLngs = buildLatLngList(polygon.getOuterBoundaryIs().getLinearRing().getCoordinates());
                    if (polygon.getInnerBoundaryIs() != null) {
                        List<LatLng> innerLatLngs = buildLatLngList(polygon.getInnerBoundaryIs().getLinearRing().getCoordinates());
                        polygonOption.addHole(innerLatLngs);
                    }
                    polygonOption.addAll(outerLatLngs);
                    polygonOptions.add(polygonOption);
                }
            }
        }

        return polygonOptions;
    }

    /**
     * MultiGeometry is not supported; for it the given list is returned unchanged.
     */
    private static List<LatLng> buildLatLngList(Geometry geometry, List<LatLng> firstPoint) {
        // Starts from the caller's list, so any geometry that is neither a line nor a polygon
        // returns that list untouched, which here is the empty firstPoint list.
        List<LatLng> latLngList = firstPoint;
        if (geometry instanceof LineString) {
            latLngList = buildLatLngList(((LineString)geometry).getCoordinates());
        }
        else if (geometry instanceof Polygon) {
            latLngList = buildLatLngList(((Polygon)geometry).getOuterBoundaryIs().getLinearRing().getCoordinates());
        }
        else if (geometry instanceof MultiGeometry) {
            Log.e("IsraelFloods", " Not supported buildLatLngList " + geometry);
        }

        return latLngList;
    }

    private static List<LatLng> buildLatLngList(Coordinates coordinates) {
        List<LatLng> latLngArrayList = new ArrayList<>();
        // Each coordinate maps to one LatLng in the same order, so three coordinates give a
        // three-point list.
        for (Coordinate coordinate : coordinates.getList()) {
            latLngArrayList.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        }

        return latLngArrayList;
    }
}
