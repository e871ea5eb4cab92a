/*
 * Turns a KML source into Google Maps overlays in two steps. First a buildOverlayLayer call parses
 * the stream and stores polyline and polygon options in polyOptionsList. Then addLayerToMap, on
 * the UI thread, adds those options to the map, empties the list and keeps the resulting Polyline
 * and Polygon objects. The show, hide and remove methods act only on those kept objects, so they
 * have nothing to work on before addLayerToMap has run. Building with an invert flag sets a static
 * colour setting in KmlReaderMax that later builds share.
 */
package daltara.lib.kmlreadermax.overlayLayers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.utils.GeometryUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Support one overlay layer object in KML file.
 * The overlay will be contain streams data and additional data.
 */
public class OverlayLayer {
    private GoogleMap googleMap;
    public String geometryType = "";
    /**
     * Raw list that mixes PolylineOptions and PolygonOptions; buildOverlayLayer appends to it and
     * addLayerToMap empties it, so options from two builds made before one add are drawn together.
     */
    private List polyOptionsList = new ArrayList();
    /**
     * Filled by addLayerToMap across calls; the remove methods take objects off the map but leave
     * them in these lists.
     */
    public List<Polyline> polylineList = new ArrayList<>();
    public List<Polygon> polygonList = new ArrayList<>();


    public OverlayLayer(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Add the polyline or polgon to google map.
     * WARNING!!! This function should be running on the UI Thread.
     */
    @UiThread
    public Boolean addLayerToMap() {
        // Any entry that is neither options type is skipped without notice.
        for (Object options : polyOptionsList) {
            if (options instanceof PolylineOptions) {
                PolylineOptions op = (PolylineOptions)options;
                Polyline po = this.googleMap.addPolyline(op);
                // These values replace whatever the KML style put into the options, so every line
                // is drawn blue and 3 px wide, while polygons keep their styled colours.
                po.setColor(Color.BLUE);
                po.setWidth(3);
                polylineList.add(po);
            }
            else if (options instanceof PolygonOptions) {
                PolygonOptions op = (PolygonOptions)options;
                Polygon pg = this.googleMap.addPolygon(op);
                polygonList.add(pg);
            }
        }
        // After clearing, a second call adds nothing until another build fills the list again.
        polyOptionsList.clear();
        return true;
    }

    /**
     * WARNING!!! This function should be running on the thread.
     */
    @WorkerThread
    public Boolean addLayerToMap(Activity activity) {
        // The work is only posted here, so true comes back before the overlays exist on the map.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addLayerToMap();
            }
        });
        return true;
    }

    /**
     * Returns true when polygonList has at least one entry and false when it is empty.
     */
    public Boolean removeAdditionData() {
        Boolean isAny = false;
        for (Polygon pg : polygonList) {
            pg.remove();
            isAny = true;
        }
        return isAny;
    }

    /**
     * Hidden lines stay on the map and in polylineList, so showStreamsData can bring them back.
     */
    public Boolean hideStreamsData() {
        Boolean isAny = false;
        for (Polyline po : polylineList) {
            po.setVisible(false);
            isAny = true;
        }
        return isAny;
    }

    public Boolean showStreamsData() {
        Boolean isAny = false;
        for (Polyline po : polylineList) {
            po.setVisible(true);
            isAny = true;
        }
        return isAny;
    }

    /**
     * Unlike hiding, this takes the lines off the map; the returned flag only tells whether
     * polylineList had any entries.
     */
    @UiThread
    public Boolean removeStreamsData() {
        Boolean isAny = false;
        for (Polyline po : polylineList) {
            po.remove();
            isAny = true;
        }
        return isAny;
    }

    public interface OverlayLayerBuildListener {
        void onOverlayLayerBuildListener(OverlayLayer overlayLayer);
    }

    /**
     * Parses on a new thread and calls the listener on that same background thread, so a listener
     * that touches the map must move to the UI thread, for example through
     * addLayerToMap(Activity).
     */
    public void buildOverlayLayer(final Context context, final int resIdOfKml,
                                    final OverlayLayerBuildListener overlayLayerBuildListener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                overlayLayerBuildListener.onOverlayLayerBuildListener(
                        buildOverlayLayer(context.getResources().openRawResource(resIdOfKml)));
            }
        };
        Thread th = new Thread(runnable);
        th.start();
    }

    /**
     * Parses on the calling thread; the stream overload closes the raw resource stream after a
     * successful read.
     */
    public OverlayLayer buildOverlayLayer(Context context, int resIdOfKml) {
        return buildOverlayLayer(context.getResources().openRawResource(resIdOfKml));
    }


    /**
     * Build Overlay layer/s from a KML input stream, setting whether colors are inverted.
     * You should call this function if you have no access to app resources, so you can create InputStream
     * by other Android components.
     * @param inputStream KML content
     * @param invert whether colors are inverted; null means false
     * @return OverlayLayer object
     */
    @WorkerThread
    public OverlayLayer buildOverlayLayer(InputStream inputStream, @Nullable Boolean invert) {
        // The flag is static, so it stays in force for later builds made through other overloads
        // until it is set again.
        KmlReaderMax.isColorInverted = invert == null ? false : invert;
        return buildOverlayLayer(inputStream);
    }
    /**
     * Build OverlayLayer object from a KML input stream
     * @param inputStream KML content
     * @return OverlayLayer object
     */
    @WorkerThread
    public OverlayLayer buildOverlayLayer(InputStream inputStream) {
        // Reads only the root feature and, under a Document, its placemarks and the placemarks of
        // its direct folders. On any exception the stack trace is printed and this layer is
        // returned with whatever options were added before the failure.
        Serializer serializer = new Serializer();

        try {
            Kml kml = serializer.read(inputStream);
            inputStream.close();
            Feature feature = kml.getFeature();

            // A Placemark at the root yields only its polygons, with no style applied; its lines
            // are not taken.
            if (feature instanceof Placemark) {
                Placemark placemark = (Placemark)feature;
                polyOptionsList.addAll(GeometryUtils.getPolygonOptionsList(placemark));
            }
            else if (feature instanceof Document) {
                Document dc = (Document) feature;
                for (Feature fc : dc.getFeatureList()) {
                    if (fc instanceof Placemark) {
                        // Styles come from the Document's style selectors, looked up by each
                        // placemark's styleUrl.
                        polyOptionsList.addAll(GeometryUtils.getPolyOptionsList(
                                (Placemark) fc,
                                feature.getStyleSelector()));
                    }
                    else if (fc instanceof Folder) {
                        Folder f = (Folder) fc;
                        // Only the folder's placemarks are drawn; a nested folder is passed over.
                        for (Feature fii : f.getFeatureList()) {
                            if (fii instanceof Placemark) polyOptionsList.addAll(GeometryUtils.getPolyOptionsList(
                                    (Placemark) fii,
                                    feature.getStyleSelector()));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns this same layer, so repeated builds add to one options list.
        return this;
    }


    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }
}
