/*
 * Displays stations on an embedded MapView and overlays area, basin and rain shapes read from
 * GeoJSON and KML. setUpMapIfNeeded requests the map, and onMapReady stores it in mMap together
 * with a ClusterManager; both must exist before any drawing method runs. Three buttons share one
 * listener that fills listMadads for the build flavor and draws shapes for that mode. loadRegions
 * fetches regions and then, for each region, its latest data and latest indexes, and each answer
 * calls drawRegion. drawRegion hands each station to drawStation, which chooses an index or a
 * monitor marker path using btnlastPressed, and getBitmapGraphicForStation renders the icon, which
 * goes either to the ClusterManager or straight onto mMap.
 */
package daltara.max.appollution.modules.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonGeometryCollection;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonLineString;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;

import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.utils.GeometryUtils;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.buelders.StationMarker;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

// test google map and KML

public class MapGoogleTestFragment extends MapBaseFragment implements
        OnMapReadyCallback,GoogleMap.OnMapLoadedCallback {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled in onCreate from the bundle written by the two-argument newInstance; both stay null
     * when the fragment comes from the no-argument factory.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Target of onButtonPressed; cleared in onDetach so a detached fragment does not call into its
     * former activity.
     */
    private OnFragmentInteractionListener mListener;


    /**
     * Sets no arguments bundle, so onCreate leaves both params null.
     */
    public static MapGoogleTestFragment newInstance() {
        MapGoogleTestFragment fragment = new MapGoogleTestFragment();
        return fragment;
    }
    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2 in the arguments bundle, which the
     * framework keeps across recreation, so onCreate can read them back.
     */
    public static MapGoogleTestFragment newInstance(String param1, String param2) {
        MapGoogleTestFragment fragment = new MapGoogleTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public MapGoogleTestFragment() {
    }
    @Override
    protected int getLayoutId() {
        // onCreateView inflates this layout and then looks up mapView, the marker checkbox, the
        // wind toggle, the progress views, the advisory layout and the three mode buttons in it,
        // so any replacement layout must hold all of those ids.
        return R.layout.fragment_map_google_meteo;
    }

    /**
     * The MapView only works if the fragment forwards its lifecycle to it, which this class does
     * by hand in onCreateView, onResume, onPause, onLowMemory and onDestroyView.
     */
    MapView mapView;
    /**
     * Null until onMapReady and null again after onDestroyView; every drawing method dereferences
     * it, so drawing must only run while a map is attached.
     */
    public GoogleMap mMap;


    KmlLayer areaKmlLayer;
    GeoJsonLayer areaLayer;
    KmlLayer streamsKmlLayer;

    protected Button btDailySummary;
    protected Button btMet;
    protected Button btForecast;

    public Marker mLastShownInfoWindowMarker;
    /**
     * Created in onMapReady together with mMap; index and flood markers are added to it as
     * clustered items, while ordinary monitor markers are added straight to mMap.
     */
    private ClusterManager<StationMarker> mClusterManager;

    /**
     * Replaced on every button click; drawIndexMonitorMarker searches it to turn a non-321 index
     * id into a label, so a click must come before index markers are drawn. For a flavor that
     * matches no case of a click's inner switch, the list is left empty.
     */
    protected List<Madad> listMadads;



    @Override
    public void hideInfoWindow() {
    }

    @Override
    public Boolean isInfoWindowShown() {
        // Always reports false; no info window state is tracked here.
        return false;
    }

    @Override
    public void setMapType(int type) {

    }

    @Override
    public void onAttach(Context activity) {
        LogUtil.i("");
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull="+savedInstanceState);
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Arguments exist only when the fragment was created through the two-argument newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LogUtil.i("savedInstanceState="+savedInstanceState);
        // Inflated without attaching; the framework adds the returned view to the container.
        View view = inflater.inflate(getLayoutId(), container, false);


        mapView = (MapView) view.findViewById(R.id.mapView);
        // Reads the map view's own state from a nested bundle under this key; on a fresh start
        // there is no saved state and null is passed on.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("MapViewSaveStateKey") : null;
        mapView.onCreate(mapViewSavedInstanceState);


        // Both widgets are fields of the base class; getWindDirection reads chbWind every time a
        // station is drawn.
        chbIsMrkerDism = (CheckBox)view.findViewById(R.id.chbIsMrkerDism);
        chbWind = (ToggleButton)view.findViewById(R.id.chbWind);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvProgressBar = (TextView)view.findViewById(R.id.tvProgressBar);
        // Progress starts at zero; loadRegions later sets the maximum to the region count and
        // advances it once per region.
        progressBar.setProgress(0);

        RelativeLayout advisoryLayout = (RelativeLayout)view.findViewById(R.id.advisoryLayout);
        // The advisory panel is hidden for the four flavors listed and shown for every other
        // flavor.
        switch(BuildConfig.FLAVOR){
            case "IsraelMeteo":
            case "UKAir":
            case "Wisconsin":
            case "Haifa":
                advisoryLayout.setVisibility(View.GONE);
                break;
            default:
                advisoryLayout.setVisibility(View.VISIBLE);
        }

        // One listener serves all three buttons and branches on the clicked view's id; each branch
        // first replaces listMadads with that mode's list for the flavor, then draws shapes for
        // the mode.
        View.OnClickListener listenerButton = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            int i = v.getId();
            switch (i) {
            case R.id.btMet:
                // Each Madad pairs a numeric id with a localized label, kept in the order they are
                // added.
                listMadads = new ArrayList<Madad>();
                switch(BuildConfig.FLAVOR){
                    case "IsraelMeteo":
                        listMadads.add(new Madad(15, getString(R.string.Temp)));
                        listMadads.add(new Madad(18, getString(R.string.RH)));
                        listMadads.add(new Madad(19, getString(R.string.Wind)));
                        listMadads.add(new Madad(38, getString(R.string.GSR_solar)));
                        listMadads.add(new Madad(37,getString(R.string.Rain)));
                        listMadads.add(new Madad(36, getString(R.string.BP_lahatc)));

                        listMadads.add(new Madad(53, getString(R.string.RAIN_ACCUMULATIVE_mectaber)));
                        listMadads.add(new Madad(58, getString(R.string.WS_GUST_UPPER_mashav)));

                        listMadads.add(new Madad(20, getString(R.string.WD)));

                        break;
                    case "IsraelFloods":
                        listMadads.add(new Madad(37, getString(R.string.Rain)));
                        listMadads.add(new Madad(61, getString(R.string.FLOW)));

                        break;
                }

                try {
                    // Removes every marker, shape and overlay from the map before the regions
                    // GeoJSON is drawn, so shapes from earlier clicks do not pile up.
                    mMap.clear();
                    LogUtil.e("GeoJsonLayer Received");
                    // Parses the bundled GeoJSON resource; an IOException while reading or a
                    // JSONException on malformed content is caught below and only printed, which
                    // leaves the just-cleared map empty.
                    GeoJsonLayer areaLayer = new GeoJsonLayer(mMap, R.raw.regions_geojson_small, getActivity());
                    LogUtil.e("GeoJsonLayer inputStream loaded");
                    areaLayer.addLayerToMap();
                    LogUtil.e("GeoJsonLayer addLayerToMap loaded");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e("GeoJsonLayer Stop");
                break;
            case R.id.btForecast:
                // Unlike the Met branch, this branch does not clear the map, so the overlay lands
                // on top of whatever is already shown.
                listMadads = new ArrayList<Madad>();
                switch(BuildConfig.FLAVOR){
                    case "IsraelMeteo":
                        listMadads.add(new Madad(15, getString(R.string.Temp)));
                        listMadads.add(new Madad(37, getString(R.string.Rain)));
                        listMadads.add(new Madad(51, getString(R.string.PENMAN_EVAPORATION_etadut)));

                        break;
                    case "IsraelFloods":


                        listMadads.add(new Madad(-9999, getString(R.string.RAIN_3H)));
                        listMadads.add(new Madad(62, getString(R.string.FLOW) + "GFS"));
                        listMadads.add(new Madad(69, getString(R.string.FLOW) + "EC"));

                        break;
                }


                // Requests KML file 53; the listener returns at once if the fragment has detached,
                // and otherwise posts its work to the UI thread, since mMap may only be touched
                // there.
                KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), 53,
                        new KmlFile.KmlFileReceivedListener() {
                            @Override
                            public void onKmlFileReceivedListener(final InputStream inputStream) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable()
                                {
                                    public void run(){


                                        try {

                                            KmlLayer layer = new KmlLayer(mMap, R.raw.rain_map_kml,
                                                    getActivity());

                                            Serializer serializer = new Serializer();
                                            // Parses the received stream into the kmlreadermax
                                            // model; the root feature is read as a GroundOverlay.
                                            Kml kml = serializer.read(inputStream);

                                            Feature feature = kml.getFeature();

                                            // If the root feature is not a GroundOverlay, this
                                            // cast throws ClassCastException, which the last catch
                                            // prints, and nothing is drawn.
                                            GroundOverlay placemark = (GroundOverlay) kml.getFeature();

                                        LatLonBox latlonbox= placemark.getLatLonBox();

                                            // The box edges arrive as strings, and parseDouble
                                            // throws on a malformed or null edge, which is also
                                            // caught below. For example, south "10.0", west
                                            // "20.0", north "11.0" and east "21.0" give bounds
                                            // from (10.0, 20.0) to (11.0, 21.0); LatLngBounds
                                            // rejects a south edge above the north edge.
                                            LatLng southwest = new LatLng(Double.parseDouble(latlonbox.getSouth()),Double.parseDouble(latlonbox.getWest()));
                                            LatLng northeast = new LatLng(Double.parseDouble(latlonbox.getNorth()),Double.parseDouble(latlonbox.getEast()));
                                            LatLngBounds latlngBounds = new LatLngBounds(southwest, northeast);


                                            // Add an overlay to the map covering the KML bounds.
                                            GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                                    .anchor(0, 1)
                                                    .positionFromBounds(latlngBounds);


                                            mMap.addGroundOverlay(groundOverlayOptions);

                                        } catch (XmlPullParserException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

    break;

            case R.id.btDailySummary:
                // Same list-building pattern for the daily-summary mode.
                listMadads = new ArrayList<Madad>();
                switch(BuildConfig.FLAVOR){
                    case "IsraelMeteo":
                        listMadads.add(new Madad(51, getString(R.string.PENMAN_EVAPORATION_etadut)));
                        listMadads.add(new Madad(63, getString(R.string.PENMAN_EVAPORATION_3DAY_etadut)));
                        listMadads.add(new Madad(64, getString(R.string.PENMAN_EVAPORATION_7DAY_etadut)));
                        break;
                    case "IsraelFloods":
                        listMadads.add(new Madad(62, getString(R.string.FLOW) + "GFS"));
                        listMadads.add(new Madad(69, getString(R.string.FLOW) + "EC"));
                        break;
                }

                // The first flavor gets no basin shapes; every other flavor requests KML file 62
                // and draws basins once the request answers.
                switch(BuildConfig.FLAVOR){
                    case "IsraelMeteo":
                        break;
                    default:
                        KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), 62,
new KmlFile.KmlFileReceivedListener() {
    @Override
    public void onKmlFileReceivedListener(final InputStream inputStream) {
                    // Parsing and option building run on the listener's thread; only the map
                    // additions are posted to the UI thread.
                    Serializer serializer = new Serializer();
                    try {
                        // basins shapes are read from the bundled raw resource
                        Feature feature = serializer.read(getActivity().getResources().openRawResource(R.raw.basins_extra_small)).getFeature();

                        // A single Placemark root turns into polygons only, each filled and
                        // stroked in green.
                        if (feature instanceof Placemark) {// Placemark draw all


                            Placemark placemark = (Placemark) feature;

                            // The options are fully collected before the post, so the Runnable
                            // only reads a final, already filled list.
                            final List<PolygonOptions> polygonOptions = new ArrayList<>();
                            polygonOptions.addAll(GeometryUtils.getPolygonOptionsList(placemark));
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {


                                    List<Polygon> polys = new ArrayList<>();
                                    for (PolygonOptions plo : polygonOptions) {

                                        Polygon poly = mMap.addPolygon(plo);
                                        poly.setFillColor(Color.GREEN);
                                        poly.setStrokeColor(Color.GREEN);
                                        polys.add(poly);
                                    }


                                }
                            });
                        } else if (feature instanceof Document) {// Document draw kml file elements separately

                            Document document = (Document) feature;

                            final List<PolylineOptions> lineOptions = new ArrayList<>();
                            final List<PolygonOptions> polygonOptions = new ArrayList<>();

                            Folder folder;

                            // Walks the Document one level deep: Placemarks become lines and
                            // Folders contribute polygons from their direct children; any other
                            // feature kind is skipped.
                            for (Feature item : document.getFeatureList()) {
                                if (item instanceof Placemark) {// lines added
                                    Placemark placemark = (Placemark) item;
                                    placemark.getGeometryList();
                                    lineOptions.addAll(GeometryUtils.getPolylineOptionsList((Placemark) item));


                                } else if (item instanceof Folder) {// polygons added
                                    folder = (Folder) item;
                                    for (Feature folderItem : folder.getFeatureList()) {
                                        // Every folder child is cast to Placemark; any other kind
                                        // throws ClassCastException before the UI post, so the
                                        // outer catch prints it and nothing from this file is
                                        // drawn.
                                        polygonOptions.addAll(GeometryUtils.getPolygonOptionsList((Placemark) folderItem));
                                    }

                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    // Lines are coloured blue; polygons below keep their default
                                    // fill and get a black stroke.
                                    for (PolylineOptions plo : lineOptions) {
                                        mMap.addPolyline(plo).setColor(Color.BLUE);
                                    }

                                    List<Polygon> polys = new ArrayList<>();
                                    for (PolygonOptions plo : polygonOptions) {

                                        Polygon poly = mMap.addPolygon(plo);
                                        poly.setStrokeColor(Color.BLACK);

                                        polys.add(poly);
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
                }

                break;

            default:
                break;
        }

        }
        };

        // All three buttons share the listener built above.
        btDailySummary = (Button)view.findViewById(R.id.btDailySummary);
        btDailySummary.setOnClickListener(listenerButton);
        btMet = (Button)view.findViewById(R.id.btMet);
        btMet.setOnClickListener(listenerButton);
        btForecast = (Button)view.findViewById(R.id.btForecast);
        btForecast.setOnClickListener(listenerButton);


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull="+savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // First attempt to obtain the map; onResume repeats the call, and setUpMapIfNeeded skips
        // the request once mMap is set.
        setUpMapIfNeeded();
    }

    @Override
public void onStart() {
    LogUtil.i("");
    super.onStart();
    // googleApiClient belongs to the base class and may be null; it is connected here and
    // disconnected in onStop, keeping the pair symmetric.
    if (googleApiClient!=null){
        googleApiClient.connect();
    }
    // Resets the mode to Met on every start, so drawStation and drawMonitorMarker always have a
    // button id to switch on.
    btnlastPressed = btMet;
}
    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();

        LogUtil.e("regionListGlobal=" + regionListGlobal);
        // Resumes the MapView to match the mapView.onPause call in onPause.
        mapView.onResume();
        setUpMapIfNeeded();

        if (locationManager!=null) {
        }

    }




    @Override
    public void onPause() {
        LogUtil.i("");

        // Preferences are saved through the base class before the map view pauses.
        savePrefs();


        mapView.onPause();
        super.onPause();
    }
    @Override
    public void onStop(){

        LogUtil.i("");
        // The base class's location updates stop before the API client disconnects.
        super.stopLocationUpdates();


        if (googleApiClient !=null){
            googleApiClient.disconnect();
        }
        super.onStop();
    }
    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onDestroyView(){
        LogUtil.i("");
        super.onDestroyView();
        // The retained fragment outlives its view: the MapView and its map go with it, and the
        // next view asks for its own.
        mapView.onDestroy();
        mMap = null;
    }
    @Override
    public void onDestroy(){
        LogUtil.i("");

        super.onDestroy();


    }
    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        // Forwarded so the MapView can respond when the system is low on memory.
        mapView.onLowMemory();
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for passing an interaction in this fragment to the
     * containing activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogUtil.e("onMapReady");
        // Stores the map and creates a ClusterManager bound to it; because each new view brings a
        // new map, the manager is rebuilt every time this runs.
        mMap = googleMap;
        mClusterManager = new ClusterManager<>(getActivity(), mMap);
        // onMapLoaded only logs.
        mMap.setOnMapLoadedCallback(this);
    }
    @Override
    public void onMapLoaded(){
        LogUtil.e("onMapLoaded");

    }
    private void setUpMapIfNeeded() {
        // Initializes the Maps API so BitmapDescriptorFactory can be used for marker icons even
        // before the map is ready.
        MapsInitializer.initialize(getActivity());

        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null)
            mapView.getMapAsync(this);

    }


    /**
     * Draws the legend for the id and then every region in regionListGlobal, which must already be
     * set; loadRegions sets it when regions arrive.
     */
    protected void drawStationsFromGlobalRegions(Integer monPollId) {
        drawLegendByPollId(monPollId);
        for (Region region : regionListGlobal) {
            drawRegion(monPollId, region);
        }

    }
    protected void drawRegion(Integer monPollId, Region region) {
        boolean ViewClusters;
        // Clustering is chosen by whether the id's decimal text contains "321": 321 and 1321 both
        // match, 32 does not. Both branches draw every station, but only the matching branch asks
        // the ClusterManager to re-cluster its items.
        ViewClusters = monPollId.toString().contains(String.valueOf(321));
        if (ViewClusters) {
            for (Station station : region.getStationsList()) {
                drawStation(monPollId, station);
            }
            mClusterManager.cluster();
        }
        else {
            for (Station station : region.getStationsList()) {
                drawStation(monPollId, station);
            }

        }
    }

    protected void drawStation(Integer monPollId, Station station) {
        // Index ids take the index path; any other id is drawn from the station's monitor for that
        // id, after a per-mode filter.
        Boolean isIndex = PollutantUtils.isIndexPollutant(monPollId);
        // Inactive stations are never drawn.
        if(!station.getActive())
            return;
        if (isIndex) {
            drawIndexMonitorMarker(station, station.getIndexLatest(), monPollId, isIndex);
        } else {

            // The last pressed button selects the mode: daily summary copies the location from the
            // matching base station, Met skips stations whose names contain "24" or the
            // evaporation label, and forecast draws the station unchanged.
            switch (btnlastPressed.getId()) {
                case R.id.btDailySummary:
                    Station stationLocationUpdated = addStationLocation(station);
                    if (stationLocationUpdated != null) {
                        station.setLocation(stationLocationUpdated.getLocation());
                    }
                    break;
                case R.id.btForecast:
                    String realStationName = station.getName().replace(" 24", "").replace("-24", "");
                    break;
                case R.id.btMet:
                    if (station.getName().contains("24") || station.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut)))
                        return;
            }
            // The monitor may be null; drawMonitorMarker returns early in that case.
            Monitor monitor = station.getMonitorByPollutantId(monPollId);

            drawMonitorMarker(station, monitor, isIndex);
        }

    }
    @Nullable
    protected Station addStationLocation(Station station) {

        // Searches every region for a station whose name, ignoring case, equals this station's
        // name with " 24" and "-24" removed; for example "North 24" and "North-24" both match
        // "north". The first hit wins: its location is copied onto the given station and that same
        // station is returned. Null means no match, and the location is left unchanged.
        for (Region region : regionListGlobal) {
            for (Station st : region.getStationsList()) {

                String realStationName = station.getName().replace(" 24", "").replace("-24", "");
                if (st.getName().equalsIgnoreCase(realStationName)) {
                    station.setLocation(st.getLocation());
                    return station;
                }
            }
        }
        return null;
    }
    /**
     * Builds one clustered marker from a station's latest index entry.
     */
    protected void drawIndexMonitorMarker(Station station, IndexDateEntry stationLatestIndex, Integer monPollId, Boolean isIndex) {

        // Each guard returns without a marker: no latest entry, no worst index, a worst index of
        // -9999, or no index for this id on the station.
        if (stationLatestIndex == null)
            return;
        IndexValue worstIndex = stationLatestIndex.getWorstIndex();
        if (worstIndex == null)
            return;
        if (worstIndex.getIndexValue()==(-9999))
            return;
        if (station.getIndexByPollutantId(monPollId)==null)
            return;
        // -1 means no colour has been chosen yet; a marker is added only once a colour is set
        // below.
        int color = -1;
        Long windDirection;
        windDirection = getWindDirection(station);


        // The entry counts as stale when its date falls outside the default hour range of
        // DateUtils; the marker then shows the grey placeholder.
        boolean isOld = !DateUtils.isInRangeByHour(stationLatestIndex.getDate());
        IndexValue indexValueReturned = new IndexValue();

        // For any id other than 321, the label for the id is looked up in listMadads. The first
        // index whose pollutant id equals the id derived from monPollId, or whose name starts with
        // that label, and whose value is not -9999, supplies the colour. If no label is found it
        // stays empty, startsWith("") holds for every index, and the first index with a value is
        // taken. For 321, the worst index is used directly.
        if (monPollId != 321) {
            String monitorName = "";
            for (int i = 0; i < listMadads.size(); i++) {

                if (listMadads.get(i).getMadadId().equals(monPollId)) {
                    monitorName = listMadads.get(i).getMadadName();
                    break;
                }
            }

            Integer pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(monPollId);

            for (IndexValue pollIndex : stationLatestIndex.getIndexes()) {
                if (pollIndex.getPollutantId().equals(pollutantId)||pollIndex.getPollutantName().startsWith(monitorName)) {
                    if (pollIndex.getIndexValue()!=-9999) {
                        color = Color.parseColor(pollIndex.getColor());
                        indexValueReturned = pollIndex;
                        break;
                    }
                }
            }
        } else {
            color = Color.parseColor(worstIndex.getColor());
            indexValueReturned = worstIndex;
        }

        if (color!=-1) {
            // The marker's text and value come from getIndexValue("Bangkok"), while this check
            // uses the no-argument getIndexValue.
            if (indexValueReturned.getIndexValue()!=-9999)
            mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                    getBitmapGraphicForStation(isOld, isIndex, (double)indexValueReturned.getIndexValue("Bangkok"), color, windDirection),
                    indexValueReturned.getIndexValue("Bangkok"),
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));

        }
    }
    /**
     * Draws one station's monitor value; flood ids are handed on, and the rest are filtered by age
     * and drawn as plain map markers.
     */
    protected void drawMonitorMarker(Station station, final Monitor monitor, Boolean isIndex) {

        if (monitor == null || !monitor.isActive())
            return;
        if (monitor.getMonitorLatestValue() == null || !monitor.getMonitorLatestValue().isValid())
            return;

        // Ids 61, 62 and 69 go to drawFloodsMonitorMarker, which clusters its markers; every other
        // id becomes a plain map marker below.
        if (monitor.getPollutantId().equals(69) || monitor.getPollutantId().equals(62) || monitor.getPollutantId().equals(61)) {
            drawFloodsMonitorMarker(station, monitor, isIndex);
        } else {
            int color;
            Long windDirection;
            final MonitorValue monitorLatestValue = monitor.getMonitorLatestValue();

            // 400 is the no-direction value that getBitmapGraphicForStation checks; it stays for
            // the stale placeholders, and the real direction is read only for fresh values.
            windDirection = (long) 400;

            // Daily-summary values, and evaporation (51) in forecast mode, count as stale only
            // after 25 hours. A stale value that is not -9999 gets a grey "--" item in the
            // ClusterManager; a stale -9999 only logs. Both return.
            if (btnlastPressed.getId() == R.id.btDailySummary || (
                    (btnlastPressed.getId() == R.id.btForecast) && monitor.getPollutantId() == 51)) {// PENMAN_EVAPORATION_etadut
                if (!DateUtils.isInRangeByHour(monitorLatestValue.getDate(), 25)) {

                    if (monitorLatestValue.getValue()!=-9999) {
                        LogUtil.e("Old [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
                        mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                                getBitmapGraphicForStation(true, isIndex, -9999.0, Color.GRAY, windDirection), (float) -9999,
                                new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
                    }
                    else {
                        LogUtil.e("Old InvalidValue [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
                    }
                    return;
                }
            } else {
                // Every other case uses the default DateUtils range. Here a stale valid value gets
                // a grey "--" marker added straight to mMap instead of to the ClusterManager.
                if (!DateUtils.isInRangeByHour(monitorLatestValue.getDate())) {

                    if (monitorLatestValue.getValue()!=-9999) {
                        LogUtil.e("Old Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
                        MarkerOptions viewOptions = new MarkerOptions();
                        viewOptions.title(station.getName());

                        viewOptions.icon(BitmapDescriptorFactory.fromBitmap(getBitmapGraphicForStation(true, isIndex, -9999.0, Color.GRAY, windDirection)));
                        viewOptions.position(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                        mMap.addMarker(viewOptions);
                    }
                    else {
                        LogUtil.e("Old InvalidValue Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
                    }
                    return;
                }
            }

            windDirection = getWindDirection(station);

            switch (monitor.getPollutantId()) {
                default:
                    final int pollutantIdMon = monitor.getPollutantId();
                    // The switch has only a default, so every id is coloured by Pickers from the
                    // latest value and the pollutant id.
                    color = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorLatestValue.getValue(), monitor.getPollutantId()));
            }


            if (color!=-1)
                if (monitorLatestValue.getValue()!=-9999) {

                    // The flag isMonitorValueAsFloat decides how the value is read;
                    // getBitmapGraphicForStation later chooses whole or decimal text for it.
                    final Double val = monitorLatestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
                    MarkerOptions viewOptions = new MarkerOptions();
                    viewOptions.title(station.getName());

                    viewOptions.icon(BitmapDescriptorFactory.fromBitmap(getBitmapGraphicForStation(false, isIndex, val, color, windDirection)));
                    viewOptions.position(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                    mMap.addMarker(viewOptions);

            }
        }

    }
    /**
     * Draws one flow-type value as a clustered marker and also feeds the value into the region
     * map.
     */
    protected void drawFloodsMonitorMarker(Station station, Monitor monitor, Boolean isIndex) {


        if (monitor == null || !monitor.isActive())
            return;
        if (monitor.getMonitorLatestValue() == null || !monitor.getMonitorLatestValue().isValid())
            return;

        final MonitorValue monitorLatestValue = monitor.getMonitorLatestValue();

        int color;
        // isOld is set only for a stale value that is not -9999; a stale -9999 is logged and then
        // dropped by the -9999 check before the marker is built.
        boolean isOld = false;

        if (!DateUtils.isInRangeByHour(monitorLatestValue.getDate())) {
            if (monitorLatestValue.getValue() != -9999) {
                LogUtil.e("Old Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
                isOld = true;
            } else {
                isOld = false;
                LogUtil.e("Old InvalidValue Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());

            }

        }
        // For ids 61, 62 and 69 the colour is taken from the station's monitor 65 value, with the
        // flow id choosing the scale, so the station must hold monitor 65 with a latest value; any
        // other id uses its own value.
        final int pollutantIdMon = monitor.getPollutantId();
        switch (pollutantIdMon) {
            case 61:
            case 62:
                // flow monitors are colored by the gauge level monitor (65)
                color = Color.parseColor(Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(65).getMonitorLatestValue().getValue(), monitor.getPollutantId()));

                break;
            case 69:
                color = Color.parseColor(Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(65).getMonitorLatestValue().getValue(), monitor.getPollutantId()));

                break;
            default:
                color = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorLatestValue.getValue(), monitor.getPollutantId()));
        }

        if (color!=-1)
        if (monitorLatestValue.getValue()!=-9999) {
            final Double val = monitorLatestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());


            // Flood markers never show an arrow (400L) and are clustered; the float value is
            // stored with the marker item.
            mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                    getBitmapGraphicForStation(isOld, isIndex, (double) val, color, 400L), val.floatValue(),
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));

            // Each drawn flood value is also passed, together with its region id and staleness, to
            // buildRegionValueMap.
            buildRegionValueMap(station.getRegionId(), isOld, isIndex, monitorLatestValue.getValue());


        }
    }
    /**
     * Chooses the marker bitmap from staleness, index mode, the IndexAs preference and wind
     * direction.
     */
    @Nullable
    protected Bitmap getBitmapGraphicForStation(boolean isOld, boolean isIndex, Double val, int color, Long windDirection) {

        if (getActivity() == null) LogUtil.e("activity==null");

        // Stale, missing and -9999 values all draw the same 30x30 grey "--" circle, whatever
        // colour was passed.
        if (isOld || val == null || val.equals(-9999.0)) {
            return HelperMyViews.drawCircleText(getActivity(), 30, 30,
                    "--", Color.GRAY);

        } else {

            // Index ids draw a smiley image when the IndexAs preference is 1 (the default is 2).
            // Otherwise any direction other than 400 draws a 45x45 arrow bitmap given that
            // direction, and 400 draws a 30x30 circle.
            if (isIndex && (prefs.getInt("IndexAs", 2) == 1)) {
                return BitmapFactory.decodeResource(getResources(), Pickers.smileByValue(val));
            } else if (windDirection != 400) {// 400 means no wind direction

                // Values that Validations.isInteger accepts are printed through intValue, so 12.0
                // shows as "12"; others use Double's default text, for example "12.5".
                if (Validations.isInteger(val)) {
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, +val.intValue() + "", color, windDirection);
                } else {
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, +val + "", color, windDirection);
                }
            } else {
                if (Validations.isInteger(val)) {
                    return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + val.intValue(), color);
                } else {
                        return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + val, color);
                }
            }
        }

    }
    protected long getWindDirection(Station station) {
        // Works only while the wind toggle is on. The first monitor with id 20 that is active and
        // has a valid latest value supplies the direction, rounded to a whole number (247.6 gives
        // 248). An inactive or invalid id-20 monitor is passed over and the search continues; with
        // none found, or with the toggle off, 400 is returned.
        if (chbWind.isChecked())
            for (Monitor mon : station.getMonitors())
                if (mon.getPollutantId() == 20) {// wind direction
                    if (mon.isActive()) {
                        if (mon.getMonitorLatestValue() != null && mon.getMonitorLatestValue().isValid()) {
                            return Math.round(mon.getMonitorLatestValue().getValue());
                        }
                    }
                }

        return 400;
    }
    public void areaQuery() {
        // A new task is created on each call, because an AsyncTask instance can be executed only
        // once.
        AsyncQueryTask queryTask = new AsyncQueryTask();
        queryTask.execute();
    }
    /**
     * Shows a blocking progress dialog, builds a GeoJsonLayer in the background, adds it on the UI
     * thread, and then always calls loadRegions.
     */
    private class AsyncQueryTask extends AsyncTask<String, Void, GeoJsonLayer> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query area task is executing");

            // Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        @Override
        protected GeoJsonLayer doInBackground(String... strings) {
            return null;
        }
        @Override
        protected void onPostExecute(GeoJsonLayer result) {
            String msg = "";

            // A non-null layer is added to the map and its features are counted for the log; 12
            // features log "12 regions ".
            if (result != null) {

                result.addLayerToMap();
                int featureCount=0;
                for (GeoJsonFeature feature : result.getFeatures()) {

                    featureCount++;
                }
                msg = String.valueOf(featureCount) + " regions ";
            } else {

                msg += "no areaRegions received";
            }

            progressDialog.dismiss();
            LogUtil.e(msg);

            // Regions load whether or not a layer was returned.
            loadRegions();


        }
        /**
         * Draws areaLayer's features by hand instead of through addLayerToMap, so areaLayer must
         * be set before this is called. Polygons get an opaque red ARGB stroke of width 6, line
         * strings an opaque green line of width 3, and any other geometry type is skipped.
         */
        private void addShapesDirectly() {

            for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                String geometryType = ((GeoJsonGeometryCollection) feature
                        .getGeometry()).getType();
                switch (geometryType) {
                    case "Polygon":
                        PolygonOptions polygon = new PolygonOptions();
                        Iterable<String> propertyCollection = feature
                                .getPropertyKeys();

                        GeoJsonPolygon polygonFromJson = (GeoJsonPolygon) feature
                                .getGeometry();
                        List<? extends List<LatLng>> coordinates = polygonFromJson
                                .getCoordinates();
                        polygon.strokeColor(0xffff0000);
                        polygon.strokeWidth(6);
                        // only the outer boundary is drawn
                        polygon.addAll(coordinates.get(0));
                        mMap.addPolygon(polygon);
                        break;
                    case "LineString":
                        PolylineOptions polyline = new PolylineOptions();
                        Iterable<String> polylineDataPropertiesKeys = feature
                                .getPropertyKeys();
                        GeoJsonLineString polylineFromJson = (GeoJsonLineString) feature
                                .getGeometry();
                        List<LatLng> polyCoordinates = polylineFromJson
                                .getCoordinates();

                        polyline.color(0xff00ff00);
                        polyline.width(3);
                        polyline.addAll(polyCoordinates);

                        mMap.addPolyline(polyline);

                        break;
                    default:
                        break;

                }
            }
        }
    }
    /**
     * Makes Met the active mode, draws the legend for monPollIdDraw, then fetches regions. When
     * they arrive, it stores them, empties the station-location table, and for each region sends a
     * latest-data request and a latest-index request, each of which redraws the region on the UI
     * thread. Station locations are written to the table as the loop goes.
     */
    public void loadRegions() {
        LogUtil.e("started");
        switch (BuildConfig.FLAVOR){
            case "IsraelFloods":
                // The Met label names rain for the floods flavor and temperature for all others.
                btMet.setText(getResources().getString(R.string.meteorologia)+ "\n[" + getResources().getString(R.string.Rain) + "]");

                break;
            default:
                btMet.setText(getResources().getString(R.string.meteorologia)+ "\n["+ getResources().getString(R.string.Temp)+"]");

        }

        btMet.setTextColor(getResources().getColor(R.color.backgroundMezMet));
        btMet.setBackgroundColor(Color.WHITE);
        btnlastPressed = btMet;

        drawLegendByPollId(monPollIdDraw);


        // The counter restarts at zero before the requests go out; each latest-data answer adds
        // one.
        progressStatus = 0;
        LogUtil.e("Region.getRegions start request");

        Region.getRegions(new Region.RegionsReceivedListener() {
            @Override
            public void onRegionsReceivedListener(final List<Region> regionList) {
                // A late answer after the fragment has detached, or a null list, is dropped
                // without touching any state.
                if (getActivity() == null) return;
                if (regionList == null) return;

                regionListGlobal = regionList;

                    LogUtil.e("received regionList.size" + regionList.size());
                    StationLocationDbAdapter mDbHelper = new StationLocationDbAdapter(getActivity());

                    mDbHelper.open();
                    // The table is emptied before the loop below refills it, so it holds only the
                    // stations from this response.
                    mDbHelper.deleteAllStationLocations();
                    mDbHelper.close();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setMax(regionListGlobal.size());
                            tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions) + "");
                        }
                    });
                    LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                    for (final Region region : regionList) {

                        // Both per-region requests look back the number of hours given by the
                        // HoursBackLatestData_IndexStation integer resource.
                        region.data.getLatestDataAllByRegionId(region, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionDataLatestReceivedListener() {
                            @Override
                            public void onRegionDataLatestReceivedListener(final Region regionReceived) {

                                // The count is taken before the attach check, so it advances even
                                // for answers that arrive after detach.
                                progressStatusIncrement();
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                        progressBar.setProgress(progressStatusValue());
                                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions) + "");

                                        // The bar and its label hide once the count reaches the
                                        // number of regions; with 7 regions, the seventh answer
                                        // hides them.
                                        if (regionListGlobal.size() == progressStatusValue()) {
                                            progressBar.setVisibility(View.GONE);
                                            tvProgressBar.setVisibility(View.GONE);
                                        }

                                        // Draws using the region object returned by the data
                                        // request.
                                        drawRegion(monPollIdDraw, regionReceived);

                                    }
                                });
                            }
                        });
                        region.index.getLatestIndexAllByRegionId(region, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionIndexLatestReceivedListener() {
                            @Override
                            public void onRegionIndexLatestReceivedListener(final Region regionReceived) {
                                // A null index answer or a detached fragment skips the redraw.
                                if (getActivity()==null || regionReceived==null) return;

                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (getActivity()==null) return;

                                    }
                                });
                                if (regionReceived != null) {
                                    LogUtil.e("" + region.getRegionId());
                                    regionReceived.getRegionId();
                                    // Redraws with the region from the loop, captured as
                                    // regionOld, rather than the object the index request
                                    // returned.
                                    final Region regionOld = region;
                                    region.getRegionId();
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {

                                            drawRegion(monPollIdDraw, regionOld);
                                        }
                                    });

                                }
                            }
                        });


                        // Stores each station's id, name, position and region, opening and closing
                        // the helper around every insert. This runs on the callback's thread right
                        // after both requests are sent, without waiting for their answers.
                        for (Station station : region.getStationsList()) {
                            mDbHelper.open();
                            mDbHelper.createStationLocation(station.getStationId(), station.getName(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), station.getRegionId());

                            mDbHelper.close();
                        }


                    }

            }
        });


    }




    /**
     * Holds a KmlLayer given at construction and shows a blocking dialog. On the UI thread it adds
     * the layer returned by doInBackground to the map when that layer is non-null, printing any
     * IOException or XmlPullParserException.
     */
    protected class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {

        ProgressDialog progressDialog;
        KmlLayer kmlLayerToBuild;
        public AsyncKmlLayerTask(KmlLayer kmlLayerToBuild) {
            this.kmlLayerToBuild = kmlLayerToBuild;
        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query KML task is executing");

            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        /**
         * Follows the first container, its first nested container and that container's first
         * placemark, whose geometry must be a KmlPolygon, and collects the polygon's outer
         * boundary into a bounds builder. An empty level throws NoSuchElementException, and a
         * non-polygon geometry throws ClassCastException.
         */
        private void moveCameraToKml(KmlLayer kmlLayer) {

            //Retrieve the first container in the KML layer
            KmlContainer container = kmlLayer.getContainers().iterator().next();
//Retrieve a nested container within the first container
            container = container.getContainers().iterator().next();
//Retrieve the first placemark in the nested container
            KmlPlacemark placemark = container.getPlacemarks().iterator().next();
//Retrieve a polygon object in a placemark
            KmlPolygon polygon = (KmlPolygon) placemark.getGeometry();
            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
//Include the outer boundary co-ordinates of the polygon
            for (LatLng latLng : polygon.getOuterBoundaryCoordinates()) {
                latLngBounds.include(latLng);
            }
        }

        @Override
        protected KmlLayer doInBackground(Integer... params) {
            return null;
        }
        @Override
        protected void onPostExecute(KmlLayer kmlLayer) {
            super.onPostExecute(kmlLayer);

            // The dialog is dismissed before the layer is added, so it closes even when adding
            // fails.
            progressDialog.dismiss();

            if (kmlLayer != null) {

                try {
                    kmlLayer.addLayerToMap();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
