/*
 * Robolectric tests of the KML reader and the overlay layer. They parse two raw resources and an
 * inline KML string with Serializer, then check the parsed model, the GeometryUtils option
 * builders, and what OverlayLayer puts on a GoogleMap got from a MapView.
 * KmlReaderMax.isColorInverted is static state that a test or a build can turn on, and the @After
 * method turns it off, so inversion does not carry over between tests. The last test checks that
 * the listener build calls back on another thread.
 */
package daltara.lib.kmlreadermax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.model.Coordinate;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.MultiGeometry;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;
import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.lib.kmlreadermax.utils.GeometryUtils;
import daltara.max.appollution.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android framework, the raw resources and the main looper that the map
 * views need.
 */
@RunWith(RobolectricTestRunner.class)
public class KmlReaderTest {
    /** A lake with a hole in a folder, and a road whose MultiGeometry holds a line and a polygon. */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Test</name>"
            + "<Style id=\"lake\"><LineStyle><color>ff0000ff</color><width>2.5</width></LineStyle>"
            + "<PolyStyle><color>800000ff</color><fill>1</fill></PolyStyle></Style>"
            + "<Style id=\"road\"><LineStyle><color>ff00a5ff</color><width>4</width></LineStyle></Style>"
            + "<Folder><Placemark><styleUrl>#lake</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
            + "<coordinates>100.3,13.6 100.9,13.6 100.9,14.1 100.3,13.6</coordinates></LinearRing></outerBoundaryIs>"
            + "<innerBoundaryIs><LinearRing><coordinates>\n 100.5,13.8,0 100.6,13.8,0\n 100.6,13.9,0 100.5,13.8,0 \n"
            + "</coordinates></LinearRing></innerBoundaryIs></Polygon></Placemark></Folder>"
            + "<Placemark><styleUrl>#road</styleUrl><MultiGeometry>"
            + "<LineString><coordinates>100.4,13.7 100.8,14.0</coordinates></LineString>"
            + "<Polygon><outerBoundaryIs><LinearRing><coordinates>100.7,13.9 100.8,13.9 100.8,14.0 100.7,13.9"
            + "</coordinates></LinearRing></outerBoundaryIs></Polygon></MultiGeometry></Placemark></Document></kml>";

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetInversion() {
        // isColorInverted is static, so if it stayed on after one test it would change colour
        // parsing in later tests.
        KmlReaderMax.isColorInverted = false;
    }

    @Test
    public void shippedFilesAreRead() throws Exception {
        // The rain map's feature is a GroundOverlay; its box edges are compared as the strings the
        // reader keeps.
        LatLonBox box = ((GroundOverlay) read(R.raw.rain_map_kml).getFeature()).getLatLonBox();
        assertEquals(Arrays.asList("14.15", "13.55", "100.95", "100.25"),
                Arrays.asList(box.getNorth(), box.getSouth(), box.getEast(), box.getWest()));

        Document basins = (Document) read(R.raw.basins_extra_small).getFeature();
        // The second style selector of the basins document is the basin style.
        Style basin = (Style) basins.getStyleSelector().get(1);
        assertEquals("basin", basin.getId());
        assertEquals("ff404040", basin.getLineStyle().getColor());
        assertEquals(2f, basin.getLineStyle().getWidth(), 0);
        // Fill is an Integer, so 0 is compared boxed.
        assertEquals(Integer.valueOf(0), basin.getPolyStyle().getFill());
        Placemark river = (Placemark) basins.getFeatureList().get(0);
        assertEquals("#river", river.getStyleUrl());
        List<Coordinate> line = ((LineString) river.getGeometryList().get(0)).getCoordinates().getList();
        assertEquals(5, line.size());
        assertEquals(100.53, line.get(0).getLongitude(), 0);
        assertEquals(14.15, line.get(0).getLatitude(), 0);
        Folder folder = (Folder) basins.getFeatureList().get(1);
        assertEquals(2, folder.getFeatureList().size());

        // The helpers that the test map draws with: the river as a line, each basin as a polygon.
        assertEquals(5, GeometryUtils.getPolylineOptionsList(river).get(0).getPoints().size());
        List<PolygonOptions> west = GeometryUtils.getPolygonOptionsList((Placemark) folder.getFeatureList().get(0));
        // LatLng takes latitude first, the reverse of KML's longitude,latitude order, so the third
        // point reads (14.15, 100.60).
        assertEquals(new LatLng(14.15, 100.60), west.get(0).getPoints().get(2));
    }

