/*
 * Shows monitoring stations on a Google map as clustered markers whose icons encode each station's
 * latest monitor or index value for one pollutant, and lets the user switch that pollutant through
 * three mode buttons and their popup menus. The lifecycle methods wire the views and the advisory
 * ticker, onMapReady configures the cluster manager, renderer and camera, and onMapLoaded starts
 * the area task whose completion runs loadRegions to fetch regions and per-station data. Picking a
 * menu item stores its id in monPollIdDraw, clears the map and redraws from regionListGlobal.
 * PopupAdapter builds the info windows and adds forecast charts when asynchronous callbacks
 * return.
 */
package daltara.max.appollution.modules.map;

import android.animation.Animator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;
import com.google.maps.android.ui.IconGenerator;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.ModelRunTime;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.buelders.StationMarker;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.DataManager;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own listener for cluster, map, location-source and Play-services events, so every
 * handler below shares the fields declared here. mMap and mClusterManager stay null until
 * onMapReady runs, and the handlers that use them assume the map is already set up. Several fields
 * used here, such as regionListGlobal, monPollIdDraw, btnlastPressed and prefs, are not declared
 * in this class and come from MapBaseFragment.
 */
public class MapGoogleMeteoFragment extends MapBaseFragment implements
        ClusterManager.OnClusterClickListener<StationMarker>,
        ClusterManager.OnClusterInfoWindowClickListener<StationMarker>,
        ClusterManager.OnClusterItemClickListener<StationMarker>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource {

    /**
     * Menu entries of the mode whose button was clicked last. Each button click replaces the list
     * with the matching AppConfig menu. drawIndexMonitorMarker reads it to find a madad name, and
     * PopupAdapter reads it to decide which monitor rows the info window lists.
     */
    protected List<Madad> listMadads;
    /**
     * A new popup is built on every mode-button click in listPopWinByBtn. PopupAdapter also
     * dismisses it right after a programmatic performClick, so it must exist once any button has
     * been clicked.
     */
    protected ListPopupWindow listPopupWindow;
    /**
     * Adapter of the popup that is currently open. The item-click handler reads the selected
     * madad's id and name back from it by position.
     */
    protected AdapterMadad adapterMadad;
    protected Button btDailySummary;
    protected Button btForecast;
    /**
     * Drawable loaded when a popup opens and set as the background of all three mode buttons after
     * a menu item is chosen. This returns every button to the unselected look before the chosen
     * one is highlighted again.
     */
    Drawable btBackground;
    protected Button btMet;
    protected PopupAdapter popupAdapter;
    MapView mapView;
    /**
     * Bundle key under which the MapView's own saved state is nested inside the fragment's state.
     * onSaveInstanceState writes it and onCreateView reads it back.
     */
    static final String MapViewSaveStateKey = "MapViewSaveStateKey";
    /**
     * Area overlay. It is assigned only when the area task delivers a non-null layer.
     */
    OverlayLayer areasLayer;
    /**
     * Overlay built from a downloaded KML file for pollutant ids 901 and 902. Its extra data is
     * removed whenever a raster overlay or another menu selection replaces it.
     */
    OverlayLayer steamsLayer;
    /**
     * Raster image overlay added for pollutant ids 910 and 911. It is removed before the KML
     * overlay is shown and on later selections.
     */
    GroundOverlay groundOverlayLayer;
    RelativeLayout advisoryLayout;
    /**
     * Localised title of the mode button that opened the current popup. It becomes the first line
     * of that button's text after a selection.
     */
    String strTitlePressed;
    protected StationMarkerRenderer stationMarkerRenderer;
    /**
     * Opacity percentage for the region layer. updateLayersVisibility sets it to 40 above zoom 10
     * and to 50 at zoom 10 or below.
     */
    int alphaOfRegionLayerInPercent = 50;
    /**
     * Cleared when the area task finishes.
     */
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;
    public GoogleMap mMap;
    /**
     * Set when onCameraIdle sees a new zoom level.
     */
    private boolean isZooming = false;
    /**
     * Last zoom level reported by the camera, or -1 before the first idle event.
     * shouldRenderAsCluster treats -1 like any zoom at or below 9. savePrefs stores it when there
     * is no map yet.
     */
    private float zoomLevelCurr = -1;
    /**
     * Holds every StationMarker drawn on the map. Drawing code adds items and calls cluster(), and
     * a redraw starts with clearItems so that old values do not stay behind.
     */
    private ClusterManager<StationMarker> mClusterManager;
    GeoJsonLayer streamsLayer;
    /**
     * When set, the Map menu item fits the camera to this layer's bounding box. Otherwise it uses
     * the bounds from the string resources.
     */
    GeoJsonLayer areaLayer;
    /**
     * Marker whose info window was opened last. Item clicks, onMarkerClick and getInfoWindow all
     * update it. Back handling, favourites, hideInfoWindow and the popup selection handler read it
     * to close or identify the open window.
     */
    public Marker mLastShownInfoWindowMarker;
    protected Marker lastShownMarker;
    private OnFragmentInteractionListener mListener;
    /**
     * Clicks on this marker are handed back to the map's default handling in onMarkerClick.
     */
    private Marker markerUser;
    /**
     * Callback given by the map's my-location layer through activate and cleared in deactivate.
     * onLocationChanged and onConnected push positions into it to move the blue dot.
     */
    private OnLocationChangedListener onLocationChangedListener;
    /**
     * Temporary marker placed where the user tapped in forecast mode. Its snippet carries the
     * InvalidValue id instead of a real station id.
     */
    Marker markerForForecastOnly;
    /**
     * Cluster item behind the temporary tap marker. Its InvalidValue id lets the info-window click
     * handler and the options menu tell it apart from real stations.
     */
    StationMarker stationMarkerForForecastOnly;


    /**
     * The framework recreates fragments through this public no-argument constructor, so any
     * per-instance setup must arrive through arguments rather than constructor parameters.
     */
    public MapGoogleMeteoFragment() {
        // Required empty public constructor
    }

    public static MapGoogleMeteoFragment newInstance() {
        return new MapGoogleMeteoFragment();
    }

    /**
     * Stores both strings in the argument bundle under "param1" and "param2". onCreate copies them
     * into mParam1 and mParam2, and they survive recreation because the framework keeps the
     * arguments.
     */
    public static MapGoogleMeteoFragment newInstance(String param1, String param2) {
        MapGoogleMeteoFragment fragment = new MapGoogleMeteoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as mMap, listMadads and the cluster manager
        // alive across activity recreation while the views are rebuilt.
        setRetainInstance(true);
        // Without this flag, onPrepareOptionsMenu and onOptionsItemSelected would not be called
        // for this fragment.
        setHasOptionsMenu(true);
        // Arguments are absent when the fragment was built with the no-argument newInstance, so
        // the parameters then keep their defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);

        // The layout comes from getLayoutId, so a subclass can supply its own layout as long as it
        // contains the same view ids.
        View v = inflater.inflate(getLayoutId(), container, false);
        mapView = (MapView) v.findViewById(R.id.mapView);
        // On first creation there is no bundle. On recreation the MapView gets only its nested
        // state, which is the part it saved itself.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle(MapViewSaveStateKey) : null;
        // The MapView must receive onCreate before getMapAsync is called in setUpMapIfNeeded.
        // Later lifecycle calls are forwarded the same way.
        mapView.onCreate(mapViewSavedInstanceState);

        chbIsMrkerDism=(CheckBox)v.findViewById(R.id.chbIsMrkerDism);
        chbWind=(ToggleButton)v.findViewById(R.id.chbWind);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) v.findViewById(R.id.tvProgressBar);
        // Progress starts at zero. loadRegions sets the maximum once it knows how many regions or
        // stations will report back.
        progressBar.setProgress(0);
        advisoryLayout =(RelativeLayout)v.findViewById(R.id.advisoryLayout);
        // The switch value is the literal "Bangkok", which matches none of the listed cases, so
        // the advisory strip is shown.
        switch("Bangkok"){
            case "Wisconsin": case "UKAir": case "Haifa":
                advisoryLayout.setVisibility(View.GONE);
                break;
            default:
                advisoryLayout.setVisibility(View.VISIBLE);
                break;
        }

        // A single listener serves all three mode buttons. Each case replaces listMadads with that
        // mode's AppConfig menu and opens the popup anchored to the clicked view, with the mode's
        // title resource.
        View.OnClickListener listenerButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.btDailySummary:
                        // The new empty list is replaced on the next line by the configured menu.
                        // What matters is that listMadads refers to the clicked mode's menu when
                        // the popup opens.
                        listMadads=new ArrayList<>();
                        listMadads=AppConfig.Companion.getIndexModeMenu();
                        switch ("Bangkok") {
                            case "IsraelMeteo":
                                listPopWinByBtn(v, R.string.DailySummary);
                                break;
                            default:
                                listPopWinByBtn(v, R.string.DailySummary);
                                break;
                        }
                        break;
                    case R.id.btForecast:
                        listMadads=new ArrayList<>();
                        listMadads=AppConfig.Companion.getPollutantsModeMenu();
                        listPopWinByBtn(v,R.string.Forecast);
                        break;
                    case R.id.btMet:
                        listMadads=new ArrayList<>();
                        listMadads=AppConfig.Companion.getMeteoModeMenu();
                        listPopWinByBtn(v,R.string.meteorologia);
                        break;
                    default:
                        break;
                }
            }
        };

        btDailySummary =(Button)v.findViewById(R.id.btDailySummary);
        btDailySummary.setOnClickListener(listenerButton);
        btMet=(Button)v.findViewById(R.id.btMet);
        btMet.setOnClickListener(listenerButton);
        btForecast =(Button)v.findViewById(R.id.btForecast);
        btForecast.setOnClickListener(listenerButton);

        //button can be disabled if there is no modes in list
        if (AppConfig.Companion.getIndexModeMenu().size()==0){btDailySummary.setVisibility(View.GONE);}
        // Hiding a mode whose menu is empty keeps the user from opening a popup that has nothing
        // to choose.
        if (AppConfig.Companion.getMeteoModeMenu().size()==0){btMet.setVisibility(View.GONE);}
        if (AppConfig.Companion.getPollutantsModeMenu().size()==0){btForecast.setVisibility(View.GONE);}

    return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // The copy starts with outState's current entries. The MapView adds its own entries, and
        // the whole bundle is nested under MapViewSaveStateKey so that onCreateView can hand it
        // back to the MapView alone.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);
        // The map is null when the state is saved before onMapReady has run, so the location is
        // only stored once a map exists.
        if(mMap!=null) {
            outState.putParcelable("myLocation", mMap.getMyLocation());
        }
        // Camera and map type are also persisted here, because the instance-state bundle does not
        // outlive the process while the preferences do.
        this.savePrefs();
        super.onSaveInstanceState(outState);
    }

    @Override
    void savePrefs(){
        // Writes to the private "Vaymaks" preferences that onMapReady reads back: MAP_ZOOM_LEVEL
        // with default 12, MAP_CENTER_LAT and MAP_CENTER_LON with default 0, and TILE_PROVIDER
        // with default 1.
        SharedPreferences settings = getActivity().getSharedPreferences("Vaymaks",0);
        SharedPreferences.Editor editor = settings.edit();

        // Before the map exists the tracked zoom is stored instead. That value is -1 until the
        // first camera-idle event.
        if(mMap!=null) {
            editor.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
        }else{
            editor.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);
        }
        // The camera centre is stored only while LocStart equals 52. A missing key also reads as
        // 52 here. onMapReady restores the centre under the same condition.
        if(settings.getInt("LocStart",52)==52) {
            if(mMap!=null) {
                LatLng latlng=mMap.getCameraPosition().target;
                // Going through the decimal string narrows the double to a float, so the stored
                // coordinate keeps about seven significant digits.
                editor.putFloat("MAP_CENTER_LAT", Float.valueOf(""+latlng.latitude));
                editor.putFloat("MAP_CENTER_LON", Float.valueOf(""+latlng.longitude));
            }
        }
        if(mMap!=null) {
            editor.putInt("TILE_PROVIDER", mMap.getMapType());
        }
        // commit writes synchronously. It runs from both onPause and onSaveInstanceState, so the
        // saved camera reflects the moment the fragment stopped.
        editor.commit();
    }
    private void loadPref(){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean checkboxPref = sharedPrefs.getBoolean("checkbox_preference", false);
        String listPref = sharedPrefs.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // prefs and locationManager are needed by onMapReady and updateMyLoc, so they are set
        // before the map is requested.
        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The map is requested only when Play services pass the check. Otherwise mMap stays null
        // and onResume asks again.
        if (checkGooglePlayServices()) {
            setUpMapIfNeeded();
        }


        // onMapReady registers this adapter for both marker collections, so it has to exist before
        // that callback runs.
        popupAdapter=new PopupAdapter(getActivity(),getActivity().getLayoutInflater());
        // The flag is set only when there is a saved bundle. On a fresh start it stays unset, and
        // onMapLoaded then reloads the area and region data.
        if (savedInstanceState!=null) {
            isSavedInstanceState=true;
        }
        // The advisory callback can arrive after the fragment left its activity, so the handler
        // checks the activity first and moves all view work onto the UI thread.
        DataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false,new Advisory.AdvisoryReceivedListener(){
            @Override
            public void onAdvisoryReceivedListener(final Advisory advisoryResult){
                // A detached fragment has no activity to post to, so a late result is dropped.
                if(getActivity()==null){return;}
                advisoryGlobal=advisoryResult;
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // The view is gone when the result arrives after onDestroyView, and every
                        // lookup below depends on it.
                        if(getView()==null){return;}
                        final  Button btPagerPrev=(Button)advisoryLayout.findViewById(R.id.btPagerPrev);
                        final Button btPagerPlay_Pause=(Button)getView().findViewById(R.id.btPagerPlay_Pause);
                        final Button btPagerNext=(Button)getView().findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory=(ViewFlipper)getView().findViewById(R.id.viewFlipperAdvisory);
                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));

                        // One centred, semi-transparent TextView is added to the flipper for each
                        // advisory item, so the flipper shows one advisory per page.
                        if(advisoryGlobal!=null && advisoryGlobal.getAdvisoryItemList()!=null&&advisoryGlobal.getAdvisoryItemList().size()>0){

                            for(Advisory.AdvisoryItem advisoryItem:advisoryGlobal.getAdvisoryItemList()){
                                TextView textView=new TextView(getActivity());
                                // Three units converted to pixels give the horizontal padding.
                                // Half of that value is used vertically.
                                int pad = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(),3);
                                textView.setPadding(pad,pad/2,pad,pad/2);
                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                textView.setGravity(View.TEXT_ALIGNMENT_CENTER);

                                textView.setText(advisoryItem.toString());
                                textView.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                textView.setAlpha((float) 0.9);
                                textView.setTextColor(Color.WHITE);

                                viewFlipperAdvisory.addView(textView);
                            }
                            // Auto-flipping every 3000 ms starts only when there are at least two
                            // pages. With a single page nothing would change, so the button shows
                            // the play icon instead.
                            if(advisoryGlobal.getAdvisoryItemList().size()>=2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                viewFlipperAdvisory.startFlipping();
                            }else{
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }
                        }else{
                            TextView textView=new TextView(getActivity());
                            int pad = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(),3);
                            textView.setPadding(pad,pad/2,pad,pad/2);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setGravity(View.TEXT_ALIGNMENT_CENTER);
                            textView.setText(R.string.No_Current_Advisories);
                            textView.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            textView.setAlpha((float) 0.8);
                            textView.setTextColor(Color.WHITE);
                            viewFlipperAdvisory.addView(textView);
                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(3000);
                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        }


                        // Next and previous each pick the slide direction that matches the move,
                        // show the neighbouring page and stop auto-flipping. Play/pause toggles
                        // flipping and swaps the icon to reflect the new state.
                        View.OnClickListener mButtonClickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                switch(v.getId()){
                                    case R.id.btPagerNext:
                                        // The animations are set again before each move because
                                        // previous, next and play each use their own pair.
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                        viewFlipperAdvisory.showNext();
                                        // A manual move ends auto-flipping, so the button returns
                                        // to the play icon.
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPrev:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPlay_Pause:
                                        // When flipping is resumed, the forward animations are
                                        // restored first in case the last manual move was
                                        // backwards.
                                        if(viewFlipperAdvisory.isFlipping()){
                                            viewFlipperAdvisory.stopFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        }else{
                                            viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                            viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                            viewFlipperAdvisory.startFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                        }
                                        break;
                                    default:break;
                                }
                            }
                        };
                        btPagerNext.setOnClickListener(mButtonClickListener);
                        btPagerPrev.setOnClickListener(mButtonClickListener);
                        btPagerPlay_Pause.setOnClickListener(mButtonClickListener);
                        ((Button)getView().findViewById(R.id.btAdvisory)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The advisory button toggles the control row. Hiding plays a
                                // roll-out on the flipper and makes the controls invisible only
                                // when the animation ends. Showing makes both visible before the
                                // roll-in plays.
                                final LinearLayout  llAdvisoryControlButtons=(LinearLayout)getView().findViewById(R.id.llAdvisoryControlButtons);
                                if(llAdvisoryControlButtons.getVisibility()==View.VISIBLE){
                                    YoYo.with(Techniques.RollOut).duration(700).withListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                           // INVISIBLE keeps the row's layout space, so the
                                           // flipper does not jump when the controls disappear.
                                           llAdvisoryControlButtons.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }).playOn(viewFlipperAdvisory);
                                  }else{
                                    viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                    llAdvisoryControlButtons.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.RollIn).duration(700).playOn(viewFlipperAdvisory);
                                }
                            }
                        });

                    }
                });
            }
        });
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // The checkbox tracks whether a marker's info window is open. Refreshing the
                // options menu lets onPrepareOptionsMenu redraw the items that depend on that
                // state.
                getActivity().invalidateOptionsMenu();
            }
        });
        // Wind arrows start enabled. getWindDirection reads this toggle, and the Wind menu item
        // flips it with performClick.
        chbWind.setChecked(true);
        chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

            }
        });
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();

        // The API client is created elsewhere and may be absent, so the fragment connects only
        // when one exists.
        if(googleApiClient!=null)
            googleApiClient.connect();
        // onResume runs after this and sets the value again, so the button chosen there is the one
        // in force when drawing starts.
        btnlastPressed =btMet;
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
        LogUtil.e("regionListGlobal="+ regionListGlobal);
        // The MapView has to receive resume to restart rendering.
        mapView.onResume();
        // With the literal "Bangkok" the forecast button becomes the active mode, which decides
        // how drawStation filters stations and how info windows are built.
        switch("Bangkok") {
            case "Bangkok":
                btnlastPressed = btForecast;
                break;
            default:
                btnlastPressed = btMet;
                break;
        }
        // Safe to repeat on every resume because the map is requested only while mMap is still
        // null.
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Preferences are saved before the MapView pauses, while the camera position can still be
        // read.
        savePrefs();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        // Location updates are stopped before the client disconnects, so no update is requested on
        // a closed client.
        super.stopLocationUpdates();
        if(googleApiClient!=null)
            googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        // Clearing the listener here is why onButtonPressed checks it for null.
        mListener = null;
    }


    @Override
    public void onDestroyView() {
        LogUtil.i("");
        super.onDestroyView();
        // The MapView is destroyed with its view, closing the forwarded lifecycle. The retained
        // fragment outlives the view, so the map goes with it and the next view asks for its own.
        mapView.onDestroy();
        mMap = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode,resultCode,data);
        // Only successful results are handled. Request code 22 reapplies the stored map type,
        // defaulting to 1, and needs a map that is already ready. Request code 11 changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                case 11:
                    break;
                case 22:
                    mMap.setMapType(prefs.getInt("TILE_PROVIDER",1));
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtil.i("");
        // Returning true consumes the back press when an info window is open: the window closes
        // and the checkbox is cleared. Returning false lets the host activity handle back
        // normally.
        if(mLastShownInfoWindowMarker!=null&&mLastShownInfoWindowMarker.isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:"+mLastShownInfoWindowMarker.isVisible());
             mLastShownInfoWindowMarker.hideInfoWindow();
             chbIsMrkerDism.setChecked(false);
             return true;
        }else{
            return false;
        }
    }

    public void onButtonPressed(Uri uri) {
        // The listener is null after onDetach, and nothing here assigns it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        LogUtil.i("");
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
        // The host activity must be a MapBaseActivity. Menu items are adjusted only while its
        // navigation drawer is closed.
        if(!((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen()){
            // The wind icon mirrors the checkbox, so toggling wind together with
            // invalidateOptionsMenu swaps the icon.
            if(chbWind.isChecked()==false){
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);
            }else {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);
            }
            // The favourite item is hidden while a tapped-point forecast marker exists, because
            // its InvalidValue id does not name a station that could be stored.
            if(stationMarkerForForecastOnly!=null && stationMarkerForForecastOnly.getId().equals(""+ConstAppollution.InvalidValue.intValue())){
                menu.findItem(R.id.menu_StationFav).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)  {
        LogUtil.i(item.getTitle().toString());
        // The base class sees every item first. Its result is ignored, and this method decides the
        // return value itself.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case  R.id.menu_Wind:
                // performClick flips the wind toggle. The map and cluster items are then cleared
                // and all stations are redrawn for the current pollutant, so every icon gains or
                // loses its direction arrow.
                chbWind.performClick();
                mMap.clear();
                mClusterManager.clearItems();
                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();
                return true;
            case  R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                getActivity().invalidateOptionsMenu();
                if(mLastShownInfoWindowMarker!=null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    // The marker's snippet holds the numeric station id set by the renderer.
                    // Integer.valueOf throws if the snippet is not a number.
                    int stationId=Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                    String stationName=mLastShownInfoWindowMarker.getTitle();
                    addStationToFavorites(new Station(stationId,stationName) );
                    return true;
                }else{
                    // With no info window shown, the item falls through to the base handling at the
                    // end of the method.
                    break;
                }
            case R.id.menu_Map:
            {
                // When an info window is open, closing it is the whole action and the camera stays
                // where it is.
                if(mLastShownInfoWindowMarker!=null &&mLastShownInfoWindowMarker.isInfoWindowShown()){
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return false;
                }
            }

            // Without an area layer the camera is fitted to the bounds from the south, west, north
            // and east string resources, with 50 pixels of padding.
            if(areaLayer==null) {
                LatLng southwest = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
                LatLng northeast = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
                LatLngBounds bounds = new LatLngBounds(southwest, northeast);
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }else{
                LogUtil.e("mMap="+mMap);
                // An area layer that exists gives the tighter fit of its own bounding box.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), 50));
            }
            getActivity().invalidateOptionsMenu();
            return true;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMenuSettingsClick(){
        getActivity().openOptionsMenu();
    }

    @Override
    public void onMenu(View v){
        getActivity().openOptionsMenu();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
                    // onActivityCreated and onResume may both ask for the map before it arrives;
                    // the map is set up once.
                    if (googleMap != null && googleMap != mMap) {
                        LogUtil.e("");
                        mMap = googleMap;

                        // The renderer's constructor passes mMap and mClusterManager to its
                        // superclass, so both fields must be assigned before it is built, as they
                        // are here.
                        mClusterManager = new ClusterManager<StationMarker>(getActivity(), googleMap);
                        stationMarkerRenderer=new StationMarkerRenderer();
                        // Reads the isToClusterMarkers resource. When it is false,
                        // shouldRenderAsCluster never groups markers at any zoom.
                        stationMarkerRenderer.setMarkersToCluster();

                        mClusterManager.setRenderer(stationMarkerRenderer);
                        mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<StationMarker>());
                        // Point the map's listeners at the listeners implemented by the cluster manager.
                        googleMap.setOnCameraIdleListener(mClusterManager);
                        // Camera-move events go to the renderer, which only logs the reason code.
                        // Idle events reach it through the cluster manager.
                        googleMap.setOnCameraMoveStartedListener(stationMarkerRenderer);
                        googleMap.setOnMarkerClickListener(mClusterManager);
                        // Cluster markers and item markers both take their info windows from
                        // PopupAdapter. The map's own adapter is the marker manager, which hands
                        // each marker to its collection's adapter.
                        mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
                        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
                        // Info-window clicks go through the cluster manager. It calls
                        // onClusterInfoWindowClick or onClusterItemInfoWindowClick depending on
                        // which kind of marker was clicked.
                        googleMap.setOnInfoWindowClickListener(mClusterManager);
                        googleMap.setOnInfoWindowCloseListener(popupAdapter);
                        googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

                        mClusterManager.setOnClusterClickListener(this);
                        mClusterManager.setOnClusterInfoWindowClickListener(this);
                        mClusterManager.setOnClusterItemClickListener(this);
                        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
                        googleMap.setOnMapClickListener(this);
                        // The fragment is the location source. The map calls activate to hand over
                        // its callback, and location updates then reach the blue dot through
                        // onLocationChanged.
                        googleMap.setLocationSource(this);
                        // Enabling the my-location layer throws a SecurityException when location
                        // permission has not been granted.
                        googleMap.setMyLocationEnabled(true);
                        googleMap.setOnMyLocationButtonClickListener(this);
                        googleMap.getUiSettings().setCompassEnabled(true); //orientation right button
                        googleMap.getUiSettings().setZoomControlsEnabled(false);//zoom left button
                        googleMap.getUiSettings().setZoomGesturesEnabled(true); //double zoom
                        // Rotation and tilt are off, which keeps flat markers upright and the
                        // fixed info-window offset in onMarkerClick correct.
                        googleMap.getUiSettings().setRotateGesturesEnabled(false);
                        googleMap.getUiSettings().setScrollGesturesEnabled(true);
                        googleMap.getUiSettings().setTiltGesturesEnabled(false);

                        googleMap.setBuildingsEnabled(false);

                        googleMap.getUiSettings().setMapToolbarEnabled(false);

                        // Restores the map type saved by savePrefs, using 1 when nothing has been
                        // saved yet.
                        googleMap.setMapType(prefs.getInt("TILE_PROVIDER",1));


                        // The default region comes from four string resources and is parsed as
                        // doubles. A non-numeric value throws NumberFormatException.
                        LatLng southwest = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west))); // default bounds
                        LatLng northeast = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
                        LatLngBounds bounds = new LatLngBounds(southwest, northeast);

                        // The centre of the default region is the fallback point when neither a
                        // device location nor a saved centre is available.
                        LatLng peredIfBounds = bounds.getCenter();
                        // The last fix is looked up from the fused provider first (once its client
                        // is connected), then GPS, then network. It stays null if none has a fix,
                        // and it is also stored for onConnected.
                        locationMyLast= googleApiClient!=null && googleApiClient.isConnected()
                                ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
                        if(locationMyLast==null){
                            locationMyLast=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if(locationMyLast==null){
                                locationMyLast=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                        }
                        if(locationMyLast!=null){
                            peredIfBounds = new LatLng(locationMyLast.getLatitude(),locationMyLast.getLongitude());
                        }

                        // With LocStart equal to 52 (also the value when the key is missing) the
                        // saved map centre replaces the device location. The saved coordinates
                        // default to 0.
                        if(prefs.getInt("LocStart",52)==52){
                            peredIfBounds =new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0),prefs.getFloat("MAP_CENTER_LON", 0));
                        }
                        LogUtil.e("Bangkok peredIfBounds "+ peredIfBounds.toString());
                        // A zero latitude or longitude is taken to mean no usable point, and the
                        // camera is then fitted to the default region.
                        if(peredIfBounds.latitude!=0&& peredIfBounds.longitude!=0){
                            LogUtil.e("notBounds "+ peredIfBounds.latitude+","+peredIfBounds.longitude);
                        }else{
                            LogUtil.e("bounds "+bounds.toString());
                            // Padding is two percent of the screen width. On a screen 1080 pixels
                            // wide, 1080 × 0.02 = 21.6, which truncates to 21 pixels.
                            int padding=(int)(getResources().getDisplayMetrics().widthPixels*0.02);
                            // This overload passes explicit width and height, so it works before
                            // the map view has been laid out. The overload without a size would
                            // throw in that case.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                                    getResources().getDisplayMetrics().widthPixels,
                                    getResources().getDisplayMetrics().heightPixels, padding));
                        }
                        // Here a missing key reads as 54, whereas the check above read it as 52.
                        // On a fresh install both steps therefore fit the camera to the default
                        // region.
                        switch (prefs.getInt("LocStart",54)) {
                            case 54: {
                                int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.02);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                                        getResources().getDisplayMetrics().widthPixels,
                                        getResources().getDisplayMetrics().heightPixels, padding));
                                break;
                            }
                            case 50: {
                                // Mode 50 flies to the device location at zoom 13 over 3000 ms.
                                // The next animation then retargets the camera with the saved
                                // zoom, defaulting to 12, and the later animation replaces the
                                // first.
                                if (locationMyLast != null) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()),13), 3000, null);
                                }
                                LatLng peredIf;
                                if(locationMyLast!=null){
                                    peredIf = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
                                }else{
                                    peredIf = peredIfBounds;
                                }
                                // The builder starts from the current camera, so only target and
                                // zoom change and bearing and tilt stay as they are.
                                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                                        new CameraPosition.Builder(googleMap.getCameraPosition())
                                                .target(peredIf)
                                                .zoom(prefs.getFloat("MAP_ZOOM_LEVEL",(float)12)).build());
                                googleMap.animateCamera(cu);
                                break;
                            }
                            // Mode 51 keeps whatever camera the earlier step set.
                            case 51:
                                break;
                            // Mode 52 restores the saved centre and zoom written by savePrefs.
                            case 52: {
                                LatLng peredIf = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
                                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                                        new CameraPosition.Builder(googleMap.getCameraPosition())
                                                .target(peredIf)
                                                .zoom(prefs.getFloat("MAP_ZOOM_LEVEL",(float)12)).build());
                                googleMap.animateCamera(cu);
                                break;
                            }
                            default:
                                // Any other value fits the default region with no padding. This
                                // overload needs the map to have its size already.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                                break;
                        }

                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        LogUtil.e("");
                        // Applying the theme here changes the activity only after the first map
                        // frame has rendered.
                        getActivity().setTheme(R.style.AppTheme);
                            LogUtil.e("isSavedInstanceState="+isSavedInstanceState+" regionListGlobal="+regionListGlobal);
                            // Data is loaded on a fresh start, or whenever the shared region list
                            // is missing or empty. A recreation that kept its regions skips the
                            // reload and draws them on this map.
                            if (isSavedInstanceState==null||regionListGlobal==null||regionListGlobal.size()==0) {
                                // areaQuery starts the area task, and that task's onPostExecute
                                // calls loadRegions. Region data is therefore always requested
                                // after this point.
                                MapGoogleMeteoFragment.this.areaQuery();
                                SharedPreferences sprefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                                // With ScreenStart set to 2 the favourites grid is added over the
                                // map with card-flip animations and a back-stack entry, so back
                                // returns to the map.
                                if (sprefs.getInt("ScreenStart", 1) == 2) {
                                    //go to favorite fragment
                                    FragmentGridStations fragment = new FragmentGridStations();
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(
                                            R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                                            R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                                    fragmentTransaction.add(R.id.content_frame, fragment);
                                    fragmentTransaction.addToBackStack(FragmentGridStations.TAG);
                                    // The map-loaded callback can arrive after the activity has
                                    // saved its state, when a normal commit would throw.
                                    // commitAllowingStateLoss accepts that the transaction may be
                                    // lost in that case.
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                            } else drawStationsFromGlobalRegions(monPollIdDraw);
                            }
                        });

                }
            }

    private void setUpMapIfNeeded() {
                // Initialising the maps SDK first makes factories such as BitmapDescriptorFactory
                // usable before the map arrives.
                MapsInitializer.initialize(getActivity());
                // The map is requested only while mMap is null; onMapReady skips a second answer
                // for the same map.
                if (mMap == null) {
                    mapView.getMapAsync(this);
                }
    }

    private void setUpMap() {
    }


    public void updateLayersVisibility(){
                // The threshold is strict: zoom 10.0 gives 50 percent and zoom 10.5 gives 40
                // percent.
                if(zoomLevelCurr>10){
                    alphaOfRegionLayerInPercent =40;
                }else{
                    alphaOfRegionLayerInPercent =50;
                }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the marker context, so the checkbox is cleared and the options
        // menu refreshes.
        chbIsMrkerDism.setChecked(false);
        // The literal "Bangkok" matches a listed case, so the method returns here and map taps
        // create no forecast marker.
        switch("Bangkok"){
            case "IsraelFloods": case "Bangkok":
                return;
        }

        // In forecast mode a labelled icon is generated and added as a cluster item at the tapped
        // point. It carries the InvalidValue id and Float.MAX_VALUE as its value.
        if (btnPressed!=null&&btnPressed.getId() == R.id.btForecast) {
            IconGenerator iconFactory = new IconGenerator(getActivity());
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setText("Forecast \nClick For Details");
            iconFactory.setContentView(tv);
            Bitmap bm=iconFactory.makeIcon();

            stationMarkerForForecastOnly = new StationMarker("", ""+ConstAppollution.InvalidValue.intValue(), bm, Float.MAX_VALUE, latLng);
            mClusterManager.addItem(stationMarkerForForecastOnly);
            // Clustering renders asynchronously, so the renderer may have no marker for the new
            // item yet. The loop below searches the rendered markers by snippet as a second way to
            // find it.
            mClusterManager.cluster();
            markerForForecastOnly=stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
            for (Marker mPlacemark : mClusterManager.getMarkerCollection().getMarkers()) {
                if (mPlacemark.getSnippet().equals(stationMarkerForForecastOnly.getId()))
                {
                    LogUtil.e("getMarkers equals virtual stationMarkerForForecastOnly"+stationMarkerForForecastOnly.getName()+" "+stationMarkerForForecastOnly.getId());
                    markerForForecastOnly =mPlacemark;
                }
            }
            LogUtil.e("virtual markerForForecastOnly "+markerForForecastOnly);
        }else{
            // In the other modes the temporary marker is taken out and the map re-clusters without
            // it.
            if(stationMarkerForForecastOnly!=null){
                mClusterManager.removeItem(stationMarkerForForecastOnly);
                mClusterManager.cluster();
            }
        }

    }

    @Override
    public boolean onClusterClick(Cluster<StationMarker>  cluster) {
        LogUtil.e("cluster:"+cluster);
        // The renderer knows a marker only for clusters it drew as a group. Below, a missing
        // marker falls back to the last shown info-window marker.
        Marker marker = stationMarkerRenderer.getMarker(cluster);
        if(marker==null){
            String stationsInCluster="stationsInCluster:\n";
            for (StationMarker stationMarker : cluster.getItems()) {
                stationsInCluster+=stationMarker+"     ";
            }
            LogUtil.e("marker="+marker+"   mLastShownInfoWindowMarker="+mLastShownInfoWindowMarker);
            LogUtil.e(stationsInCluster);
            marker=mLastShownInfoWindowMarker;
            for (StationMarker stationMarker : cluster.getItems()) {
                 // LatLng.equals compares coordinates. An item sitting exactly at the cluster
                 // position makes the method return false, which leaves the click to default
                 // handling.
                 if(stationMarker.getPosition().equals(cluster.getPosition())){
                        LogUtil.e("found my stationMarker clicked"+stationMarker.toString());
                        LogUtil.e("marker="+stationMarkerRenderer.getMarker(stationMarker)+"   mLastShownInfoWindowMarker="+mLastShownInfoWindowMarker);
                        LogUtil.e(stationsInCluster);
                        return false;
                 }
            }
        }
        // onMarkerClick returns false for a null marker, which also leaves the click to default
        // handling.
        return onMarkerClick(marker);
    }


    @Override
    public void onClusterInfoWindowClick(Cluster<StationMarker> cluster) {
        LogUtil.e("");
        LatLng position=cluster.getPosition();
        // A cluster drawn as a group carries its leading station's id in the snippet. The host
        // activity, which must implement OnInfoWindowMarkerClickListener, receives that id as an
        // integer.
        Marker marker = stationMarkerRenderer.getMarker(cluster);
        if(marker!=null){
            ((OnInfoWindowMarkerClickListener)getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(marker.getSnippet()));
            LogUtil.e("marker "+marker.getSnippet()+" "+marker.getTitle());
            return;
        }
        // Without a cluster marker, the station id comes from the last shown info-window marker
        // instead.
        for (StationMarker stationMarker : cluster.getItems()) {
                if(stationMarker.getPosition()==position){
                    ((OnInfoWindowMarkerClickListener)getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(mLastShownInfoWindowMarker.getSnippet()));
                    LogUtil.e("mLastShownInfoWindowMarker "+mLastShownInfoWindowMarker.getSnippet()+" "+mLastShownInfoWindowMarker.getTitle());
                    break;
                }
        }

    }

    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:"+stationMarker );

        Marker markerFound =stationMarkerRenderer.getMarker(stationMarker);
        // The marker is recorded before delegating. This holds even when it is null because the
        // item has not been rendered yet, in which case onMarkerClick returns false.
        mLastShownInfoWindowMarker=markerFound;
        return onMarkerClick(markerFound);
    }

    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e("stationMarkerId:"+stationMarker.getId());
        // The tapped-point forecast marker carries the InvalidValue id, so it opens no station
        // details.
        if(!stationMarker.getId().equals(""+ConstAppollution.InvalidValue.intValue())) {
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(stationMarker.getId()));
        }
    }

    /**
     * Shows the info window of the marker and moves the camera so the window fits on the screen.
     * @param markerFound the clicked marker
     * @return true if the click was handled
     */
    public boolean onMarkerClick(Marker markerFound) {
            // A null marker leaves the click to the map's default behaviour.
            if (markerFound==null){
                return false;
            }
            LogUtil.e(" marker:"+markerFound.getTitle()+" "+markerFound.getSnippet());

            // The user's own marker gets the default behaviour and never opens a station info
            // window.
            if(markerFound ==markerUser){
                return false;
            }
            mLastShownInfoWindowMarker= markerFound;
            // Checking the box records that an info window is open, which back handling and the
            // menu read. The host activity must implement OnMarkerMyClickListener.
            chbIsMrkerDism.setChecked(true);
            ((OnMarkerMyClickListener)getActivity()).OnMarkerMyClick();
            // The camera is centred on the point height/2.5 pixels above the marker, which moves
            // the marker down and leaves room for the window above it. With a 1000 pixel map the
            // offset is 400, so a marker at screen y 500 ends up at y 900.
            RelativeLayout mapLayout=(RelativeLayout)getView().findViewById(R.id.fragment_map);
            final int height = mapLayout
                    .getHeight();
            Projection proj = mMap.getProjection();
            Point mkrPt = proj.toScreenLocation(new LatLng(markerFound.getPosition().latitude,
                    markerFound.getPosition().longitude));
            LatLng mkrLatLng = proj.fromScreenLocation(
                    new Point(mkrPt.x, (int) (mkrPt.y - (height / 2.5))));
            // The window opens before the camera moves, and PopupAdapter builds its content at
            // this moment.
            markerFound.showInfoWindow();
            CameraUpdate markerPosition = CameraUpdateFactory
                    .newLatLng(mkrLatLng);
            mMap.animateCamera(markerPosition);
        return true;
    }

    public void onInfoWindowClick(Marker marker) {
        // The snippet must be the numeric station id, which the host activity receives as an
        // integer.
        LogUtil.e("["+marker.getSnippet()+"]"+marker.getTitle());
        ((OnInfoWindowMarkerClickListener)getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(marker.getSnippet()));
    }

    @Override
    public Boolean isInfoWindowShown(){
        // With no recorded marker nothing can be showing, so the method reports false.
        if(mLastShownInfoWindowMarker!=null){
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        }
        return false  ;
    }

    @Override
    public void hideInfoWindow(){
        // Expects a marker to have been recorded, as isInfoWindowShown reports. The checkbox is
        // cleared so the menu reflects the closed window.
        chbIsMrkerDism.setChecked(false);
        mLastShownInfoWindowMarker.hideInfoWindow();
    }

    @Override
    public void setMapType(int mapType){
        // Expects the map to be ready. mMap is null before onMapReady.
        mMap.setMapType(mapType);
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.i("");
        super.onConnected(bundle);
        // After the client connects, any fix found during onMapReady is pushed to the map's
        // location callback, while activate has supplied one.
        if(locationMyLast!=null && onLocationChangedListener!=null) {
            onLocationChangedListener.onLocationChanged(locationMyLast);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("");
        // The position is forwarded to the map, while it listens, and then kept as the latest
        // known fix.
        if(onLocationChangedListener!=null) onLocationChangedListener.onLocationChanged(location);
        locationMyLast =location;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        LogUtil.e("");
        this.onLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        LogUtil.e("");
        onLocationChangedListener = null;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // The result is always true, which consumes the click and stops the map's own recentring.
        // updateMyLoc moves the camera itself.
        return updateMyLoc();
    }

    private boolean updateMyLoc() {
        LogUtil.e("");
        // The fused client answers asynchronously and animates to zoom 13 when it has a fix. The
        // synchronous lookup below may already have moved the camera, and the later animation
        // wins.
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location!=null){
                            LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,13), 3000, null);
                                LogUtil.e("MyLocation MY on sucsees");
                            }
                        }
                    });

        // Synchronous fallback chain: fused API through the connected client, then GPS, then
        // network. Without a fix the camera stays where it is and only a log line records it.
        Location loc  = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if(loc==null) {
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(loc==null) {
                loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if(loc!=null){
            LatLng latLng=new LatLng(loc.getLatitude(),loc.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,13), 3000, null);
            LogUtil.e("MyLocation MY");
        }else{
            LogUtil.e("MyLocation DEF");
        }

        return true;
    }

    public void listPopWinByBtn(View v,int strIdPressed){
        // A new popup is built on every open, so its adapter always matches the listMadads just
        // set by the button handler.
        listPopupWindow=new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
        strTitlePressed=getResources().getString(strIdPressed);
        // The button is found again by the clicked view's id and kept in btnPressed, which the
        // dismiss and item handlers use after this method returns.
        btnPressed=(Button)getView().findViewById(v.getId());
        btBackground= getResources().getDrawable(R.drawable.background_button_stations_mod);
        // The opened button is highlighted with white background and accent text while its menu is
        // showing.
        btnPressed.setTextColor(getResources().getColor(R.color.backgroundMezMet));
        btnPressed.setBackgroundColor(Color.WHITE);

        // The adapter receives the button id so it can render items per mode. The list is set
        // again right after construction.
        adapterMadad = new AdapterMadad(getActivity(), listMadads,v.getId());
        adapterMadad.setMadadList(listMadads);
        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(v);
        // The popup is as wide as its button, and its height is measured from every item at that
        // width so the whole menu fits without a fixed size.
        listPopupWindow.setWidth(btnPressed.getWidth());
        int height=HelperMyViews.measureContentHeight(adapterMadad,btnPressed.getWidth());
        listPopupWindow.setHeight(height);
        listPopupWindow.setVerticalOffset(10);

        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        // A modal popup takes outside touches, so tapping the map closes the menu instead of
        // reaching the map.
        listPopupWindow.setModal(true);

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Whenever the popup closes, the button loses its highlight unless it is the
                // active mode. A new selection sets the highlight again later in the item handler.
                if(btnPressed!=btnlastPressed){
                    btnPressed.setTextColor(Color.WHITE);
                    btnPressed.setBackground(getResources().getDrawable(R.drawable.background_button_stations_mod));
                }
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // An open info window shows values for the old pollutant, so it is closed before
                // the map is redrawn.
                if(mLastShownInfoWindowMarker!=null&&mLastShownInfoWindowMarker.isInfoWindowShown()){
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                }
                // Dismissing runs the dismiss listener. At that point btnPressed is not yet the
                // active button, so it is reset here and highlighted again below.
                listPopupWindow.dismiss();
                switch ("Bangkok") {
                    case "IsraelMeteo":
                        btDailySummary.setText(getResources().getString(R.string.DailySummary));
                        break;
                    default:
                        btDailySummary.setText(getResources().getString(R.string.DailySummary));
                        break;
                }
                // All three buttons go back to their plain title and shared background, so only
                // the chosen mode stays highlighted afterwards.
                btDailySummary.setTextColor(Color.WHITE);
                btDailySummary.setBackground(btBackground);

                btMet.setText(getResources().getString(R.string.meteorologia));
                btMet.setTextColor(Color.WHITE);
                btMet.setBackground(btBackground);
                btForecast.setText(getResources().getString(R.string.Forecast));
                btForecast.setTextColor(Color.WHITE);
                btForecast.setBackground(btBackground);


                // The literal "Bangkok" reaches the default branch. The button shows the title on
                // one line and the bracketed madad name on the next, for example "Forecast" and
                // "[Rain]", with the bracketed part styled in the accent colour at factor 0.8.
                switch ("Bangkok") {
                    case "IsraelMeteo":
                        if (btnPressed.getId() == R.id.btDailySummary) {
                            btnPressed.setText(strTitlePressed + "\n" + "[" + adapterMadad.getItem(position).getMadadName() + "]");
                            String selectedName = "[" + adapterMadad.getItem(position).getMadadName() + "]";
                            SpannableStringBuilder ssb = HelperMyViews.designValUnits(strTitlePressed + "\n", selectedName, getResources().getString(R.color.backgroundMezMet), (float) 0.8);
                            btnPressed.setText(ssb);
                            break;
                        }
                    case "IsraelFloods":
                        if (btnPressed.getId() == R.id.btDailySummary) {
                            btnPressed.setText(strTitlePressed + "\n" + "[" + adapterMadad.getItem(position).getMadadName() + "]");
                            String selectedName = "[" + adapterMadad.getItem(position).getMadadName() + "]";
                            SpannableStringBuilder ssb = HelperMyViews.designValUnits(strTitlePressed + "\n", selectedName, getResources().getString(R.color.backgroundMezMet), (float) 0.8);
                            btnPressed.setText(ssb);
                            break;
                        }
                    default: {
                        btnPressed.setText(strTitlePressed + "\n" + "[" + adapterMadad.getItem(position).getMadadName() + "]");
                        String selectedName = "[" + adapterMadad.getItem(position).getMadadName() + "]";
                        SpannableStringBuilder ssb = HelperMyViews.designValUnits(strTitlePressed + "\n", selectedName, getResources().getString(R.color.backgroundMezMet), (float) 0.8);
                        btnPressed.setText(ssb);
                        break;
                    }
                }
                btnPressed.setTextColor(getResources().getColor(R.color.backgroundMezMet));
                btnPressed.setBackgroundColor(Color.WHITE);

                // The chosen button becomes the active mode. drawStation, the renderer and
                // PopupAdapter branch on it.
                btnlastPressed = btnPressed;
                // This comparison is always false, so the map is always cleared, removing all
                // markers and overlays.
                if (!"Bangkok".equals("IsraelFloods")){
                    mMap.clear();
                }
                // Cluster items are cleared as well, or the next cluster() would render the old
                // markers again.
                mClusterManager.clearItems();
                switch ("Bangkok") {
                    case "IsraelMeteo":
                        if (btnPressed.getId() == R.id.btDailySummary) {
                            monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                        }else{
                            monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                        }
                        break;
                    default:
                        // The selected madad id becomes the pollutant that every marker, legend
                        // and info window uses from now on.
                        monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                        break;
                }
                // The label shows when the data for this pollutant were created. It is empty when
                // the date is null and is updated on the UI thread only while the fragment is
                // attached.
                ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(monPollIdDraw,new ModelRunTime.ModelRunTimeReceivedListener() {
                    @Override
                    public void onModelRunTimeReceivedListener(@Nullable final Date dateResult) {
                        if(getActivity()==null){ return ;}
                        final String data_date_creation=dateResult!=null? (getString(R.string.data_date_creation)+" "+DateUtil.dateToString(dateResult,ApplicationMy.getContext())):"";
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tvModelRunTime =(TextView) getActivity().findViewById(R.id.tvModelRunTime);
                                tvModelRunTime.setText(data_date_creation);
                            }
                        });
                    }
                });
                // The literal reaches the default branch, so no overlay is loaded and the stations
                // are redrawn directly.
                switch ("Bangkok") {
                    case "IsraelFloods":
                        if (btnPressed.getId() == R.id.btDailySummary) {
                            if ( groundOverlayLayer != null && groundOverlayLayer.isVisible()) {
                                groundOverlayLayer.remove();
                            }
                            if ( steamsLayer != null) {
                                steamsLayer.removeAdditionData();
                            }
                            loadLayerMapPollutant(monPollIdDraw);
                            return;
                        }else{
                            if ( groundOverlayLayer != null && groundOverlayLayer.isVisible()) {
                                groundOverlayLayer.remove();
                            }
                            if ( steamsLayer != null) {
                                steamsLayer.removeAdditionData();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The redraw uses the already loaded regionListGlobal, so switching pollutants
                // costs no new data request.
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });


        listPopupWindow.show();
        // The list view exists only after show, so the scrollbar setting has to come after it.
        if(listPopupWindow .isShowing()){
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);

            if( btnPressed.getId()==R.id.btDailySummary && "Bangkok".equals("IsraelMeteo")){

            }
        }
    }

        protected void loadLayerMapPollutant(int pollId){
            //registers and draws a Legend for that code
            drawLegendByPollId(pollId);
            // Ids 901 and 902 load a KML overlay. Ids 910 and 911 load a raster image placed by
            // bounds from a bundled KML. Any other id gets only the legend drawn above.
            switch (pollId) {
                case 901:
                case 902:

                        KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(),pollId,new KmlFile.KmlFileReceivedListener() {
                            @Override
                            public void onKmlFileReceivedListener(final InputStream inputStreamResult) {
                                // The overlay object is created once and reused for later loads.
                                if (steamsLayer==null){
                                    steamsLayer = new OverlayLayer(mMap);
                                }
                                // The inversion flag is static. It is set only while this layer is
                                // built and reset afterwards, so other KML builds read normal
                                // colours.
                                KmlReaderMax.isColorInverted=true;
                                steamsLayer.buildOverlayLayer(inputStreamResult,true);
                                KmlReaderMax.isColorInverted=false;
                                // Changing the map must happen on the UI thread, so the built
                                // layer is added there after any raster overlay has been removed.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                      if ( groundOverlayLayer != null && groundOverlayLayer.isVisible()) {
                                            groundOverlayLayer.remove();
                                        }
                                        steamsLayer.addLayerToMap();
                                        // Re-clustering after the overlay is added keeps the
                                        // station markers visible with it.
                                        mClusterManager.cluster();
                                        LogUtil.e("streamsLayer(My OverlayLayer) added to map");
                                    }
                                });
                            }
                        });

                break;
                case 910:
                case 911:

                    KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(),pollId,new KmlFile.KmlFileReceivedListener() {
                        @Override
                        public void onKmlFileReceivedListener(final InputStream inputStreamResult) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                try {
                                    // The KML overlay's extra data is removed before the raster
                                    // replaces it.
                                    if ( steamsLayer != null) {
                                        steamsLayer.removeAdditionData();
                                    }
                                    // the image bounds are taken from the bundled KML
                                    LatLonBox latlonbox = ((daltara.lib.kmlreadermax.model.GroundOverlay) new Serializer().read(
                                            getActivity().getResources().openRawResource(R.raw.rain_map_kml)).getFeature()).getLatLonBox();

                                    // The four edges of the image box are stored as strings in the
                                    // bundled KML and are parsed into south-west and north-east
                                    // corners.
                                    LatLngBounds llbox = new LatLngBounds(
                                            new LatLng(Double.parseDouble(latlonbox.getSouth()), Double.parseDouble(latlonbox.getWest())),
                                            new LatLng(Double.parseDouble(latlonbox.getNorth()), Double.parseDouble(latlonbox.getEast())));
                                    // The downloaded stream is decoded as the overlay image and
                                    // stretched to the box from the bundled KML.
                                    final Bitmap bm = BitmapFactory.decodeStream(inputStreamResult);
                                    GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(bm)).positionFromBounds(llbox);
                                    groundOverlayLayer = mMap.addGroundOverlay(groundOverlayOptions);

                                    // The stream is closed only on the success path. A failure is
                                    // printed and leaves the map without the raster.
                                    inputStreamResult.close();
                                    mClusterManager.cluster();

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
                default:
                    break;
            }
        }

    public PopupWindow popupWindowMadads(View anchorView,int strIdPressed) {

        // Builds, but does not show, an alternative popup holding a ListView. The caller must show
        // it. The anchor button is highlighted the same way listPopWinByBtn does.
        final PopupWindow popup = new PopupWindow(getActivity());
        strTitlePressed=getResources().getString(strIdPressed);
        btnPressed=(Button)getView().findViewById(anchorView.getId());
        btBackground= getResources().getDrawable(R.drawable.background_button_stations_mod);
        btnPressed.setTextColor(getResources().getColor(R.color.backgroundMezMet));
        btnPressed.setBackgroundColor(Color.WHITE);

        ListView listview = new ListView(getActivity());
        listview.setScrollbarFadingEnabled(false);
        adapterMadad = new AdapterMadad(getActivity(), listMadads);
        adapterMadad.setMadadList(listMadads);
        listview.setAdapter(adapterMadad);
        // A focusable popup receives key events and closes on an outside touch.
        popup.setFocusable(true);
        // The width is a fixed 250 pixels rather than the anchor's width.
        popup.setWidth(250);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(R.style.AnimationPopup);

        popup.setContentView(listview);

        return popup;
    }

    /**
     * Checks only the first madad of the list.
     */
    public Boolean isToAddMadadToList(List<Madad> listMadads,Monitor mon){
        // A null monitor, pollutant id or name is never added.
        if(mon==null||mon.getPollutantId()==null||mon.getName()==null){
            return false;
        }
        Iterator<Madad> iterator=listMadads.iterator();
        // Only the first entry is compared. An empty list accepts the monitor. Otherwise the
        // monitor is added when its id differs from the first madad's and is not 20: with first id
        // 5, monitor 7 gives true, while monitor 20 or 5 gives false.
        if (iterator.hasNext()){
            Madad madad=iterator.next();
            if(!madad.getMadadId().equals(mon.getPollutantId())
                    && !mon.getPollutantId().equals(20)){
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Checks only the first madad of the list.
     */
    public Boolean isToAddMadadToList(List<Madad> listMadads,IndexValue indexValue){
        // Unlike the monitor overload, an empty list or null data gives false. With a first madad
        // id 5, an index with pollutant id 5 gives false and any other id gives true.
        if(indexValue!=null&&indexValue.getPollutantId()!=null&&indexValue.getPollutantName()!=null){
            Iterator<Madad> iterator=listMadads.iterator();
            if (iterator.hasNext()){
                if(iterator.next().getMadadId().equals(indexValue.getPollutantId())){
                    return false;
                }
                return true;
            }
        }
        return false;
    }


    protected void drawStationsFromGlobalRegions(Integer pollutantId){
        // The legend is drawn for the pollutant before the markers. regionListGlobal must already
        // be loaded, because it is iterated without a null check.
        drawLegendByPollId(pollutantId);

        for(Region region:regionListGlobal){
            drawRegion(pollutantId,region);
        }
    }

    protected void drawRegion(Integer pollutantId, Region region){
        // isIndex checks whether the id's decimal text contains "321": 321 and 13210 both do, 32
        // does not. Either way every station of the region is drawn and the cluster manager
        // re-clusters once for the region.
        Boolean isIndex=pollutantId.toString().contains(String.valueOf(321));

        if (isIndex){
            for(Station station:region.getStationsList()){
                drawStation(pollutantId, station);
            }
            mClusterManager.cluster();
        }else {
            for(Station station:region.getStationsList()){
                drawStation(pollutantId,station);
            }
            mClusterManager.cluster();
        }
    }


    /**
     * Draws single Station Marker with the relevant pollutant
     * @param pollutantId
     * @param station
     */
    protected void drawStation(Integer pollutantId,Station station){
        Boolean isIndex=PollutantUtils.isIndexPollutant(pollutantId);
        // Inactive stations never get a marker.
        if(!station.getActive()){
            return;
        }
        // Index pollutants are drawn from the station's latest index entry. Other pollutants go
        // through the mode checks below and are drawn from the monitor with the same pollutant id.
        if(isIndex) {
               drawIndexMonitorMarker(station,station.getIndexLatest(),pollutantId,isIndex);
        } else {
           Monitor mon=null;

           // btnlastPressed must be set before drawing. onStart, onResume and loadRegions set it.
           switch (btnlastPressed.getId()) {
               case R.id.btForecast:
                   String stationName=station.getName().replace(" 24", "").replace("-24", "");
                   break;
               case R.id.btMet:
                   // In the meteorology mode, stations whose name contains "24" or the evaporation
                   // name resource are left off the map. A name such as "North 24" is skipped.
                   if (station.getName().contains("24")||(station.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut)))){
                       return;
                   }
                   break;
               case R.id.btDailySummary:
                   // In the daily summary mode the station takes the location of the station with
                   // the matching base name, so a station ending in " 24" is drawn where its base
                   // station stands.
                   Station stationLocationUpdated=addStationLocation(station);
                   if(stationLocationUpdated!=null){
                       station.setLocation(stationLocationUpdated.getLocation());
                   }
                   break;
               default: break;
           }
            // The monitor lookup may return null. drawMonitorMarker then returns without drawing.
            mon=station.getMonitorByPollutantId(pollutantId.intValue());
           drawMonitorMarker(station,mon,isIndex);

       }

    }

    @Nullable
    protected Station addStationLocation(Station station){
        // Searches every region for a station whose name equals this one with " 24" and "-24"
        // removed, ignoring case. For "North-24" the match is "north" or "North".
        Iterator<Region> iterator = regionListGlobal.iterator();
        while (iterator.hasNext()) {
            Region regionTemp = iterator.next();
            final List<Station> stationTempList = regionTemp.getStationsList();
            for (Iterator<Station> stationIterator=stationTempList.iterator(); stationIterator.hasNext();){
                Station stationLatLon=stationIterator.next();
                String str=(station.getName().replace(" 24","").replace("-24", ""));
                if(stationLatLon.getName().equalsIgnoreCase(str)){
                    // The location is copied into the station that was passed in, and that same
                    // object is returned. A name without a suffix can match the station itself.
                    station.setLocation(stationLatLon.getLocation());
                    return station;
                }
            }
        }
        // Null means no station with the base name exists, and the caller keeps the original
        // location.
        return null;
    }


    // -9999 marks an invalid value
    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexDateEntry,Integer pollutantId,Boolean isIndex){
            // A missing entry, a missing worst index or a worst index of -9999 draws nothing.
            if(indexDateEntry==null||indexDateEntry.getWorstIndex()==null||indexDateEntry.getWorstIndex().getIndexValue().doubleValue()==-9999.0){
                return;
            }

            // The station must also carry an index for this pollutant id.
            if(station.getIndexByPollutantId(pollutantId)==null) {
                return;
            }
            // 400 means no arrow. Otherwise this is the rounded wind value, used as the arrow
            // angle.
            long directionInDegree=getWindDirection(station);
            // Data outside the default hour range count as old. Old data get the gray placeholder
            // icon and the value -9999.
            boolean isOld=!DateUtils.isInRangeByHour(indexDateEntry.getDate());
            // -1 marks that no colour was found, and the check below then skips the station.
            int color=-1;
            IndexValue indexValue=new IndexValue();
            switch (pollutantId.intValue()) {
                // Id 321 uses the worst index and its colour directly.
                case 321:
                    indexValue=indexDateEntry.getWorstIndex();
                    color=Color.parseColor(indexValue.getColor());
                    break;
                default:
                    String pollIdName="";
                    // Looks up the madad name for the id in the current menu. When the id is not
                    // in the menu the name stays empty, every pollutant name starts with "", and
                    // the first valid index is taken.
                    for(int i=0;i<listMadads.size();i++){
                        if(listMadads.get(i).getMadadId().equals(pollutantId)){
                            pollIdName=listMadads.get(i).getMadadName();
                            break;
                        }
                    }
                    Integer pollutantIdFromIndexPollId= PollutantUtils.getPollutantIdFromIndexPollId(pollutantId);

                    // An index is chosen when its pollutant id matches the id mapped from the
                    // index id, or when its name starts with the madad name. Values of -9999 are
                    // passed over.
                    for(IndexValue indexValueLatest:indexDateEntry.getIndexes()){
                        if(indexValueLatest.getPollutantId().equals(pollutantIdFromIndexPollId)
                           || indexValueLatest.getPollutantName().startsWith(pollIdName)){
                            if(indexValueLatest.getIndexValue().doubleValue()!=-9999.0) {
                                color = Color.parseColor(indexValueLatest.getColor());
                                indexValue=indexValueLatest;
                                break;
                            }
                        }
                    }
                    break;
            }
            if(color==-1||indexValue.getIndexValue().doubleValue()==-9999.0){
                return;
            }
                    // The icon shows the integer part of the "Bangkok" index value. The float
                    // argument is that value, or -9999 when the data are old.
                    mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                            getBitmapGraphicForStation(
                                    isOld,
                                    isIndex,
                                    (double) indexValue.getIndexValue("Bangkok").intValue(),
                                    color,
                                    directionInDegree),
                            isOld? -9999.0F:indexValue.getIndexValue("Bangkok").floatValue(),
                            new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
    }


    /**
     * draws on mMap a single Station Marker with the relevant pollutant
     */
    protected void drawMonitorMarker(Station station, Monitor monitor, Boolean isIndex){

        // Inactive monitors and missing or invalid latest values draw nothing.
        if(monitor==null||!monitor.isActive()||monitor.getMonitorLatestValue()==null||!monitor.getMonitorLatestValue().isValid()){
            return;
        }
        // Redirect monitors take the floods path, which colours them from the redirected monitor
        // and records region values.
        if(monitor.isRedirectMonitor()){
            drawFloodsMonitorMarker(station, monitor,isIndex);
            return;
        }
        MonitorValue monitorValue=monitor.getMonitorLatestValue();
            boolean isOld=false;
            // Daily summary, and forecast mode with pollutant 51, accept values up to 25 hours
            // old. Every other case uses the default hour range.
            if(btnlastPressed.getId()==R.id.btDailySummary||(btnlastPressed.getId()==R.id.btForecast&&monitor.getPollutantId().intValue()==51)){ //daily display
                if(!DateUtils.isInRangeByHour(monitorValue.getDate(),25)){
                    // Old data with a real value get a gray placeholder. Old data holding -9999
                    // are not drawn at all.
                    if(monitorValue.getValue().doubleValue()!=-9999.0){
                        LogUtil.e("Old [24h]Station "+station.getStationId()+" "+station.getName()+" :mon "+monitor.getName() ) ;
                        isOld=true;
                    }else{
                        LogUtil.e("Old InvalidValue [24h]Station "+station.getStationId()+" "+station.getName()+" :mon "+monitor.getName() ) ;
                        return;
                    }
                }
            }else {
                if (!DateUtils.isInRangeByHour(monitorValue.getDate())) {
                    if(monitorValue.getValue().doubleValue()!=-9999.0){
                        LogUtil.e("Old Station "+station.getStationId()+" "+station.getName()+" :mon "+monitor.getName() ) ;
                        isOld=true;
                    }else{
                        LogUtil.e("Old InvalidValue Station "+station.getStationId()+" "+station.getName()+" :mon "+monitor.getName() ) ;
                        return;
                    }
                }
            }

        //old data is drawn as a gray marker without value
        if(isOld){
            // The placeholder has no arrow (direction 400), shows "--", and carries -9999 as its
            // value.
            mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                    getBitmapGraphicForStation(
                            true,
                            isIndex,
                            -9999.0,
                            Color.GRAY,
                            400L),
                    -9999.0F,
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
            return;
        }

        long directionInDegree=getWindDirection(station);
            //pickColor by monitorValue (not indexColor)
            int color=Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(),monitor.getPollutantId()));
            // Marks the -1 colour and -9999 values as not drawable.
            if(color==-1||monitorValue.getValue().doubleValue()==-9999.0){
                return;
            }
            // The value is rounded or kept fractional according to the monitor's float flag, and
            // the icon text shows it accordingly.
            Double summaryIndexValuePre=monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
            mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                    getBitmapGraphicForStation(
                            false,
                            isIndex,
                            summaryIndexValuePre,
                            color,
                            directionInDegree),
                       summaryIndexValuePre.floatValue(),
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));

    }


    protected void drawFloodsMonitorMarker(Station station, Monitor monitor, Boolean isIndex){
        if(monitor==null||!monitor.isActive()||monitor.getMonitorLatestValue()==null||!monitor.getMonitorLatestValue().isValid()){
            return;
        }
        MonitorValue monitorValue=monitor.getMonitorLatestValue();
        boolean isOld=false;
        // Old data are flagged here, but unlike drawMonitorMarker an old -9999 value does not
        // return early. The -9999 check further down drops it.
        if (!DateUtils.isInRangeByHour(monitorValue.getDate())) {
            if(monitorValue.getValue().doubleValue()!=-9999.0){
                LogUtil.e("Old Station "+station.getStationId()+" "+station.getName()+" :mon "+monitor.getName() ) ;
                isOld=true;
            }else{
                LogUtil.e("Old InvalidValue Station "+station.getStationId()+" "+station.getName()+" :mon "+monitor.getName() ) ;
            }
        }

        //pickColor by monitorValue (not indexColor)
        int color=-1;
        if (monitor.isRedirectMonitor()) {
            // A redirect monitor takes its colour from the station's redirected monitor of the
            // same pollutant, while the shown value stays this monitor's own.
            MonitorValue mv=station.getMonitorByPollutantId(monitor.getPollutantId().intValue(),true).getMonitorLatestValue();
             color = Color.parseColor(Pickers.getColorHexByValAndPollId(mv.getValue(), monitor.getPollutantId()));
        }else {
             color = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId()));
        }


        if(color==-1||monitorValue.getValue().doubleValue()==-9999.0){
            return;
        }
        Double summaryIndexValuePre=monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());

        // Floods markers never get an arrow, whatever the wind toggle says.
        mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
                getBitmapGraphicForStation(
                        isOld,
                        isIndex,
                        summaryIndexValuePre,
                        color,
                        400L),
                isOld?-9999.0F:summaryIndexValuePre.floatValue(),
                new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));

        // After the marker is added, the value is recorded for the station's region together with
        // the old and index flags.
        buildRegionValueMap(station.getRegionId(), isOld, isIndex, monitorValue.getValue());
    }

    // a direction of 400 means that no arrow is drawn
    @Nullable
    protected Bitmap getBitmapGraphicForStation(boolean isInvalid,boolean isIndex,Double value, int color, Long directionInAngles){
        // A missing activity is only logged. Drawing continues with a null context.
        if(getActivity()==null){
            LogUtil.e("activity==null");
        }

        // Invalid or missing values, and -9999, become a 30 by 30 gray circle showing "--".
        if (isInvalid||value==null||value.equals(-9999.0)) {
            //draw marker N/A
            return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);

        } else {
            // With IndexAs set to 1 (the default is 2), index values are shown as a smiley bitmap
            // picked by value.
            if(isIndex && prefs.getInt("IndexAs",2)==1) {
                return BitmapFactory.decodeResource(getResources(), Pickers.smileByValue(value));
            }else {
                    // A real direction gives a 45 by 45 arrow icon. Direction 400 gives the 30 by
                    // 30 circle. Whole numbers lose their decimals, so 12.0 is shown as "12" while
                    // 12.5 stays "12.5".
                    if(directionInAngles.longValue()!=400) {
                        if(Validations.isInteger(value)) {
                            return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value.intValue(), color,directionInAngles.longValue());
                        }else{
                            return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value, color,directionInAngles.longValue());
                        }
                    }else{
                        if(Validations.isInteger(value)) {
                            return HelperMyViews.drawCircleText(getActivity(), 30, 30, ""+value.intValue(), color);
                        }else{
                            return HelperMyViews.drawCircleText(getActivity(), 30, 30, ""+value, color);
                        }
                    }
                }

        }
    }

    protected long getWindDirection(Station station){
        // Directions are looked up only while the wind toggle is on. The first active monitor with
        // pollutant id 20 and a valid latest value wins, and 247.6 rounds to 248.
        if(chbWind.isChecked()) {
            for (Monitor monitor : station.getMonitors()) {
                if (monitor.getPollutantId().intValue() == 20 && monitor.isActive()
                        && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid()) {
                    return Math.round(monitor.getMonitorLatestValue().getValue().doubleValue());
                }
            }
        }
        // 400 is the no-arrow value that getBitmapGraphicForStation checks.
        return 400L;
    }


        public void areaQuery() {
            // The raw resource id goes to the area task. loadRegions is reached only through that
            // task's onPostExecute.
            new AsyncAreasQueryTask().execute(R.raw.basins_extra_small);
        }

        public void loadRegions(){
            LogUtil.e("started");
            String strTitle;
            String strUnits;
            // The literal selects the "Bangkok" case: the forecast button becomes active with rain
            // units in brackets under its title, before any data arrive.
            switch("Bangkok"){
                case "Bangkok":
                    strTitle=getResources().getString(R.string.Forecast);
                    strUnits="["+getResources().getString(R.string.Rain)+"]";

                    btnlastPressed=btForecast;
                    break;
                case "IsraelFloods":
                    strTitle=getResources().getString(R.string.meteorologia);
                    strUnits="["+getResources().getString(R.string.FLOW)+"]";

                    btnlastPressed=btMet;

                    break;
                default:
                    strTitle=getResources().getString(R.string.meteorologia);
                    strUnits="["+getResources().getString(R.string.Temp)+"]";
                    btnlastPressed=btMet;
                    break;
            }

            SpannableStringBuilder ssb = HelperMyViews.designValUnits(strTitle+"\n", strUnits, getResources().getString(R.color.backgroundMezMet),(float)0.8);
            btnlastPressed.setText(ssb);
            btnlastPressed.setTextColor(getResources().getColor(R.color.backgroundMezMet));
            btnlastPressed.setBackgroundColor(Color.WHITE);
            // The legend for the current pollutant is drawn before loading, and the shared
            // progress counter restarts at zero.
            drawLegendByPollId(monPollIdDraw);
            progressStatus = 0;
            LogUtil.e("Region.getRegions start request");
            DataManager.getInstanceUsingDoubleLocking().getRegionListGlobal(false,new Region.RegionsReceivedListener(){

                @Override
                public void onRegionsReceivedListener(final List<Region> regionListResult){
                    // Results that arrive after detaching, or a null list, are dropped and
                    // regionListGlobal keeps its previous value.
                    if(getActivity()==null){return;}
                    if(regionListResult==null){return;}
                    regionListGlobal=regionListResult;
                    LogUtil.e("received regionList.size"+ regionListResult.size());

                    final StationLocationDbAdapter stationsLocationsDb=new StationLocationDbAdapter(getActivity());
                    stationsLocationsDb.open();
                    // The stored station locations are wiped here and rewritten region by region
                    // at the end of this callback, so the table ends up holding the newly received
                    // list.
                    stationsLocationsDb.deleteAllStationLocations(); //delete the previous struct and add the new latests values
                    stationsLocationsDb.close();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setMax(regionListGlobal.size());
                            // The condition is always true, so the maximum is the total number of
                            // stations. Progress counts stations here: 3 regions with 40 stations
                            // in all give a bar of 40.
                            if ("Bangkok".equals("Bangkok")) progressBar.setMax(Station.getStationsFromRegions(regionListResult).size());
                                tvProgressBar.setText( progressStatusValue() +"/"+progressBar.getMax()+" "+getString(R.string.regions) );
                            // A favourites grid opened as the start screen before the regions
                            // came now shows their latest values.
                            if (getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentGridStations)
                                ((FragmentGridStations) getFragmentManager().findFragmentById(R.id.content_frame)).updateFavoritesStations();
                        }
                     });
                    LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                    for(final Region region:regionListResult){
                        switch ("Bangkok") {
                            case "Bangkok":
                                // Each station gets its own data request, and its marker is drawn
                                // as soon as that answer arrives instead of after all regions have
                                // finished.
                                for (final Station station : region.getStationsList()) {
                                    Calendar startH = Calendar.getInstance();
                                    // The window ends now and goes back timeBase/60 hours, using
                                    // integer division: a time base of 90 gives the last hour.
                                    station.data.getDataFromDate_RangeHours(startH.getTime(),
                                            -(station.getTimeBase().intValue() / 60), new Data.DataDailyReceivedListener() {
                                                @Override
                                                public void onDataDailyReceivedListener(List<Monitor> monitors) {
                                                    // The counter advances before the null check, so
                                                    // failed requests still count toward completion and
                                                    // the progress bar can reach its end.
                                                    progressStatusIncrement();
                                                    if (monitors == null) {return;}
                                                    // keep only the latest value of every monitor
                                                    for (Monitor monitor : monitors) {
                                                        // Only the last value of each monitor is kept as its
                                                        // latest value, and the list is emptied after being
                                                        // read.
                                                        if (monitor.getMonitorValuesList().size() >= 1) {
                                                            monitor.setMonitorLatestValue(monitor.getMonitorValuesList()
                                                                    .get(monitor.getMonitorValuesList().size() - 1));
                                                            monitor.getMonitorValuesList().clear();
                                                        }
                                                    }
                                                    if (getActivity() == null) {return;}
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressBar.setProgress(progressStatusValue());
                                                            tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
                                                            // The bar and its label are hidden once the counter
                                                            // equals the total number of stations.
                                                            if (Station.getStationsFromRegions(regionListResult).size() == progressStatusValue()) {
                                                                progressBar.setVisibility(View.GONE);
                                                                tvProgressBar.setVisibility(View.GONE);
                                                            }
                                                            // The station is drawn with whatever pollutant is
                                                            // current when the answer arrives, so a selection
                                                            // made during loading is respected.
                                                            drawStation(monPollIdDraw, station);
                                                            mClusterManager.cluster();
                                                        }
                                                    });
                                                }
                                            });
                                }
                                break;
                            default:
                                // The region-wide request is used by the other switch values.
                                // Progress there counts regions against regionListGlobal.size().
                                region.data.getLatestDataAllByRegionId(region,
                                        ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                                        new Region.RegionDataLatestReceivedListener(){
                                            @Override
                                            public void onRegionDataLatestReceivedListener(final Region regionDataReceived){
                                                progressStatusIncrement();
                                                if(getActivity()==null){return;}
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(getActivity()==null){return;}
                                                        progressBar.setProgress(progressStatusValue());
                                                        String strPB=(String.valueOf(progressStatusValue())+"/"+progressBar.getMax()+" "+getString(R.string.regions));

                                                        tvProgressBar.setText(strPB);

                                                        if (regionListGlobal.size() == progressStatusValue()) {
                                                            progressBar.setVisibility(View.GONE);
                                                            tvProgressBar.setVisibility(View.GONE);
                                                        }
                                                        drawRegion(monPollIdDraw, regionDataReceived);
                                                        mClusterManager.cluster();
                                                    }
                                                });
                                            }
                                        });
                                break;
                            }


                        // Independently of the data requests, each region's latest indexes are
                        // requested. When they arrive, the region is drawn again on the UI thread
                        // with the current pollutant, in place of the markers its stations have.
                        region.index.getLatestIndexAllByRegionId(region, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionIndexLatestReceivedListener(){
                            @Override
                            public void onRegionIndexLatestReceivedListener(final Region regionIndexReceived){
                                if(getActivity()!=null && regionIndexReceived!=null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(getActivity()==null){return;}
                                        }
                                    });
                                    LogUtil.e(""+region.getRegionId());
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (StationMarker stationMarker : mClusterManager.getAlgorithm().getItems()) {
                                                if (Station.getStationFromRegionsList(Collections.singletonList(region), region.getRegionId(), Integer.valueOf(stationMarker.getId())) != null) {
                                                    mClusterManager.removeItem(stationMarker);
                                                }
                                            }
                                            drawRegion(monPollIdDraw, region);
                                        }
                                    });
                                }
                            }
                        });

                        // The database is opened per region to store each station's id, name,
                        // coordinates and region id. Every station needs a location at this point.
                        stationsLocationsDb.open();
                        for (Station stationLocation : region.getStationsList()) {
                            stationsLocationsDb.createStationLocation(stationLocation.getStationId(), stationLocation.getName(),
                                    stationLocation.getLocation().getLatitude(), stationLocation.getLocation().getLongitude(),
                                    stationLocation.getRegionId());
                        }
                        stationsLocationsDb.close();
                    }
                }

            });
        }

        @Override
        protected int getLayoutId()
        {
            return R.layout.fragment_map_google_meteo;
        }

        private class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {
            /**
             * A non-cancelable dialog blocks input while the task runs, and onPostExecute
             * dismisses it.
             */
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

            @Override
            protected void onPostExecute(KmlLayer kmlLayer) {
                super.onPostExecute(kmlLayer);
                progressDialog.dismiss();
                // A KML load error while adding the layer is printed and leaves the map without
                // it.
                if (kmlLayer != null) {
                    try {
                        kmlLayer.addLayerToMap();
                    } catch (IOException | XmlPullParserException e) {
                        e.printStackTrace();
                    }
                }
            }

            private void moveCameraToKml(KmlLayer kmlLayer) {
                // Walks the first container, its first nested container and first placemark, and
                // expects a polygon geometry. An empty level throws NoSuchElementException, and
                // another geometry throws ClassCastException.
                KmlContainer container = kmlLayer.getContainers().iterator().next();
                container = container.getContainers().iterator().next();
                KmlPlacemark placemark = container.getPlacemarks().iterator().next();
                KmlPolygon polygon = (KmlPolygon) placemark.getGeometry();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The builder collects every outer-boundary point of the polygon.
                for (LatLng latLng : polygon.getOuterBoundaryCoordinates()) {
                    builder.include(latLng);
                }
            }

            @Override
            protected KmlLayer doInBackground(Integer... rawIds) {
                return null;
            }
        }

        private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A non-cancelable dialog stays up until the area task completes.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait....OverlayLayer task is executing");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected OverlayLayer doInBackground(Integer... rawIds) {
                return new OverlayLayer(mMap).buildOverlayLayer(ApplicationMy.getAppContext(), rawIds[0]);
            }


            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(OverlayLayer areasLayerFull) {
                progressDialog.dismiss();
                String regions_received="no areaRegions received";
                // When a layer arrives it becomes the area layer and is added together with the
                // KML overlay, if that was built. The log gives the number of polygons plus
                // polylines.
                if (areasLayerFull != null) {
                    areasLayer =areasLayerFull;
                    areasLayer.addLayerToMap();
                    if (steamsLayer != null) steamsLayer.addLayerToMap();
                    regions_received=""+(areasLayer.polygonList.size()+(steamsLayer != null ? steamsLayer.polylineList.size() : 0))+" regions ";
                }
                LogUtil.e(regions_received);
                // Whatever the result, the area step counts as done and region loading starts, so
                // stations are loaded only after this task has finished.
                isAreaQueryToDo=false;
                loadRegions();

            }
        }

        public class LoadAllMadads extends AsyncTask<String, Void, List<Madad>> {
            @Override
            protected void onPostExecute(List<Madad> madads) {
                super.onPostExecute(madads);
                // The adapter must already exist. The loaded list replaces its items and the open
                // popup refreshes.
                adapterMadad.setMadadList(madads);
                adapterMadad.notifyDataSetChanged();
            }

            private Madad convertMadad(JSONObject madadJson) throws JSONException {
                // The JSON object must contain "Id", "Name" and "Desc". A missing key or a wrong
                // type throws JSONException to the caller.
                int madadId = madadJson.getInt("Id");
                String madadName = madadJson.getString("Name");
                String madadDesc = madadJson.getString("Desc");
                return new Madad(madadId, madadName, madadDesc);
            }

            @Override
            protected List<Madad> doInBackground(String... params) {
                return null;
            }
        }

        public interface OnFragmentInteractionListener {
            void onFragmentInteraction(Uri uri);
        }

        /**
         * Builds the whole info window for station markers. The view is cached and rebuilt only
         * when a different marker asks for it, so forecast callbacks can add a chart to the cached
         * view and show it again.
         */
        class PopupAdapter implements GoogleMap.InfoWindowAdapter,GoogleMap.OnInfoWindowCloseListener {
            private View popup = null;
            private LayoutInflater inflater = null;
            private Marker lastMarker = null;

            PopupAdapter(Context ctxt, LayoutInflater inflater) {
                //ctxt unused
                this.inflater = inflater;
            }

            @Override
            public View getInfoWindow(final Marker marker){
                LogUtil.e(" marker:"+marker.getTitle()+" "+marker.getSnippet());
                // Every shown window records its marker, so back handling and favourites act on
                // the station currently shown.
                mLastShownInfoWindowMarker=marker;
                if (popup == null) {
                    popup = inflater.inflate(R.layout.layout_marker_info_window, null);
                }

                // A different marker id forces a fresh view. When the same marker shows its window
                // again after a callback, the cached view is returned together with any chart
                // already added.
                if (lastMarker == null
                        || !lastMarker.getId().equals(marker.getId())) {
                    lastMarker = marker;
                    popup = inflater.inflate(R.layout.layout_marker_info_window, null);
                    // The snippet is parsed as the station id and looked up in the shared regions.
                    // For the tapped-point marker no station is found, so a blank station at the
                    // marker's position stands in so that a forecast can still be requested for
                    // that point.
                    Station station = Station.getStationFromRegionsList(regionListGlobal,null,Integer.parseInt(marker.getSnippet()));
                            boolean isStationExtracted = true;
                            if (station == null) {
                                station = new Station();
                                isStationExtracted = false;
                            }
                                if (!isStationExtracted){
                                    station.setLocation(new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
                                }
                        // The title loses every "24" and one fixed word, so the base station name
                        // is shown.
                        String rvName = marker.getTitle().replaceAll("24", "").replaceAll("התאדות", "");
                        {
                            TextView tv = (TextView) (popup.findViewById(R.id.title));
                            if (rvName != null) {
                                tv.setText(rvName);
                            } else {
                                tv.setText("TitleProblema");
                            }
                        }
                            Button btnInd=(Button)popup.findViewById(R.id.btnIndexImg);
                            TextView tvInd=(TextView)popup.findViewById(R.id.tvInd);
                            TextView tvIndKoteret=(TextView)popup.findViewById(R.id.tvIndKoteret);
                            // The index section appears only in daily summary mode and only when
                            // the worst index is valid. It then shows the "Bangkok" value and a
                            // smiley drawable; otherwise all three index views are hidden.
                            if (R.id.btDailySummary==btnlastPressed.getId()){
                                if(station.getIndexLatest()!=null&&station.getIndexLatest().getWorstIndex().getIndexValue().doubleValue()!=-9999.0){
                                    tvInd.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Bangkok").toString());
                                    btnInd.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                                }else{
                                    tvIndKoteret.setVisibility(View.GONE);
                                    tvInd.setVisibility(View.GONE);
                                    btnInd.setVisibility(View.GONE);
                                }
                            }else{
                                tvIndKoteret.setVisibility(View.GONE);
                                tvInd.setVisibility(View.GONE);
                                btnInd.setVisibility(View.GONE);
                            }
                        // The snippet line shows the numeric station id.
                        String str = marker.getSnippet();
                        {
                            TextView tv = (TextView) (popup.findViewById(R.id.snippet));
                            if (str != null) {
                                tv.setText(str);
                            } else {
                                tv.setText("SnippetProblema");
                            }
                        }

                            TableLayout tableLayout1 = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            // The table is emptied first because a rebuilt view may still hold
                            // rows from an earlier inflation.
                            tableLayout1.removeAllViews();
                            TextView tvDateTime=(TextView)popup.findViewById(R.id.tvDateTime);
                            TextView tvToDateTime=(TextView)popup.findViewById(R.id.tvToDateTime);
                            // The end-date label and its separator stay hidden until a forecast
                            // fills them.
                            tvToDateTime.setVisibility(View.GONE);
                            TextView tvTire=(TextView)popup.findViewById(R.id.tvTire);
                            tvTire.setVisibility(View.GONE);

                            switch (btnlastPressed.getId()){
                                case R.id.btDailySummary:
                                    // When no menu has been loaded yet, clicking the mode button
                                    // fills listMadads and the popup it opens is dismissed at
                                    // once, leaving only the list behind.
                                    if(listMadads==null){
                                        btDailySummary.performClick();
                                        listPopupWindow.dismiss();
                                    }
                                    // Monitors are ordered by the current pollutant and the menu's
                                    // id list, so rows follow the menu order.
                                    station.sortMonitorsByPollIdsList(MapBaseFragment.monPollIdDraw, Madad.getPollIdList(listMadads));
                                    boolean isTitleShown = false;
                                    // The header row and date are added once, from the first
                                    // monitor that may be shown. A row is added for each menu
                                    // entry whose id equals the monitor's pollutant id.
                                    for (Monitor m : station.getMonitors()) {
                                            if (m!=null&&m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                            if (!isTitleShown) {
                                                tvDateTime.setText(DateUtil.dateToString(m.getMonitorLatestValue().getDate(),ApplicationMy.getContext()));
                                                tableLayout1.addView(drawTableTitles());
                                                isTitleShown = true;
                                            }
                                            for(Madad madad:listMadads){
                                                if (madad.getMadadId().equals(m.getPollutantId())){
                                                    tableLayout1.addView(drawTableRowPollutants(station, m, null));
                                                }
                                            }
                                        }
                                    }
                                    if(station.getMonitorByPollutantId(51)!=null) {
                                        final Calendar startH = Calendar.getInstance();
                                        final Calendar endH = Calendar.getInstance();
                                        startH.add(Calendar.DATE, -3);
                                        endH.add(Calendar.DATE, +1);
                                    }

                                    break;
                                case R.id.btMet:
                                    if(listMadads==null){
                                        btMet.performClick();
                                        listPopupWindow.dismiss();
                                    }

                                    // The meteorology mode uses the same ordering and filtering as
                                    // the daily summary, but against its own menu.
                                    station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                                    isTitleShown = false;
                                    for (Monitor monitor : station.getMonitors()) {
                                        if (monitor!=null&&monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                            if(!isTitleShown) {
                                                tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(),ApplicationMy.getContext()));
                                                tableLayout1.addView(drawTableTitles());
                                                isTitleShown=true;
                                            }
                                            for (Madad madad : listMadads) {
                                                if (madad.getMadadId().equals(monitor.getPollutantId())){
                                                    tableLayout1.addView(drawTableRowPollutants(station, monitor, null));
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case R.id.btForecast:
                                    if(listMadads==null){
                                        btForecast.performClick();
                                        listPopupWindow.dismiss();
                                    }
                                    // The comparison is always false, so forecast mode takes the
                                    // branch that requests a forecast chart.
                                    if("Bangkok".equals("IsraelFloods")){
                                        if(station==null){
                                            return popup;
                                        }

                                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                                        isTitleShown=false;
                                        for (Monitor mon : station.getMonitors()) {
                                            if (mon!=null&&mon.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                                if(!isTitleShown) {
                                                    tvDateTime.setText(DateUtil.dateToString(mon.getMonitorLatestValue().getDate(),ApplicationMy.getContext()));
                                                    tableLayout1.addView(drawTableTitles());
                                                    isTitleShown=true;
                                                }
                                                for (Madad madad : listMadads) {
                                                    if (madad.getMadadId().equals(mon.getPollutantId())){
                                                        tableLayout1.addView(drawTableRowPollutants(station, mon, null));
                                                    }
                                                }
                                            }
                                        }
                                    }else {
                                        // The date-range labels become visible for the forecast
                                        // period.
                                        tvToDateTime.setVisibility(View.VISIBLE);
                                        tvTire.setVisibility(View.VISIBLE);
                                        station.sortMonitorsByPollIdsList(MapBaseFragment.monPollIdDraw, Madad.getPollIdList(listMadads));
                                        Const.Api.ForecastTargetTypeEnum forecastType = Const.Api.ForecastTargetTypeEnum.getForecastTargetTypeEnumByPollId(monPollIdDraw);
                                        Monitor monitorForForecastOf = station.getMonitorByPollutantId(monPollIdDraw);
                                        // When the station measures the forecast pollutant, its
                                        // latest value fills one row under the header.
                                        if (monitorForForecastOf != null) {
                                            tvDateTime.setText(DateUtil.dateToString(monitorForForecastOf.getMonitorLatestValue().getDate(),ApplicationMy.getContext()));
                                            tableLayout1.addView(drawTableTitles());
                                            tableLayout1.addView(drawTableRowPollutants(station, monitorForForecastOf, null));
                                        } else {
                                            //display the forecast monitor name from the enum
                                            monitorForForecastOf = new Monitor();
                                            // Otherwise a stand-alone monitor is built from the
                                            // forecast type's name and id, so the chart still has
                                            // a label and pollutant id.
                                            monitorForForecastOf.setName(forecastType.name());
                                            monitorForForecastOf.setPollutantId(forecastType.toInt());
                                        }
                                        switch ("Bangkok") {
                                            case "Bangkok":
                                                Date date = Calendar.getInstance().getTime();
                                                // The forecast starts at the monitor's latest date
                                                // or, without one, at now, for the station's
                                                // location. MarkerCallback adds the chart to this
                                                // view when the answer arrives.
                                                Forecast.getForecastFromDateByLatLongTarget((monitorForForecastOf.getMonitorLatestValue() != null ? monitorForForecastOf.getMonitorLatestValue().getDate() : date), station.getLocation(), forecastType, new MarkerCallback(marker, monitorForForecastOf));
                                                break;
                                            default:
                                                Forecast.getForecastByLatLongTarget(station.getLocation(), forecastType, new MarkerCallback(marker, monitorForForecastOf));
                                                break;
                                        }
                                    }
                                break;
                                default:
                                    break;
                            }
                        }
                    // Returning a view here means the map uses it as the whole window and
                    // getInfoContents is not consulted.
                    return popup;
            }

            public void onInfoWindowClick(Marker marker) {
                LogUtil.e("["+marker.getSnippet()+"]"+marker.getTitle());
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Not consulted while getInfoWindow returns a view.
                return (null);
            }

            @Override
            public void onInfoWindowClose(Marker marker){
                LogUtil.e(marker.getTitle()+" "+marker.getSnippet());
            }

            /**
             * Header row with three columns (pollutant, value, units), matching the three cells
             * that drawTableRowPollutants adds in every mode.
             */
            public TableRow drawTableTitles() {
                TableRow tableRowTitles;
                tableRowTitles = new TableRow(getActivity());

                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);

                tableRowTitles.setBackgroundColor(getResources().getColor(R.color.violet_dark));
                TextView tvPol = new TextView(getActivity());
                tvPol.setLayoutParams(lp);
                tvPol.setGravity(Gravity.CENTER_HORIZONTAL);
                tvPol.setPadding(5, 1, 5, 1);
                tvPol.setTextColor(Color.WHITE);
                tvPol.setText(getString(R.string.Pollutant));

                TextView tvVal = new TextView(getActivity());
                tvVal.setLayoutParams(lp);
                tvVal.setGravity(Gravity.CENTER_HORIZONTAL);
                tvVal.setPadding(5, 1, 5, 1);
                tvVal.setTextColor(Color.WHITE);
                tvVal.setText(getString(R.string.Value));

                tableRowTitles.addView(tvPol);
                tableRowTitles.addView(tvVal);

                TextView tvU = new TextView(getActivity());
                tvU.setLayoutParams(lp);
                tvU.setGravity(Gravity.CENTER_HORIZONTAL);
                tvU.setPadding(5, 1, 1, 1);
                tvU.setText(getString(R.string.Units));
                tvU.setTextColor(Color.WHITE);
                tableRowTitles.addView(tvU);
                return tableRowTitles;
            }

            public LineChart drawTableRowPollutantForecast(Monitor monitorForForecast,List<MonitorValue> monitorValuesForForecast) {
                LogUtil.e(monitorValuesForForecast.toString());
                    LineChart chart = new LineChart(getActivity());

                    chart.setDrawGridBackground(false);

                    // no description text
                    chart.getDescription().setText("");
                    chart.setNoDataText("You need to provide data for the chart.");

                    // enable touch gestures
                    chart.setTouchEnabled(true);

                    // enable scaling and dragging
                    chart.setDragEnabled(true);
                    chart.setScaleEnabled(true);

                    // if disabled, scaling can be done on x- and y-axis separately
                    chart.setPinchZoom(true);

                    chart.getXAxis();
                    // Limit lines at 130 and -30 are drawn behind the data on the left axis. The
                    // right axis is off.
                    LimitLine ll1 = new LimitLine(130, "Upper Limit");
                    ll1.setLineWidth(4f);
                    ll1.enableDashedLine(10f, 10f, 0f);
                    ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    ll1.setTextSize(10f);

                    LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
                    ll2.setLineWidth(4f);
                    ll2.enableDashedLine(10f, 10f, 0f);
                    ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                    ll2.setTextSize(10f);

                    YAxis leftAxis = chart.getAxisLeft();
                    leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
                    leftAxis.addLimitLine(ll1);
                    leftAxis.addLimitLine(ll2);
                    leftAxis.enableGridDashedLine(10f, 10f, 0f);
                    leftAxis.setDrawZeroLine(false);

                    // limit lines are drawn behind data (and not on top)
                    leftAxis.setDrawLimitLinesBehindData(true);

                    chart.getAxisRight().setEnabled(false);
                    // The chart is filled with 45 generated points in a range of 100 and animated
                    // along x for 2500 ms.
                    setData(chart, 45, 100);

                    chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
                    return chart;
            }

            public CombinedChart initCombinedChart(CombinedChart chart){
                ChartUtil.initLineCombinedBarChart("FragmentMap", chart);
                // Zero durations mean the info-window chart appears without animation.
                chart.animateXY(0, 0);

                return chart;
            }
            private void setMyData(CombinedChart chart,Monitor monitorForForecast) {
                if(monitorForForecast!=null&&monitorForForecast.getMonitorValuesList()!=null){
                    XAxisDatesValueFormatter xLabelFormatter = new XAxisDatesValueFormatter(null,monitorForForecast);

                    CombinedData mData = new CombinedData();

                    // Pollutant 51 gets only the accumulated line, pollutant 37 gets day-total
                    // bars plus a line, and every other pollutant gets a plain line.
                    switch(monitorForForecast.getPollutantId()){
                        case 51:
                            mData.setData(generateLineData(monitorForForecast));
                            break;
                        case 37:
                            mData.setData(generateBarData(monitorForForecast));
                            mData.setData(generateLineData(monitorForForecast));
                            break;
                        default:
                            mData.setData(generateLineData(monitorForForecast));
                            break;
                    }

                    // Point labels are shown with one decimal.
                    mData.setValueFormatter(new NumberValueFormatter(1));

                    ChartUtil.setLimitLines();
                    ChartUtil.initXAxis("FragmentMap",chart,xLabelFormatter,mData);
                    ChartUtil.initYAxises("FragmentMap",chart,mData,null);
                    ChartUtil.updateYAxis("FragmentMap",monitorForForecast,chart,mData, YAxis.AxisDependency.LEFT);
                    ChartUtil.updateYAxis("FragmentMap",monitorForForecast,chart,mData, YAxis.AxisDependency.RIGHT);
                    chart.setData(mData);
                    // With no entries the chart is cleared, so it shows its no-data state instead
                    // of empty axes.
                    if(mData.getEntryCount()==0){
                        chart.clear();
                    }
                    ChartUtil.initLegend(chart);
                    chart.invalidate();
                } else {
                    // A missing monitor or value list clears the chart instead of drawing stale
                    // data.
                    chart.clear();
                }
            }
            private LineData generateLineData(@NonNull Monitor... monitorsForForecast) {
                LineData lineData = new LineData();
                for(Monitor monitorForForecast:monitorsForForecast) {
                    LineDataSet lineDataSet=null;
                    // Pollutant 51 uses the accumulative builder with per-day totals. Other
                    // pollutants plot raw values.
                    if(monitorForForecast.getPollutantId().intValue()==51) {
                        lineDataSet=buildLineDataSetAccumulative(monitorForForecast,ChartUtil.getColorForDatasetChart(monitorForForecast.getPollutantId()),null);
                    }else{
                        lineDataSet=buildLineDataSet(monitorForForecast,ChartUtil.getColorForDatasetChart(monitorForForecast.getPollutantId()),null);
                    }

                    lineDataSet.setValueFormatter(new NumberValueFormatter(1));
                    lineData.addDataSet(lineDataSet);
                }
                return lineData;
            }
            public LineDataSet buildLineDataSet(Monitor monitorForForecast, String distinctColor, YAxis.AxisDependency axisDynamic){
                // invalid values are skipped unless forecast mode is shown
                boolean isValidOnly= !(btnlastPressed.getId()==R.id.btForecast);
                // The label is set only when the first value is kept. If the first value is
                // skipped, the data set stays unnamed.
                String labelMonitor="";
                ArrayList<Entry> monitorCircusValues = new ArrayList<>();

                List<MonitorValue> mvl = monitorForForecast.getMonitorValuesList();

                MonitorValue mv;
                int mvlSize=mvl.size();
                // x is the index in the full list, so skipped values leave gaps. For valid,
                // invalid, valid the entries land at x 0 and 2.
                for (int i=0;i<mvlSize;i++){
                    mv=mvl.get(i);
                    if(!mv.isValid()&&isValidOnly){
                        continue;
                    }
                    if(i==0&&labelMonitor.equals("")){
                        labelMonitor = monitorForForecast.getName();
                    }
                    monitorCircusValues.add(new Entry(i, mv.getValue().floatValue()));
                }

                LineDataSet lineDataSet = new LineDataSet(monitorCircusValues, labelMonitor);
                int clr=Color.parseColor(distinctColor);
                lineDataSet.setColor(clr);
                lineDataSet.setCircleColor(clr);
                lineDataSet.setCircleRadius(3f);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setLineWidth(3f);
                lineDataSet.setValueTextSize(10f);
                lineDataSet.setFillAlpha(165);
                lineDataSet.setValueTextColor(clr);
                lineDataSet.setDrawFilled(false);

                // Value labels are drawn only when the set has entries.
                lineDataSet.setDrawValues(lineDataSet.getEntryCount()>0);
                return lineDataSet;
            }

            public LineDataSet buildLineDataSetAccumulative(Monitor monitorForForecast, String distinctColor, YAxis.AxisDependency axisDynamic){

                // invalid values are skipped unless forecast or daily summary mode is shown
                boolean isValidOnly= !(btnlastPressed.getId()==R.id.btForecast|| btnlastPressed.getId()==R.id.btDailySummary);
                boolean isAverage_Accumulated;
                String labelMonitor="";

                // Pollutants 51 and 37 are drawn in orange as accumulated values, which replaces
                // the colour the caller passed in.
                if((monitorForForecast.getPollutantId().intValue()==51)||(monitorForForecast.getPollutantId().intValue()==37)) {
                    distinctColor = getString(R.color.Orange);
                    isAverage_Accumulated = true;
                } else  {
                    isAverage_Accumulated=false;
                }
                List<MonitorValue> monitorValuesAbsolute = monitorForForecast.getMonitorValuesList();
                // Values are grouped by day number since the epoch, so every value of one calendar
                // day shares one bucket.
                Map<Integer, List<MonitorValue>> pollutantDateDaysAndVal = new HashMap<Integer, List<MonitorValue>>();
                Calendar dateCalendar;
                Integer dateDifferentDays;
                dateCalendar = Calendar.getInstance();
                // values grouped by day
                for (MonitorValue monitorValue : monitorValuesAbsolute) {
                    dateCalendar.setTime(monitorValue.getDate());
                    dateDifferentDays = DateUtils.getDaysFromEpoch(dateCalendar);
                    if (pollutantDateDaysAndVal.get(dateDifferentDays) == null) {
                        pollutantDateDaysAndVal.put(dateDifferentDays, new ArrayList<MonitorValue>());
                    }
                    pollutantDateDaysAndVal.get(dateDifferentDays).add(monitorValue);
                }

                ArrayList<Entry> monitorCircusValues = new ArrayList<>();

                List<MonitorValue> mvl = monitorForForecast.getMonitorValuesList();

                MonitorValue mv;
                int mvlSize = mvl.size();
                for (int i = 0; i < mvlSize; i++) {
                    mv = mvl.get(i);
                    // Invalid values are skipped except in the forecast and daily summary modes.
                    if (!mv.isValid() && isValidOnly) {
                        continue;
                    }

                    if (i == 0 && labelMonitor.equals("")) {
                        labelMonitor = monitorForForecast.getName();
                    }
                    // Accumulated pollutants plot each point at its whole day's accumulated value.
                    // Pollutant 51 in forecast mode is tripled, so a day total of 2.0 plots at
                    // 6.0.
                    if (isAverage_Accumulated) {
                        dateCalendar.setTime(mv.getDate());
                        dateDifferentDays = DateUtils.getDaysFromEpoch(dateCalendar);
                        Entry entry=new BarEntry(i, ChartUtil.getAccumulativeValue(pollutantDateDaysAndVal.get(dateDifferentDays)).floatValue());
                        if(monitorForForecast.getPollutantId().intValue()==51&&btnlastPressed.getId() == R.id.btForecast){
                            entry.setX(i);
                            entry.setY(entry.getY() * 3);
                        }
                        monitorCircusValues.add(entry);

                    } else {
                        monitorCircusValues.add(new BarEntry(i, mv.getValue().floatValue()));
                    }
                }
                ArrayList<Entry> barMonitorValues = new ArrayList<>();
                if (monitorForForecast.getPollutantId().intValue()==51) {
                    int i = 0;
                    for (Integer dateDifference : pollutantDateDaysAndVal.keySet()) {
                        barMonitorValues.add(new BarEntry(i, ChartUtil.getAccumulativeValue(pollutantDateDaysAndVal.get(dateDifference)).floatValue()));
                        i += 1;
                    }
                }
                LineDataSet lineDataSet = new LineDataSet(monitorCircusValues, labelMonitor);
                int clr = Color.parseColor(distinctColor);
                lineDataSet.setColor(clr);
                lineDataSet.setCircleColor(clr);
                // Accumulated lines hide their circles. Plain lines keep small circles of radius
                // 2.
                if (isAverage_Accumulated) {
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setCircleColor(clr);
                } else {
                    lineDataSet.setCircleRadius(2f);
                }
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setLineWidth(3f);
                lineDataSet.setValueTextSize(10f);
                lineDataSet.setValueTextColor(clr);
                lineDataSet.setDrawFilled(false);


                lineDataSet.setDrawValues(lineDataSet.getEntryCount()>0);


                return lineDataSet;
            }
            private BarData generateBarData(@NonNull Monitor... monitorsForForecast) {
                BarData barData = new BarData();
                for(Monitor monitorForForecast:monitorsForForecast) {
                    BarDataSet barDataSet=buildBarDataSet(monitorForForecast,ChartUtil.getColorForDatasetChart(monitorForForecast.getPollutantId()),null);
                    barData.addDataSet(barDataSet);
                }
                // With x at whole indices, a bar width of 1 makes neighbouring bars touch.
                barData.setBarWidth(1f);

                return barData;
            }
            public BarDataSet buildBarDataSet(Monitor monitorForForecast, String distinctColor, YAxis.AxisDependency axisDynamic){
                // As in the line builder, invalid values are skipped outside forecast mode.
                boolean isValidOnly= !(btnlastPressed.getId()==R.id.btForecast);
                boolean isAverage_Accumulated=false;
                String labelMonitor="";
                // Pollutants 51 and 37 become orange bars of day totals. Others become bars of raw
                // values.
                switch (monitorForForecast.getPollutantId().intValue()) {
                    case 51:
                    case 37:
                        distinctColor = getString(R.color.Orange);
                        isAverage_Accumulated = true;
                        break;
                    default:
                        break;
                }
                Calendar dateCalendar;
                Integer dateDifferentDays;
                List<MonitorValue> monitorValuesAbsolute = monitorForForecast.getMonitorValuesList();
                Map<Integer, List<MonitorValue>> pollutantDateDaysAndVal = new HashMap<>();

                dateCalendar = Calendar.getInstance();
                // Values are grouped by day number, as in buildLineDataSetAccumulative.
                for (MonitorValue monitorValue : monitorValuesAbsolute) {
                    dateCalendar.setTime(monitorValue.getDate());
                    dateDifferentDays = DateUtils.getDaysFromEpoch(dateCalendar);
                    if (pollutantDateDaysAndVal.get(dateDifferentDays)==null){
                        pollutantDateDaysAndVal.put(dateDifferentDays, new ArrayList<MonitorValue>());
                    }
                    pollutantDateDaysAndVal.get(dateDifferentDays).add(monitorValue);
                }
                ArrayList<BarEntry> monitorCircusValues = new ArrayList<>();

                List<MonitorValue> mvl = monitorForForecast.getMonitorValuesList();
                MonitorValue mv;
                int mvlSize=mvl.size();
                for (int i=0;i<mvlSize;i++){
                    mv=mvl.get(i);
                    if(!mv.isValid()&&isValidOnly){
                        continue;
                    }
                    if(i==0&&labelMonitor.equals("")){
                        labelMonitor = monitorForForecast.getName();
                    }
                    // Every value of one day yields a bar of the same day total, so that day
                    // appears as a flat run of equal bars.
                    if (isAverage_Accumulated) {
                        dateCalendar.setTime(mv.getDate());
                        dateDifferentDays=DateUtils.getDaysFromEpoch(dateCalendar);
                        monitorCircusValues.add(new BarEntry(i, ChartUtil.getAccumulativeValue(pollutantDateDaysAndVal.get(dateDifferentDays)).floatValue()));
                    }else {
                        monitorCircusValues.add(new BarEntry(i, mv.getValue().floatValue()));
                    }
                }
                BarDataSet lineDataSet = new BarDataSet(monitorCircusValues, labelMonitor);
                int clr=Color.parseColor(distinctColor);

                lineDataSet.setColor(clr);
                lineDataSet.setValueTextColor(clr);
                lineDataSet.setValueTextSize(10f);
                lineDataSet.setDrawValues(lineDataSet.getEntryCount()>0);
                lineDataSet.setBarBorderWidth(0f);
                return lineDataSet;
            }
            private void setMyData(LineChart chart,Monitor monitorForForecast) {
                if(monitorForForecast!=null&&monitorForForecast.getMonitorValuesList()!=null){
                    ArrayList<String> xValues = new ArrayList<>();
                    ArrayList<Entry> monitorCircusValues = new ArrayList<>();
                    List<MonitorValue> mvl = monitorForForecast.getMonitorValuesList();
                    MonitorValue mv;
                    int mvlSize=mvl.size();
                    for (int i=0;i<mvlSize;i++){
                        mv=mvl.get(i);
                        xValues.add(DateUtil.dateToString(mv.getDate(), "dd/MM HH:mm"));
                        monitorCircusValues.add(new Entry(i, mv.getValue().floatValue()));
                    }
                    // The data set is built by the LineChart overload in red. The labels and
                    // entries collected above are not passed to the chart.
                    LineDataSet lineDataSet = buildLineDataSet(chart,monitorForForecast, getString(R.color.Red),null);
                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(lineDataSet); // add the datasets

                    // create a data object with the datasets
                    LineData data = new LineData(dataSets);

                    // set data
                    chart.setData(data);
                    if (data.getEntryCount() == 0) {
                        chart.clear();
                    }

                    // customize legend
                    Legend l = chart.getLegend();
                    // The legend is disabled even though its style is set afterwards.
                    l.setEnabled(false);
                    l.setFormSize(13f);
                    l.setForm(Legend.LegendForm.CIRCLE);
                    l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                    l.setTextSize(13f);
                    l.setXEntrySpace(0.5f);
                    l.setYEntrySpace(0.5f);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.setTextSize(12f);
                    xAxis.setTextColor(Color.BLACK);
                    xAxis.setDrawGridLines(true);
                    xAxis.setDrawAxisLine(true);
                    xAxis.setLabelRotationAngle(60f);
                    xAxis.setDrawLabels(true);
                    // The default label count is cut to a third. With the library's default of 6
                    // that leaves 2, which keeps the 60-degree rotated date labels from
                    // overlapping.
                    xAxis.setLabelCount(xAxis.getLabelCount()/3);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setAvoidFirstLastClipping(false);

                    YAxis leftAxis = chart.getAxisLeft();
                    leftAxis.setTextColor(Color.BLACK);
                    leftAxis.setDrawGridLines(true);
                    leftAxis.setDrawZeroLine(true); // draw a zero line
                    leftAxis.setTextSize(12f);
                    leftAxis.setLabelCount(10,false);
                    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setTextColor(Color.BLACK);
                    rightAxis.setDrawGridLines(false);
                    rightAxis.setDrawZeroLine(false);
                    rightAxis.setTextSize(12f);
                    rightAxis.setLabelCount(10,false);
                    rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

                    chart.invalidate();

                } else {
                    // Without data, only the description and the no-data message are set.
                    chart.getDescription().setText("");
                    chart.setNoDataText("You need to provide data for the chart.");
                }

            }
            public LineDataSet buildLineDataSet(LineChart chart, Monitor monitorForForecast, String distinctColor,YAxis.AxisDependency axisDynamic) {
                // As in the other builders, invalid values are skipped outside forecast mode, and
                // x keeps the index in the full list.
                boolean isValidOnly= !(btnlastPressed.getId()==R.id.btForecast);
                ArrayList<String> xValues = new ArrayList<>();
                ArrayList<Entry> monitorCircusValues = new ArrayList<Entry>();
                List<MonitorValue> mvl = monitorForForecast.getMonitorValuesList();

                MonitorValue mv;
                String labelMonitor="";

                int mvlSize=mvl.size();
                for (int i=0;i<mvlSize;i++){
                    mv=mvl.get(i);
                    xValues.add(DateUtil.dateToString(mv.getDate(), "dd/MM HH:mm"));
                    if(!mv.isValid()&&isValidOnly){
                        continue;
                    }
                    if(i==0&&labelMonitor.equals("")){
                        labelMonitor = monitorForForecast.getName();
                    }
                    monitorCircusValues.add(new Entry(i, mv.getValue().floatValue()));
                }
                LineDataSet lineDataSetNew = new LineDataSet(monitorCircusValues, labelMonitor);
                int clr=Color.parseColor(distinctColor);
                lineDataSetNew.setColor(clr);
                // Circles are black while the line and value text use the caller's colour.
                lineDataSetNew.setCircleColor(Color.BLACK);
                lineDataSetNew.setCircleRadius(3f);
                lineDataSetNew.setDrawCircleHole(false);
                lineDataSetNew.setLineWidth(3f);
                lineDataSetNew.setValueTextSize(10f);
                lineDataSetNew.setFillAlpha(165);
                lineDataSetNew.setValueTextColor(clr);
                lineDataSetNew.setDrawFilled(false);
                lineDataSetNew.setDrawValues(lineDataSetNew.getEntryCount()>0);
                return lineDataSetNew;
            }

            // fills the chart with random sample data
            private void setData(LineChart chart, int count, float range) {
                ArrayList<String> xVals = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    xVals.add("" + i);
                }
                ArrayList<Entry> values = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Each value is Math.random() × (range + 1) + 3, so a range of 100 yields
                    // values from 3 up to just under 104.
                    float val = (float) (Math.random() * (range + 1)) + 3;
                    values.add(new Entry(i, val));
                }
                LineDataSet set1 = new LineDataSet(values, "DataSet 1");
                set1.enableDashedLine(10f, 5f, 0f);
                set1.enableDashedHighlightLine(10f, 5f, 0f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                set1.setValueTextSize(9f);
                set1.setDrawFilled(true);
                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set1);
                chart.setData(new LineData(dataSets));
            }

            public TableRow drawTableRowPollutantForecastRowsAsText(Monitor monitor, MonitorValue mv) {
                LogUtil.e("");
                boolean hasName= true;
                // A null monitor shows "---" as its name, but the colour lookup below still reads
                // the monitor's pollutant id.
                if(monitor==null){
                    hasName=false;
                }
                TableRow trBig = new TableRow(getActivity());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
                trBig.setLayoutParams(lp);
                trBig.setPadding(2,2,2,2);

                TextView tvPollutant = new TextView(getActivity());
                tvPollutant.setLayoutParams(lp);
                tvPollutant.setGravity(Gravity.CENTER_HORIZONTAL);
                tvPollutant.setPadding(5,1,5,1);
                tvPollutant.setTextColor(Color.BLACK);
                tvPollutant.setText(hasName ? monitor.getName() : "---");

                final TextView tvVal = new TextView(getActivity());
                tvVal.setLayoutParams(lp);
                tvVal.setGravity(Gravity.CENTER_HORIZONTAL);
                tvVal.setPadding(5,1,1,1);
                tvVal.setTextColor(Color.BLACK);
                // Both modes format the value with one decimal using the default locale, so 12.345
                // becomes "12.3" or "12,3".
                if(btnlastPressed.getId()==R.id.btDailySummary) {
                    tvVal.setText(String.format("%.1f", mv.getValue(1)));
                }else{
                    tvVal.setText(String.format("%.1f", mv.getValue(1)));
                }

                // The row's rounded border drawable is filled with the colour for the value and
                // pollutant.
                final GradientDrawable border = (GradientDrawable) (getResources().getDrawable(R.drawable.border));

                String hexColor;
                switch(btnlastPressed.getId()){
                    case R.id.btDailySummary:
                        hexColor=Pickers.getColorHexByValAndPollId(mv.getValue(), monitor.getPollutantId());
                        border.setColor(Color.parseColor(hexColor));
                        break;
                    default:
                        hexColor=Pickers.getColorHexByValAndPollId(mv.getValue(),monitor.getPollutantId());
                        border.setColor(Color.parseColor(hexColor));
                        break;

                }
                trBig.setBackground(border);

                // text color readable on the background color
                String borderColHex=(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, hexColor));
                // The text colour is chosen from the background colour so that name, value and
                // date remain readable.
                int color=Color.parseColor(borderColHex);

                tvPollutant.setTextColor(color);
                tvVal.setTextColor(color);
                trBig.addView(tvPollutant);
                trBig.addView(tvVal);

                TextView tvDate = new TextView(getActivity());
                tvDate.setLayoutParams(lp);
                tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
                tvDate.setPadding(5,1,5,1);
                // The third column shows the value's date instead of units.
                tvDate.setText(DateUtil.dateToString(mv.getDate(), ApplicationMy.getContext()));
                tvDate.setTextColor(color);
                trBig.addView(tvDate);
                return trBig;
            }

            public TableRow drawTableRowPollutants(Station station, Monitor monitor, IndexValue indexValue) {
                // With no monitor, the name comes from the index value when it has one. Every
                // caller in this file passes a monitor, which the value and units cells below read
                // directly.
                String name="---";
                boolean hasName=false;
                if(monitor==null){
                    if(indexValue.getPollutantName()!=null&&!indexValue.getPollutantName().isEmpty()){
                        name=indexValue.getPollutantName();
                    }
                }else{
                    hasName=true;
                }
                TableRow trBig = new TableRow(getActivity());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
                trBig.setLayoutParams(lp);
                trBig.setPadding(2,2,2,2);

                TextView tvPollutant = new TextView(getActivity());
                tvPollutant.setLayoutParams(lp);
                tvPollutant.setGravity(Gravity.CENTER_HORIZONTAL);
                tvPollutant.setPadding(5,1,5,1);
                tvPollutant.setTextColor(Color.BLACK);
                tvPollutant.setText(hasName ? monitor.getName() : name);

                TextView tvVal = new TextView(getActivity());
                tvVal.setLayoutParams(lp);
                tvVal.setGravity(Gravity.CENTER_HORIZONTAL);
                tvVal.setPadding(5,1,1,1);
                tvVal.setTextColor(Color.BLACK);
                // The value text is rounded or kept fractional according to the monitor's own
                // setting.
                tvVal.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));

                GradientDrawable border = (GradientDrawable) (getResources().getDrawable(R.drawable.border));
                String hexColor;
                // A redirect monitor is coloured by the station's redirected monitor of the same
                // pollutant, matching its marker colour.
                if(monitor.isRedirectMonitor()){
                    hexColor=Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(monitor.getPollutantId().intValue(),true).getMonitorLatestValue().getValue(),
                            monitor.getPollutantId());
                }else{
                    hexColor=Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                            monitor.getPollutantId());
                }
                border.setColor(Color.parseColor(hexColor));
                trBig.setBackground(border);
                // text color readable on the background color
                int color=Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, hexColor));
                tvPollutant.setTextColor(color);
                tvVal.setTextColor(color);
                trBig.addView(tvPollutant);
                trBig.addView(tvVal);
                // All three modes add a units column, so each row lines up with the three header
                // cells.
                if (R.id.btMet==btnlastPressed.getId()
                        ||R.id.btForecast==btnlastPressed.getId()
                        ||R.id.btDailySummary==btnlastPressed.getId()){
                    TextView tvU = new TextView(getActivity());
                    tvU.setLayoutParams(lp);
                    tvU.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvU.setPadding(5,1,5,1);
                    tvU.setText(monitor.getUnitsWithBrackets());
                    tvU.setTextColor(color);
                    trBig.addView(tvU);
                }
                return trBig;
            }

            /**
             * Receives forecast values for one marker. It adds a chart to the cached info-window
             * view and shows the window again so the map renders the updated content.
             */
            class MarkerCallback implements Forecast.ForecastReceivedListener {
                Marker marker = null;
                Monitor monitorRow;

                MarkerCallback(Marker marker) {
                    this.marker = marker;
                }

                MarkerCallback(Marker marker, Monitor monitorRow) {
                    this.marker = marker;
                    this.monitorRow = monitorRow;
                }

                @Override
                public void onForecastReceivedListener(final List<MonitorValue> forecastMonitorValuesList) {
                    // Late results after detaching are dropped. View work moves to the UI thread.
                    if (getActivity() == null) {return;}
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The chart is added only while this marker's window is still open.
                            // Closing the window or opening another drops the result.
                            if (marker != null && marker.isInfoWindowShown()) {
                                TextView tvTitle = (TextView) popup.findViewById(R.id.title);
                                if (tvTitle.getText().toString().isEmpty()) {
                                    tvTitle.setVisibility(View.GONE);
                                }
                                // A null list turns the title into a no-forecast message, and the
                                // window is shown again to display it.
                                if (forecastMonitorValuesList == null) {
                                    tvTitle.setVisibility(View.VISIBLE);
                                    tvTitle.setText(getString(R.string.no_forecast_data));
                                    marker.showInfoWindow();
                                    return;
                                }
                                TableLayout tableLayout1 = (TableLayout) popup.findViewById(R.id.tableLayout1);
                                TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                                tvDateTime.setVisibility(View.VISIBLE);
                                TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                                tvToDateTime.setVisibility(View.VISIBLE);
                                ((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.VISIBLE);
                                // The first and last values give the period. The "dd-MM-yyyy
                                // HH:mm" text is split so that the date, written with slashes,
                                // sits above the time.
                                tvDateTime.setText(DateUtil.dateToString(forecastMonitorValuesList.get(0).getDate(), "dd-MM-yyyy HH:mm")
                                        .replace(" ", "\n").replace("-", "/"));
                                tvToDateTime.setText(DateUtil.dateToString(forecastMonitorValuesList.get(forecastMonitorValuesList.size() - 1).getDate(), "dd-MM-yyyy HH:mm")
                                        .replace(" ", "\n").replace("-", "/"));
                                // Without a monitor row, a placeholder monitor for the current
                                // pollutant supplies the chart's id and units.
                                if (monitorRow == null) {
                                    monitorRow = new Monitor("", "", "units", 0, true, monPollIdDraw, 0);
                                }
                                // A new monitor built from the row receives the forecast values,
                                // and setMyData charts it by its pollutant id.
                                Monitor monitor = new Monitor(monitorRow);
                                monitor.setMonitorValuesList(forecastMonitorValuesList);
                                CombinedChart chart = new CombinedChart(getActivity());
                                initCombinedChart(chart);
                                setMyData(chart, monitor);
                                if (forecastMonitorValuesList != null) {
                                    // Minimum sizes of 260 by 300 converted units keep the chart
                                    // readable inside the window.
                                    chart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                    chart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                                } else {
                                    chart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                    chart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));
                                }
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.BELOW, tableLayout1.getId());
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                                // The negative top margin of 20 converted units pulls the chart up
                                // under the table so that the window stays compact.
                                layoutParams.setMargins(0, -1 * HelperMyViews.convertToPixels(getActivity(), 20).intValue(), 0, 0);
                                chart.setLayoutParams(layoutParams);
                                ((RelativeLayout) popup).addView(chart);
                                LogUtil.e("setForecastData callback complete");
                                // The map renders info windows as images, so showing the window
                                // again is what makes the added chart appear. getInfoWindow
                                // returns the same cached view because the marker id is unchanged.
                                marker.showInfoWindow();
                            } else {
                                LogUtil.e("MarkerCallback Error loading thumbnail!");
                            }
                        }
                    });
                }
            }

            class MarkerHistoryCallback implements Data.DataDailyReceivedListener {
                Marker marker = null;
                Monitor monitorRow;

                MarkerHistoryCallback(Marker marker) {
                    this.marker = marker;
                }

                MarkerHistoryCallback(Marker marker, Monitor monitorRow) {
                    this.marker = marker;
                    this.monitorRow = monitorRow;
                }

                @Override
                public void onDataDailyReceivedListener(final List<Monitor> monitors) {
                    if (getActivity() == null) {return;}
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Applies only while the window stays open. The end label takes the
                            // last date from the row's own value list, so the row needs at least
                            // one value.
                            if (marker != null && marker.isInfoWindowShown()) {
                                TableLayout tableLayout1 = (TableLayout) popup.findViewById(R.id.tableLayout1);
                                TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                                TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
                                tvToDateTime.setVisibility(View.VISIBLE);
                                ((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.VISIBLE);
                                tvDateTime.setText(tvDateTime.getText().toString().replace(" ", "\n"));
                                tvToDateTime.setText(DateUtil.dateToString(monitorRow.getMonitorValuesList()
                                        .get(monitorRow.getMonitorValuesList().size() - 1).getDate(), "dd-MM-yyyy HH:mm")
                                        .replace(" ", "\n").replace("-", "/"));
                                Monitor monitor = new Monitor(monitorRow);
                                // The received monitor with the current pollutant replaces
                                // monitorRow, and its list then decides the chart's minimum size.
                                for (Monitor monitorReceived : monitors) {
                                    if (monitorReceived.getPollutantId().intValue() == monPollIdDraw) {
                                        monitorRow = monitorReceived;
                                        break;
                                    }
                                }
                                CombinedChart chart = new CombinedChart(getActivity());
                                initCombinedChart(chart);
                                setMyData(chart, monitor);
                                if (monitorRow.getMonitorValuesList() != null && monitorRow.getMonitorValuesList().size() > 0) {
                                    chart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                    chart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                                } else {
                                    chart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                    chart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));
                                }
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.BELOW, tableLayout1.getId());
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                                layoutParams.setMargins(0, -1 * HelperMyViews.convertToPixels(getActivity(), 20).intValue(), 0, 0);
                                chart.setLayoutParams(layoutParams);
                                ((RelativeLayout) popup).addView(chart);
                                LogUtil.e("setForecastData callback complete");
                                marker.showInfoWindow();
                                return;
                            }
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }
                    });
                }
            }
        }

        /**
         * Renders each station as a flat, centred marker showing its own bitmap, with the station
         * name as title and the station id as snippet. A cluster takes an enlarged icon of its
         * leading station.
         */
        private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker>
                implements GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {
            private boolean isToCluster = true;

            public StationMarkerRenderer() {
                // Built in onMapReady after both the map and the cluster manager exist, because
                // the superclass needs them.
                super(ApplicationMy.getAppContext(), mMap, mClusterManager);
            }

            @Override
            protected void onBeforeClusterItemRendered(StationMarker stationMarker, MarkerOptions markerOptions) {
                markerOptions.position(stationMarker.getPosition());
                markerOptions.title(stationMarker.getName());
                // Centring the anchor places the circle or arrow on the station's position. Flat
                // markers lie on the map surface.
                markerOptions.anchor(0.5f, 0.5f);
                // The snippet carries the station id that the click handlers and PopupAdapter
                // parse back.
                markerOptions.snippet(stationMarker.getId());
                markerOptions.flat(true);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(stationMarker.getIcon()));
                markerOptions.zIndex(stationMarker.getZIndex());
            }

            @Override
            protected void onClusterItemRendered(StationMarker stationMarker, Marker marker) {
                super.onClusterItemRendered(stationMarker, marker);
            }

            /**
             * The cluster is drawn with an enlarged icon of its leading station.
             */
            @Override
            @UiThread
            protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {
                // Each item is matched to its Station by id across every region, so the comparator
                // can rank full station data.
                List<Station> stationsInCluster = new ArrayList<>();
                for (StationMarker stationMarker : cluster.getItems()) {
                    Iterator<Region> iterator = regionListGlobal.iterator();
                    while (iterator.hasNext()) {
                        for (Station station : iterator.next().getStationsList()) {
                            if (station.getStationId().toString().equals(stationMarker.getId())) {
                                stationsInCluster.add(station);
                            }
                        }
                    }
                }
                // Stations are sorted by index or monitor value for the current pollutant, and the
                // first station leads the cluster icon.
                Collections.sort(stationsInCluster,
                        StationsComparatorFactory.getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor,
                                "Bangkok", Integer.valueOf(monPollIdDraw)));
                // When the list is empty the options are left unchanged and the library's default
                // cluster look applies.
                if (stationsInCluster != null && stationsInCluster.size() >= 1) {
                    Station stationFirst = stationsInCluster.get(0);
                    // The first item is the fallback when no item id matches the leading station.
                    StationMarker stationMarker = cluster.getItems().iterator().next();
                    for (StationMarker stationMarkerI : cluster.getItems()) {
                        if (stationMarkerI.getId().equals(stationFirst.getStationId().toString())) {
                            stationMarker = stationMarkerI;
                            break;
                        }
                    }
                    // The icon is scaled to a square 1.5 times the original width, so a 30 pixel
                    // icon becomes 45 by 45.
                    Double size = stationMarker.getIcon().getWidth() * 1.5;
                    Bitmap bm = Bitmap.createBitmap(Bitmap.createScaledBitmap(stationMarker.getIcon(), size.intValue(),
                            size.intValue(), true));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
                    markerOptions.position(stationMarker.getPosition());
                    markerOptions.title(stationMarker.getName());
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.snippet(stationMarker.getId());
                    markerOptions.flat(true);
                    markerOptions.zIndex(stationMarker.getZIndex());
                }
            }

            private void setTextNumberMarker(Cluster<StationMarker> cluster) {
                cluster.getSize();
            }

            @Override
            protected void onClusterRendered(Cluster<StationMarker> cluster, Marker marker) {
                super.onClusterRendered(cluster, marker);
            }

            @Override
            public Marker getMarker(StationMarker stationMarker) {
                return super.getMarker(stationMarker);
            }

            @Override
            public Marker getMarker(Cluster<StationMarker> cluster) {
                return super.getMarker(cluster);
            }

            @Override
            public Cluster<StationMarker> getCluster(Marker marker) {
                return super.getCluster(marker);
            }

            @Override
            public StationMarker getClusterItem(Marker marker) {
                return super.getClusterItem(marker);
            }

            @Override
            protected boolean shouldRenderAsCluster(Cluster<StationMarker> cluster) {
                // Markers are grouped only when clustering is enabled by resource, the zoom is 9
                // or less and the cluster has more than one item. At zoom 9.5 every station gets
                // its own marker.
                if (isToCluster && zoomLevelCurr <= 9) {
                    return cluster.getSize() > 1;
                }
                return false;
            }

            public void setMarkersToCluster() {
                // Reads the resource flag that decides whether markers are ever grouped.
                isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
            }

            @Override
            public void onCameraIdle() {
                CameraPosition cameraPosition = mMap.getCameraPosition();
                LogUtil.e("Zoom: " + cameraPosition.zoom);
                // Only a changed zoom updates the stored level and the layer opacity. Panning at
                // the same zoom leaves them as they are.
                if (zoomLevelCurr != cameraPosition.zoom) {
                    zoomLevelCurr = cameraPosition.zoom;
                    isZooming = true;
                    updateLayersVisibility();
                }
            }

            @Override
            public void onCameraMoveStarted(int reason) {
                // The reason code is only logged.
                LogUtil.e(getReasonString(reason));
            }

            private String getReasonString(int reason) {
                String reasonString = "";
                // Codes 1 to 3 get a readable label for the log. Any other code gives an empty
                // string.
                switch (reason) {
                    case 1:
                        reasonString = "REASON_GESTURE";
                        break;
                    case 2:
                        reasonString = "REASON_DEVELOPER_ANIMATION";
                        break;
                    case 3:
                        reasonString = "REASON_API_ANIMATION";
                        break;
                    default:
                        break;
                }
                return reasonString;
            }
        }
}