    @Test
    public void madeFileKeepsNestingHolesAndColoursAsWritten() throws Exception {
        Document document = readMade();
        // Styles keep document order: the lake is index 0 and the road is index 1.
        Style lake = (Style) document.getStyleSelector().get(0);
        // With inversion off, colours are stored exactly as written in the KML.
        assertEquals("ff0000ff", lake.getLineStyle().getColor());
        assertEquals(2.5f, lake.getLineStyle().getWidth(), 0);
        assertEquals("800000ff", lake.getPolyStyle().getColor());
        assertEquals(Integer.valueOf(1), lake.getPolyStyle().getFill());

        Placemark lakePlacemark = (Placemark) ((Folder) document.getFeatureList().get(0)).getFeatureList().get(0);
        Polygon polygon = (Polygon) lakePlacemark.getGeometryList().get(0);
        // The ring's closing point repeats the first and is kept, so a triangle has four
        // coordinates.
        assertEquals(4, polygon.getOuterBoundaryIs().getLinearRing().getCoordinates().getList().size());
        // The hole's coordinates span several lines with extra whitespace and carry an altitude,
        // yet they still give four points, the third at latitude 13.9.
        List<Coordinate> hole = polygon.getInnerBoundaryIs().getLinearRing().getCoordinates().getList();
        assertEquals(4, hole.size());
        assertEquals(13.9, hole.get(2).getLatitude(), 0);

        // MultiGeometry keeps its children in file order: the line, then the polygon.
        MultiGeometry multi = (MultiGeometry) ((Placemark) document.getFeatureList().get(1)).getGeometryList().get(0);
        assertEquals(2, ((LineString) multi.getGeometryList().get(0)).getCoordinates().getList().size());
        assertTrue(multi.getGeometryList().get(1) instanceof Polygon);
    }

    @Test
    public void invertedColoursAreStoredAsArgb() throws Exception {
        // Set before reading, because colours are converted while they are parsed.
        KmlReaderMax.isColorInverted = true;
        Document document = readMade();
        Style lake = (Style) document.getStyleSelector().get(0);
        // KML colours are aabbggrr; inversion swaps the blue and red bytes, so ff0000ff is stored
        // as ffff0000 and 800000ff as 80ff0000.
        assertEquals("ffff0000", lake.getLineStyle().getColor());
        assertEquals("80ff0000", lake.getPolyStyle().getColor());
        // The road's ff00a5ff becomes ffffa500 the same way.
        assertEquals("ffffa500", ((Style) document.getStyleSelector().get(1)).getLineStyle().getColor());
    }

    @Test
    public void basinsLayerIsDrawnAndRemoved() {
        GoogleMap map = map();
        // The resource overload builds before it returns, so the layer can be added at once.
        OverlayLayer layer = new OverlayLayer(map).buildOverlayLayer(context, R.raw.basins_extra_small);
        layer.addLayerToMap();

        List<com.google.android.gms.maps.model.Polygon> polygons = map.getPolygons();
        // The folder's two basins become polygons; the river goes on the map as a polyline.
        assertEquals(2, polygons.size());
        assertEquals(new LatLng(13.55, 100.25), polygons.get(0).getPoints().get(0));
        assertEquals(new LatLng(13.55, 100.95), polygons.get(1).getPoints().get(1));
        for (com.google.android.gms.maps.model.Polygon polygon : polygons) {
            // With inversion off, the basin style's ff404040 reaches the map unchanged as the
            // stroke colour.
            assertEquals(0xff404040, polygon.getStrokeColor());
            // fill 0: the polygon is not filled
            assertEquals(Color.TRANSPARENT, polygon.getFillColor());
            assertTrue(polygon.getHoles().isEmpty());
        }
        // One river line; the layer draws its lines blue and 3 wide whatever their style.
        assertEquals(1, map.getPolylines().size());
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
        assertEquals(3f, map.getPolylines().get(0).getWidth(), 0);
        // hidden and shown again, the river stays on the map
        assertTrue(layer.hideStreamsData());
        assertTrue(layer.showStreamsData());
        assertEquals(1, map.getPolylines().size());

        // removeAdditionData clears the polygons but leaves the river line; removeStreamsData then
        // clears the lines.
        assertTrue(layer.removeAdditionData());
        assertTrue(map.getPolygons().isEmpty());
        assertEquals(1, map.getPolylines().size());
        assertTrue(layer.removeStreamsData());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void madeFileIsDrawnWithInvertedColoursAsTheMapDoes() throws Exception {
        GoogleMap map = map();
        // Passing true builds with inverted colours, as the map screen does.
        new OverlayLayer(map).buildOverlayLayer(stream(), true).addLayerToMap();

        List<com.google.android.gms.maps.model.Polygon> polygons = map.getPolygons();
        assertEquals(2, polygons.size());
        com.google.android.gms.maps.model.Polygon lake = polygons.get(0);
        // 0x80ff0000 is the lake's 800000ff fill inverted; the strokes from ff0000ff and from the
        // road's ff00a5ff become ffff0000 and ffffa500.
        assertEquals(0x80ff0000, lake.getFillColor());
        assertEquals(0xffff0000, lake.getStrokeColor());
        assertEquals(4, lake.getPoints().size());
        // The inner boundary becomes one hole, whose third point is (13.9, 100.6) once latitude is
        // put first.
        assertEquals(1, lake.getHoles().size());
        assertEquals(new LatLng(13.9, 100.6), lake.getHoles().get(0).get(2));
        // The second polygon comes from the road's MultiGeometry; the road style has no PolyStyle,
        // and its fill is transparent.
        assertEquals(0xffffa500, polygons.get(1).getStrokeColor());
        assertEquals(Color.TRANSPARENT, polygons.get(1).getFillColor());
        // The road's line is the only polyline; its MultiGeometry polygon is counted among the two
        // polygons.
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(new LatLng(13.7, 100.4), new LatLng(14.0, 100.8)),
                map.getPolylines().get(0).getPoints());

        // The widths and the filled polygon's raised zIndex, as the options carry them (the build
        // left the colours inverted).
        Document document = readMade();
        // Read after the inverted build, so this document's colours come out inverted even though
        // the test never sets the flag itself.
        Placemark lakePlacemark = (Placemark) ((Folder) document.getFeatureList().get(0)).getFeatureList().get(0);
        PolygonOptions lakeOptions = (PolygonOptions) GeometryUtils.getPolyOptionsList(
                lakePlacemark, document.getStyleSelector()).get(0);
        assertEquals(2.5f, lakeOptions.getStrokeWidth(), 0);
        assertEquals(2f, lakeOptions.getZIndex(), 0);
        List road = GeometryUtils.getPolyOptionsList((Placemark) document.getFeatureList().get(1), document.getStyleSelector());
        // The road's LineStyle width of 4 reaches both the polyline width and the polygon's
        // stroke, and its colour is the inverted ffffa500.
        assertEquals(4f, ((PolylineOptions) road.get(0)).getWidth(), 0);
        assertEquals(0xffffa500, ((PolylineOptions) road.get(0)).getColor());
        assertEquals(4f, ((PolygonOptions) road.get(1)).getStrokeWidth(), 0);
    }

    @Test
    public void nestedFoldersUnstyledLinesAndLinesInAPlacemarkDoNotEndTheBuild() throws Exception {
        // a folder holding a folder and then a lake; a road with no style
        GoogleMap map = map();
        // An empty folder comes first inside the outer folder; the lake after it and the unstyled
        // road line must still be drawn.
        new OverlayLayer(map).buildOverlayLayer(stream("<Document><Folder><Folder><name>empty</name></Folder>"
                + "<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>100.3,13.6 100.9,13.6 100.9,14.1 100.3,13.6"
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Folder>"
                + "<Placemark><LineString><coordinates>100.4,13.7 100.8,14.0</coordinates></LineString></Placemark>"
                + "</Document>")).addLayerToMap();
        assertEquals(1, map.getPolygons().size());
        assertEquals(1, map.getPolylines().size());

        // a lone placemark whose MultiGeometry holds a line and a polygon: the polygon is drawn
        GoogleMap lone = map();
        // The root feature here is a Placemark rather than a Document, so there is no style list
        // to look up.
        new OverlayLayer(lone).buildOverlayLayer(stream("<Placemark><MultiGeometry>"
                + "<LineString><coordinates>100.4,13.7 100.8,14.0</coordinates></LineString>"
                + "<Polygon><outerBoundaryIs><LinearRing><coordinates>100.7,13.9 100.8,13.9 100.8,14.0 100.7,13.9"
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></MultiGeometry></Placemark>")).addLayerToMap();
        assertEquals(1, lone.getPolygons().size());
    }

    @Test
    public void theListenerBuildReadsOffTheCallersThread() throws Exception {
        // A one-element array lets the lambda record the thread it ran on.
        Thread[] builtOn = new Thread[1];
        CountDownLatch built = new CountDownLatch(1);
        // The three-argument build reads in the background and calls the listener once the layer
        // is built.
        new OverlayLayer(map()).buildOverlayLayer(context, R.raw.basins_extra_small, overlayLayer -> {
            builtOn[0] = Thread.currentThread();
            built.countDown();
        });
        // Waits up to ten seconds; if await returns false, the test fails.
        assertTrue(built.await(10, TimeUnit.SECONDS));
        // The listener must have run on a thread other than the test's own.
        assertTrue(builtOn[0] != Thread.currentThread());
    }

    private static InputStream stream(String kmlBody) {
        // Wraps a body in the XML header and a kml root with the KML 2.2 namespace, as UTF-8
        // bytes.
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\">" + kmlBody + "</kml>").getBytes(StandardCharsets.UTF_8));
    }

    private Kml read(int rawId) throws Exception {
        // try-with-resources closes the raw resource stream after parsing.
        try (InputStream inputStream = context.getResources().openRawResource(rawId)) {
            return new Serializer().read(inputStream);
        }
    }

    private Document readMade() throws Exception {
        // Each call opens a fresh stream, so the same KML can be read more than once in a test.
        return (Document) new Serializer().read(stream()).getFeature();
    }

    private static InputStream stream() {
        return new ByteArrayInputStream(KML.getBytes(StandardCharsets.UTF_8));
    }

    /** The map as the app gets it: from a MapView, once the main looper has run. */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync calls back on the main looper; without idling it, map[0] would still be null
        // when it is returned.
        new MapView(context).getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
