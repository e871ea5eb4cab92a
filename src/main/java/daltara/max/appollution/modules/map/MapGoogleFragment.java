/*
 * Shows monitoring stations on a Google map as clustered markers whose icons encode the selected
 * index, meteorological or pollutant value. It also hosts an advisory ticker, a legend toggle and
 * a floating menu for adding favourite locations. Once onActivityCreated requests the map,
 * onMapReady wires a ClusterManager, a custom renderer and info-window adapters, then places the
 * camera; on map load areaQuery runs, and its task ends by calling loadRegions, which fetches
 * regions and draws each one as its index data arrives. Picking a menu entry clears the map and
 * redraws every region. Marker icons, cluster icons and info-window tables all read monPollIdDraw,
 * listMadads, btnlastPressed and regionListGlobal.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.Snackbar;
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
import android.widget.EditText;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.ComparatorTestForTransitivity;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.buelders.StationMarker;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.DataManager;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.managers.MadadsDropdownOnItemClickListener;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapGoogleFragment extends MapBaseFragment
        implements ClusterManager.OnClusterClickListener<StationMarker>, ClusterManager.OnClusterInfoWindowClickListener<StationMarker>, ClusterManager.OnClusterItemClickListener<StationMarker>, ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationSource {
    /**
     * Key under which the MapView's own state bundle is nested inside the fragment's saved state;
     * onSaveInstanceState writes it and onCreateView reads it back for mapView.onCreate.
     */
    static final String MapViewSaveStateKey = "MapViewSaveStateKey";
    AdapterMadad adapterMadad;
    RelativeLayout advisoryLayout;
    GeoJsonLayer areaLayer;
    Drawable btBackground;
    Button btInd;
    Button btMet;
    Button btMez;
    /**
     * Button whose menu popup is currently open; listPopWinByBtn sets it, and its dismiss and item
     * listeners restyle it.
     */
    Button btnPressed;
    /**
     * Mode button of the current selection. Info-window tables and title rows switch on its id, so
     * it must be non-null before any window opens; loadRegions sets it to btInd before markers are
     * drawn.
     */
    Button btnlastPressed;
    protected Marker lastShownMarker;
    /**
     * Entries of the mode menu opened last. drawIndexMonitorMarker looks names up here and the
     * info windows filter their rows by its ids, so it always reflects whichever mode button was
     * clicked most recently.
     */
    List<Madad> listMadads;
    ListPopupWindow listPopupWindow;
    private ClusterManager<StationMarker> mClusterManager;
    /**
     * Keeps track of the last selected marker
     */
    public Marker mLastShownInfoWindowMarker;
    MapView mapView;
    Marker markerForForecastOnly;
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    private OnFragmentInteractionListener mListener;
    SharedPreferences prefs;
    /**
     * Temporary item added by a long press; it is kept so the next long press can remove it from
     * the cluster manager before adding a new one.
     */
    StationMarker stationMarkerForForecastOnly;
    StationMarkerRenderer stationMarkerRenderer;
    String strTitlePressed;
    public GoogleMap mMap;
    private Marker markerUser;
    MyInfoWindowAdapter myInfoWindowAdapter = new MyInfoWindowAdapter();
    /**
     * Opacity percent for the region layer, recomputed from the zoom by updateLayersVisibility: 40
     * when the zoom is above 10, otherwise 50.
     */
    int alphaOfRegionLayerInPercent = 40;
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;
    private boolean isZooming = false;
    /**
     * Zoom seen at the last camera-idle event. It stays -1 until the first event, so savePrefs
     * stores -1 if the map never arrived, and shouldRenderAsCluster treats -1 as zoomed out.
     */
    private float zoomLevelCurr = -1;
    /**
     * Per-region aggregate filled by buildRegionValueMap while drawing.
     * drawStationsFromGlobalRegions empties it both before and after a full redraw, so it only
     * holds values from the current pass.
     */
    protected Map<Integer, Double> regionValueMap = new HashMap<>();

    public static MapGoogleFragment newInstance() {
        MapGoogleFragment fragment = new MapGoogleFragment();
        return fragment;
    }

    /**
     * Neither parameter is stored; the fragment receives an empty arguments bundle and behaves
     * like the no-argument factory.
     */
    public static MapGoogleFragment newInstance(String param1, String param2) {
        MapGoogleFragment fragment = new MapGoogleFragment();
        Bundle args = new Bundle();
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
        // Retaining the instance keeps fields such as mMap, regionListGlobal and the selected mode
        // across configuration changes. This is why setUpMapIfNeeded only requests a map while
        // mMap is null.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        View rootView = inflater.inflate(getLayoutId(), container, false);
        mapView = (MapView) rootView.findViewById(R.id.map);
        // The MapView's state travels in its own nested bundle (see onSaveInstanceState). On first
        // creation there is none, and null is passed to mapView.onCreate.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle(
                MapViewSaveStateKey) : null;
        // MapView needs its host to forward lifecycle calls. This onCreate is paired with the
        // forwards in onResume, onPause, onDestroy, onLowMemory and onSaveInstanceState below.
        mapView.onCreate(mapViewSavedInstanceState);
        chbIsMrkerDism = (CheckBox) rootView.findViewById(R.id.chbIsMrkerDism);
        chbWind = (ToggleButton) rootView.findViewById(R.id.chbWind);
        btLegendToggle = (Button) rootView.findViewById(R.id.btLegendToggle);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) rootView.findViewById(R.id.tvProgressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        tvProgressBar.setVisibility(View.GONE);
        advisoryLayout = (RelativeLayout) rootView.findViewById(R.id.advisoryLayout);
        // The advisory bar is hidden for these clients only
        String clientTypeName = "Bangkok";
        // clientTypeName is fixed inside the method. With this value no case matches, so the
        // default branch runs and the advisory bar is always shown.
        switch (clientTypeName) {
            case "SouthAfrica":
            case "UKAir":
            case "Wisconsin":
            case "IsraelMeteo":
            case "Haifa":
                advisoryLayout.setVisibility(View.GONE);
                break;
            default:
                advisoryLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Each mode button loads its entries into listMadads before opening the popup, because the
        // adapter, the item listener and later marker drawing all read that field.
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btIndex:
                        listMadads = AppConfig.Companion.getIndexModeMenu();
                        listPopWinByBtn(v, R.string.index);
                        break;
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu();
                        listPopWinByBtn(v, R.string.meteorologia);
                        break;
                    case R.id.btMezahmim:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu();
                        listPopWinByBtn(v, R.string.mezahmim);
                        break;
                }
            }
        };
        btInd = (Button) rootView.findViewById(R.id.btIndex);
        btInd.setOnClickListener(menuClickListener);
        btMet = (Button) rootView.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(menuClickListener);
        btMez = (Button) rootView.findViewById(R.id.btMezahmim);
        btMez.setOnClickListener(menuClickListener);
        final FloatingActionMenu fabMenuAddToFavorites = (FloatingActionMenu) rootView.findViewById(R.id.fabMenuAddToFavorites);
        fabMenuAddToFavorites.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }
        });

        // Both favourite-location buttons open AddFavoriteLocationFragment. With a known last fix
        // the dialog is prefilled with it; otherwise a snackbar reports the missing fix and an
        // empty dialog opens. Ids not in the switch, such as fabByMapClick, only close the menu.
        View.OnClickListener fabMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("fabMenuClickListener");
                switch (v.getId()) {
                    case R.id.fabCurrentLocation:
                    case R.id.fabCurrentLocationOnly:
                        if (locationMyLast != null) {
                            AddFavoriteLocationFragment.showDialog(getFragmentManager(), new Location(locationMyLast.getLatitude(), locationMyLast.getLongitude()));
                        } else {
                            Snackbar.make(getView(), "Can't take your location", Snackbar.LENGTH_SHORT).show();
                            AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
                        }
                        break;
                    case R.id.fabByAddress:
                    case R.id.fabByAddressOnly:
                        AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
                        break;
                    case R.id.fabMenuAddToFavorites:
                        fabMenuAddToFavorites.toggle(true);
                        break;
                }
                fabMenuAddToFavorites.close(true); // close menu on clicking on button
            }
        };
        FloatingActionButton fabCurrentLocation = (FloatingActionButton) rootView.findViewById(R.id.fabCurrentLocation);
        FloatingActionButton fabByAddress = (FloatingActionButton) rootView.findViewById(R.id.fabByAddress);
        FloatingActionButton fabByMapClick = (FloatingActionButton) rootView.findViewById(R.id.fabByMapClick);

        fabCurrentLocation.setOnClickListener(fabMenuClickListener);
        fabByAddress.setOnClickListener(fabMenuClickListener);
        fabByMapClick.setOnClickListener(fabMenuClickListener);

        // Children of the floating menu that carry one of the three ids get the same listener
        // again. setOnClickListener replaces any earlier listener, so buttons already wired above
        // simply keep the same one.
        for (int i = 0; i < fabMenuAddToFavorites.getChildCount(); i++) {
            View subFab = fabMenuAddToFavorites.getChildAt(i);
            if (subFab instanceof FloatingActionButton) {
                if (
                        fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabCurrentLocation ||
                                fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByAddress ||
                                fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByMapClick
                        ) {
                    fabMenuAddToFavorites.getChildAt(i).setOnClickListener(fabMenuClickListener);

                }
            }
        }
        // The standalone buttons use the same listener and the same switch cases as the buttons
        // inside the menu.
        FloatingActionButton fabCurrentLocationOnly = (FloatingActionButton) rootView.findViewById(R.id.fabCurrentLocationOnly);
        FloatingActionButton fabByAddressOnly = (FloatingActionButton) rootView.findViewById(R.id.fabByAddressOnly);
        fabCurrentLocationOnly.setOnClickListener(fabMenuClickListener);
        fabByAddressOnly.setOnClickListener(fabMenuClickListener);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // The MapView writes into a separate bundle, which is then stored under
        // MapViewSaveStateKey so its keys stay apart from the fragment's own.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);
        // The my-location fix is only saved when the map exists.
        if (mMap != null) {
            android.location.Location location = mMap.getMyLocation();
            outState.putParcelable("myLocation", location);
        }
        // Camera preferences are written here too, not only in onPause.
        savePrefs();
        super.onSaveInstanceState(outState);
    }

    @Override
    void savePrefs() {
        // Writes the camera to the same Vaymaks preferences that onMapReady and onActivityResult
        // read. The zoom is always written, the center only for LocStart 52 (the LastCenter mode
        // per onMapReady's note), and the map type only with a map. Without a map the zoom falls
        // back to zoomLevelCurr, which may be -1.
        SharedPreferences prefsReadonly = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefs = prefsReadonly.edit();
        {
            if (mMap != null)
                prefs.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
            else
                prefs.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);
        }
        // An absent LocStart counts as 52, so by default the center is saved. Each double
        // coordinate is turned into a float through its decimal string, which keeps only float
        // precision of roughly seven significant digits.
        if (prefsReadonly.getInt("LocStart", 52) == 52) {
            if (mMap != null) {
                LatLng center = mMap.getCameraPosition().target;
                prefs.putFloat("MAP_CENTER_LAT", Float.valueOf("" + center.latitude));
                prefs.putFloat("MAP_CENTER_LON", Float.valueOf("" + center.longitude));
            }
        }
        if (mMap != null)
            prefs.putInt("TILE_PROVIDER", mMap.getMapType());
        // commit writes synchronously; its boolean result is not used.
        prefs.commit();
    }

    private void loadPref() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        boolean checkBox = prefs.getBoolean("checkbox_preference", false);
        String editText = prefs.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // prefs must be assigned before the map arrives, since onMapReady reads TILE_PROVIDER,
        // LocStart and the saved camera from it.
        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The map is only requested when Play services are usable; onResume repeats the request
        // while mMap is still null.
        if (checkGooglePlayServices()) {
            setUpMapIfNeeded();
        }
        // Marks a recreation. onMapLoaded checks this flag together with whether regions are
        // already held, and skips areaQuery only when both say the data is still there.
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }
        // The advisory arrives through a callback that may run off the main thread. The code
        // therefore checks that the fragment is still attached, then builds every view inside
        // runOnUiThread.
        DataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(final Advisory newAdvisory) {
                if (getActivity() == null)
                    return;
                advisoryGlobal = newAdvisory;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Button btPagerPrev = (Button) advisoryLayout.findViewById(R.id.btPagerPrev);
                        final Button btPagerPlay_Pause = (Button) advisoryLayout.findViewById(R.id.btPagerPlay_Pause);
                        Button btPagerNext = (Button) advisoryLayout.findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory = (ViewFlipper) advisoryLayout.findViewById(R.id.viewFlipperAdvisory);
                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));
                        // Each advisory item becomes one TextView in the flipper. With two or more
                        // items the flipper advances every 3000 ms. With one item, or with none
                        // (where a dimmer placeholder at alpha 0.4 is added), it stays still and
                        // the button shows the play icon.
                        if (advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null && advisoryGlobal.getAdvisoryItemList().size() > 0) {

                            for (Advisory.AdvisoryItem text : advisoryGlobal.getAdvisoryItemList()) {
                                final TextView textView = new TextView(getActivity());
                                int paddingInDp = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                                textView.setPadding(
                                        paddingInDp,
                                        paddingInDp / 2,
                                        paddingInDp,
                                        paddingInDp / 2);
                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                textView.setGravity(View.TEXT_ALIGNMENT_CENTER);
                                textView.setText(text.toString());
                                textView.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                textView.setAlpha(0.9f);
                                textView.setTextColor(Color.WHITE);
                                viewFlipperAdvisory.addView(textView);
                            }
                            if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                viewFlipperAdvisory.startFlipping();
                            } else {
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }
                        } else {
                            TextView textView = new TextView(getActivity());
                            int paddingInDp = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                            textView.setPadding(paddingInDp, paddingInDp / 2, paddingInDp, paddingInDp / 2);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setGravity(View.TEXT_ALIGNMENT_CENTER);
                            textView.setText(R.string.No_Current_Advisories);
                            textView.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            textView.setAlpha(0.4f);
                            textView.setTextColor(Color.WHITE);
                            viewFlipperAdvisory.addView(textView);
                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(3000);
                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        }
                        // Prev and Next flip once in their direction, swap the slide animations to
                        // match, and stop auto-flipping. Play/Pause toggles flipping and swaps its
                        // icon, so the icon shows the action that a press would take.
                        View.OnClickListener listener = new View.OnClickListener() {
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btPagerPrev:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPlay_Pause:
                                        if (viewFlipperAdvisory.isFlipping()) {
                                            viewFlipperAdvisory.stopFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        } else {
                                            viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                            viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                            viewFlipperAdvisory.startFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                        }
                                        break;
                                    case R.id.btPagerNext:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                        viewFlipperAdvisory.showNext();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                }
                            }
                        };
                        btPagerPrev.setOnClickListener(listener);
                        btPagerPlay_Pause.setOnClickListener(listener);
                        btPagerNext.setOnClickListener(listener);

                        // Collapsing plays a 500 ms RollOut on the flipper and hides the control
                        // buttons only when the animation ends. Expanding makes both visible first
                        // and then plays a 700 ms RollIn, so the flipper is visible while it
                        // animates in.
                        Button btExpandCollapse = (Button) getView().findViewById(R.id.btAdvisory);
                        btExpandCollapse.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    final LinearLayout llAdvisoryControlButtons = (LinearLayout) getView().findViewById(R.id.llAdvisoryControlButtons);
                                                                    if (llAdvisoryControlButtons.getVisibility() == View.VISIBLE) {
                                                                        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                                                                            @Override
                                                                            public void onAnimationStart(Animator animation) {

                                                                            }

                                                                            @Override
                                                                            public void onAnimationEnd(Animator animation) {
                                                                                llAdvisoryControlButtons.setVisibility(View.INVISIBLE);
                                                                            }

                                                                            @Override
                                                                            public void onAnimationCancel(Animator animation) {

                                                                            }

                                                                            @Override
                                                                            public void onAnimationRepeat(Animator animation) {

                                                                            }
                                                                        };
                                                                        YoYo.with(Techniques.RollOut).duration(500).withListener(listener).playOn(viewFlipperAdvisory);


                                                                    } else {
                                                                        viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                                                        llAdvisoryControlButtons.setVisibility(View.VISIBLE);
                                                                        YoYo.with(Techniques.RollIn).duration(700).playOn(viewFlipperAdvisory);
                                                                    }
                                                                }
                                                            }
                        );
                    }
                });
            }
        });
        // chbIsMrkerDism works as a flag for an open info window. Marker clicks set it, map taps
        // and back presses clear it, and every change rebuilds the options menu.
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getActivity().invalidateOptionsMenu();
            }
        });
        // Wind arrows start enabled. getWindDirection reads this toggle while drawing, and the
        // Wind menu item flips it and redraws.
        chbWind.setChecked(true);
        chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The legend button mirrors the legend's visibility: it shows toggle_no while the legend
        // slides away and toggle_yes while it slides back.
        btLegendToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llayoutLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);

                if (llayoutLegend.getVisibility() == View.VISIBLE) {
                    btLegendToggle.setBackgroundResource(R.drawable.toggle_no);
                    slideToLeft(llayoutLegend);
                } else {
                    btLegendToggle.setBackgroundResource(R.drawable.toggle_yes);
                    slideToRight(llayoutLegend);
                }
            }
        });
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // googleApiClient comes from the base class and may be null. It is connected here and
        // disconnected in onStop, matching the visible lifetime.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }


    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
        LogUtil.e("regionListGlobal=" + regionListGlobal);
        mapView.onResume();
        // Retries the map request on every resume while mMap is still null.
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Camera and map type are stored before the MapView pauses.
        savePrefs();
        mapView.onPause();
        super.onPause();
    }


    @Override
    public void onStop() {
        LogUtil.i("");
        // Location updates stop before the client disconnects.
        super.stopLocationUpdates();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        // Dropping the listener makes onButtonPressed do nothing after detach.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i("");
        super.onDestroyView();
        // Forwarding onDestroy lets the MapView release its resources, as its lifecycle contract
        // requires. The retained fragment outlives its view, so the map goes with it and the next
        // view asks for its own.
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
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act. Request 22 reapplies the TILE_PROVIDER map type from prefs (default
        // 1) and needs mMap to exist.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    break;
                case 22:
                    mMap.setMapType(prefs.getInt("TILE_PROVIDER", 1));
                    break;
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtil.i("");
        // Consumes the back press, returning true, only when it closes an open info window.
        // Otherwise false leaves back handling to the activity.
        boolean isProcessed = false;
        if (mLastShownInfoWindowMarker != null) {
            if (mLastShownInfoWindowMarker.isInfoWindowShown()) {
                LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + mLastShownInfoWindowMarker.isVisible());
                mLastShownInfoWindowMarker.hideInfoWindow();
                chbIsMrkerDism.setChecked(false);
                isProcessed = true;
            } else {
                isProcessed = false;
            }
        } else {
            isProcessed = false;
        }
        return isProcessed;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);
        // The host must be a MapBaseActivity, or this cast throws ClassCastException.
        MapBaseActivity activity = (MapBaseActivity) getActivity();
        activity.mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                getActivity().invalidateOptionsMenu();
                // The station id is read back from the marker snippet, where the renderer stores
                // it. A snippet that is not an integer makes Integer.valueOf throw
                // NumberFormatException. With no selected marker, the item goes to the superclass.
                if (mLastShownInfoWindowMarker != null) {
                    int stationId = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                    String stationTitle = mLastShownInfoWindowMarker.getTitle();
                    Station station = new Station(stationId, stationTitle);
                    addStationToFavorites(station);
                    return true;
                }
                return super.onOptionsItemSelected(item);
            case R.id.menu_Wind:
                // performClick flips the wind toggle. Then the whole map is rebuilt for the
                // current monPollIdDraw, so every icon is redrawn either as an arrow or as a plain
                // circle.
                chbWind.performClick();
                mMap.clear();
                mClusterManager.clearItems();
                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_Map:
                // While an info window is open this item only closes it. Otherwise it animates to
                // fit the GeoJSON area when one is loaded, or else to the bounds from the south,
                // west, north and east string resources, with 50 px padding in both cases.
                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return true;
                } else {
                    LatLngBounds boundsIsrael;
                    if (areaLayer == null) {
                        // The bound strings must parse as doubles, or parseDouble throws
                        // NumberFormatException.
                        LatLng SOUTHWEST = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
                        LatLng NORTHEAST = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
                        boundsIsrael = new LatLngBounds(SOUTHWEST, NORTHEAST);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsIsrael, 50));
                    } else {
                        LogUtil.e("mMap=" + mMap);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), 50));
                    }
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }

    @Override
    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once the MapView delivers its map. It wires clustering and listeners, then chooses
        // the start camera from the last fix or the saved center, falling back to the resource
        // bounds, and finally applies the LocStart mode. When the tiles load, the area and region
        // loading is triggered.
        if (googleMap != null) {
            LogUtil.e("");
            this.mMap = googleMap;
            // The renderer's constructor reads mMap and mClusterManager, so both must be assigned
            // before it is created.
            mClusterManager = new ClusterManager<>(getActivity(), mMap);
            stationMarkerRenderer = new StationMarkerRenderer();
            stationMarkerRenderer.setMarkersToCluster();
            mClusterManager.setRenderer(stationMarkerRenderer);
            mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<StationMarker>());
            // The map's camera-idle, marker-click and info-window events go to the cluster
            // manager. It reclusters on idle, dispatches clicks to the listeners registered below,
            // and through its marker manager lets each marker collection supply its own
            // info-window adapter.
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            // Cluster markers and single-station markers share myInfoWindowAdapter, so both show
            // the station table selected by the marker's snippet.
            mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(this.myInfoWindowAdapter);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            mMap.setOnMapClickListener(this);

            mMap.setOnMapLongClickListener(this);
            // This fragment is the map's location source. The map calls activate with a listener,
            // and onConnected and onLocationChanged push fixes into that listener.
            mMap.setLocationSource(this);
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(this);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.setBuildingsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // The map type defaults to 1, the value of GoogleMap.MAP_TYPE_NORMAL, when none was
            // saved.
            mMap.setMapType(prefs
                    .getInt("TILE_PROVIDER", 1));

            LatLng SOUTHWEST = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));
            LatLng NORTHEAST = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));
            LatLngBounds boundsIsrael = new LatLngBounds(SOUTHWEST, NORTHEAST);
            LatLng peredIfBounds = boundsIsrael.getCenter();
            // Fixes are looked up from the fused provider (once its client is connected), then GPS,
            // then the network provider. Any of them may return null, which leaves the center of
            // the resource bounds in peredIfBounds.
            locationMyLast = googleApiClient != null && googleApiClient.isConnected()
                    ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
            if (locationMyLast == null) {
                locationMyLast = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationMyLast == null) {
                    locationMyLast = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            if (locationMyLast != null) {
                peredIfBounds = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
            }
            // With LocStart unset or 52, the saved center overrides the fix. If no center was ever
            // saved, both coordinates default to 0.
            if (prefs.getInt("LocStart", 52) == 52) {
                peredIfBounds = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
            }
            LogUtil.e("Bangkok peredIfBounds " + peredIfBounds.toString());
            // A zero latitude or longitude counts as no usable center. The camera then moves to
            // the resource bounds with padding of 2% of the screen width, e.g. 21 px on a screen
            // 1080 px wide.
            if (peredIfBounds.latitude == 0 || peredIfBounds.longitude == 0) {
                LogUtil.e("bounds " + boundsIsrael.toString());
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.02);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsIsrael, width, height, padding));
            } else LogUtil.e("notBounds " + peredIfBounds.latitude + "," + peredIfBounds.longitude);
            // Here an absent LocStart counts as 54, unlike the checks above, which treat it as 52.
            // Case 54 fits the resource bounds, case 50 ends at the last fix or peredIfBounds with
            // the saved zoom (default 12), case 52 goes to the saved center, 51 keeps the current
            // camera, and any other value animates to the bounds.
            switch (prefs.getInt("LocStart", 54)) {
                case 54: {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    int padding = (int) (width * 0.02);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsIsrael, width, height, padding));
                    break;
                }
                case 50: {         //Current
                    if (locationMyLast != null)
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(locationMyLast.getLatitude(),
                                        locationMyLast.getLongitude()), 13), 3000, null);
                    CameraPosition cameraPosition = new CameraPosition.Builder(mMap.getCameraPosition())
                            .target((locationMyLast != null) ?
                                            new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude())
                                            : peredIfBounds
                            )
                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12))
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    break;
                }
                case 51:
                    break;
                case 52: {         //LastCenter
                    peredIfBounds = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0)
                            , prefs.getFloat("MAP_CENTER_LON", 0));
                    CameraPosition cameraPosition = new CameraPosition.Builder(mMap.getCameraPosition())
                            .target(peredIfBounds)
                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12))
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    break;
                }
                default:
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsIsrael, 0));
                    break;
            }
            // After the first tiles load, areaQuery runs unless this is a recreation with regions
            // still held in regionListGlobal, which are then drawn on this map. If ScreenStart is
            // 2, FragmentGridStations is then stacked over content_frame on the back stack;
            // commitAllowingStateLoss lets the transaction go through even after state was saved.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LogUtil.e("");
                    getActivity().setTheme(R.style.AppTheme);
                    LogUtil.e("isSavedInstanceState=" + isSavedInstanceState + " regionListGlobal=" + regionListGlobal);
                    if (isSavedInstanceState == null || regionListGlobal == null || regionListGlobal.size() == 0) {
                        areaQuery();
                        SharedPreferences prefsRead = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                        int startScreen = prefsRead.getInt("ScreenStart", 1);
                        if (startScreen == 2) {
                            FragmentGridStations mainFrag = new FragmentGridStations();
                            FragmentTransaction transaction;
                            transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                                    R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                            transaction.add(R.id.content_frame, mainFrag);
                            transaction.addToBackStack(FragmentGridStations.TAG);
                            transaction.commitAllowingStateLoss();
                        }
                    } else drawStationsFromGlobalRegions(monPollIdDraw);
                }
            });
        }
    }


    private void setUpMapIfNeeded() {
        // MapsInitializer runs on every call so that BitmapDescriptorFactory and
        // CameraUpdateFactory can be used. The asynchronous map request is only issued while mMap
        // is null, and onMapReady assigns it.
        MapsInitializer.initialize(getActivity());
        if (mMap == null) {
            mapView.getMapAsync(this);
        }
    }

    public void updateLayersVisibility() {
        // Called by the renderer when the zoom changes: zoom 12 gives 40 percent and zoom 9 gives
        // 50.
        if (zoomLevelCurr > 10f) alphaOfRegionLayerInPercent = 40;
        else alphaOfRegionLayerInPercent = 50;
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap on empty map clears the open-window flag; the map closes the info window itself.
        chbIsMrkerDism.setChecked(false);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        LogUtil.i("");
        // Only long presses inside the allowed range create the temporary marker. It replaces any
        // earlier one, uses the plus icon, and takes Float.MAX_VALUE as its z-index so it draws
        // above every station.
        if (AddFavoriteLocationFragment.isLocationInRange(new Location(latLng.latitude, latLng.longitude), getActivity()) == false)
            return;
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_plus);
        if (stationMarkerForForecastOnly != null) {
            mClusterManager.removeItem(stationMarkerForForecastOnly);
            LogUtil.e("removed:" + "Old Marker to add to Fav Stations");
        }
        // a marker with the invalid value as id stands for a location to add to favorites
        stationMarkerForForecastOnly = new StationMarker("", ConstAppollution.InvalidValue + "", bit, Float.MAX_VALUE, latLng);
        markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
        // Adding an item does not draw it; cluster() makes the renderer build markers for the new
        // set.
        mClusterManager.addItem(stationMarkerForForecastOnly);
        mClusterManager.cluster();
    }

    @Override
    public boolean onClusterClick(Cluster<StationMarker> cluster) {
        // If the cluster is drawn as one marker, the click is handled like a marker click on it.
        // Otherwise the fallback is the last selected marker, except that false is returned when a
        // member sits exactly at the cluster's position, which leaves the click to the library's
        // default handling.
        LogUtil.e("cluster:" + cluster);
        Marker marker = stationMarkerRenderer.getMarker(cluster);
        if (marker != null) {
        } else {
            String stationsInCluster = "stationsInCluster:\n";
            for (StationMarker stationMarker : cluster.getItems()) {
                stationsInCluster += stationMarker + "     ";
            }
            LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
            LogUtil.e(stationsInCluster);
            marker = mLastShownInfoWindowMarker;
            for (StationMarker stationMarker : cluster.getItems()) {
                if (stationMarker.getPosition().equals(cluster.getPosition())) {
                    LogUtil.e("found my stationMarker clicked" + stationMarker.toString());
                    marker = stationMarkerRenderer.getMarker(stationMarker);
                    LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
                    LogUtil.e(stationsInCluster);
                    marker = mLastShownInfoWindowMarker;
                    return false;
                }
            }
        }
        return this.onMarkerClick(marker);
    }

    @Override
    public void onClusterInfoWindowClick(final Cluster<StationMarker> cluster) {
        LogUtil.e("cluster:" + cluster);
        LatLng latLngCluster = cluster.getPosition();
        // For a rendered cluster marker, the snippet holds the chosen station's id; it is parsed
        // as an integer and handed to the host, which must implement
        // OnInfoWindowMarkerClickListener.
        Marker marker = stationMarkerRenderer.getMarker(cluster);
        if (marker != null) {
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(marker.getSnippet()));
            LogUtil.e("marker " + marker.getSnippet() + " " + marker.getTitle());
        } else
            for (StationMarker stationMarker : cluster.getItems()) {
                if (stationMarker.getPosition() == latLngCluster) {
                    ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(mLastShownInfoWindowMarker.getSnippet()));
                    LogUtil.e("mLastShownInfoWindowMarker " + mLastShownInfoWindowMarker.getSnippet() + " " + mLastShownInfoWindowMarker.getTitle());
                    break;
                }
            }
    }

    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        // The id compared here marks the virtual marker placed by onMapLongClick. Clicking it
        // opens the add-favourite dialog for that spot and removes the drawn marker. Real stations
        // become the selected marker and go through onMarkerClick.
        if (stationMarker.getId().equals(ConstAppollution.InvalidValue + "")) {    //add new virtual station marker
            LogUtil.e("Virtual Station clicked to add to favorites");
            Location loc = new Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude);
            AddFavoriteLocationFragment.showDialog(getFragmentManager(), loc);
            stationMarkerRenderer.getMarker(stationMarker).remove();
            mClusterManager.cluster();
            return true;
        }
        mLastShownInfoWindowMarker = stationMarkerRenderer.getMarker(stationMarker);
        return this.onMarkerClick(mLastShownInfoWindowMarker);
    }

    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(stationMarker.getId()));
    }

    public boolean onMarkerClick(Marker marker) {
        // Ignores null and the user's own marker, returning false so the default handling runs.
        // Otherwise it records the marker, sets the open-window flag, notifies the host, shows the
        // window and pans the camera so the marker sits below the center.
        if (marker == null) return false;
        LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
        if (marker == markerUser) return false;
        mLastShownInfoWindowMarker = marker;
        chbIsMrkerDism.setChecked(true);
        ((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();
        int mapHeight = ((RelativeLayout) getView().findViewById(R.id.fragment_map)).getHeight();

        // move the camera so that the info window above the marker fits on screen
        Projection projection = mMap.getProjection();
        Point markerCircleScreenPos = projection.toScreenLocation(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));

        // Example: the map is 1000 px tall and the marker is at y 600. The new center is the point
        // at y 600 - 400 = 200, so after the pan the marker lands at y 900, leaving room above it
        // for the window.
        LatLng infoWindowBottomLocation = projection.fromScreenLocation(
                new Point(markerCircleScreenPos.x, (int) (markerCircleScreenPos.y - mapHeight / 2.5)));
        marker.showInfoWindow();
        CameraUpdate animation = CameraUpdateFactory.newLatLng(infoWindowBottomLocation);
        mMap.animateCamera(animation);
        return true;
    }

    public void onInfoWindowClick(Marker marker) {
        LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Integer.valueOf(marker.getId()));
    }

    @Override
    public Boolean isInfoWindowShown() {
        // Returns false when no marker has been selected yet.
        if (mLastShownInfoWindowMarker != null)
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        else return false;
    }

    @Override
    public void hideInfoWindow() {
        // Needs mLastShownInfoWindowMarker to be set, which isInfoWindowShown returning true
        // guarantees.
        chbIsMrkerDism.setChecked(false);
        mLastShownInfoWindowMarker.hideInfoWindow();
    }

    @Override
    public void setMapType(int mapType) {
        mMap.setMapType(mapType);
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.i("");
        super.onConnected(bundle);
        // Replays the fix found in onMapReady to the map's location listener. That listener is
        // only non-null between activate and deactivate.
        if (locationMyLast != null && onLocationChangedListener != null) {
            onLocationChangedListener.onLocationChanged(locationMyLast);
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        LogUtil.e("");
        // Forwards each new fix to the map's my-location layer while it is active, and keeps it
        // as locationMyLast for the favourite buttons.
        if (onLocationChangedListener != null) onLocationChangedListener.onLocationChanged(location);
        this.locationMyLast = location;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        LogUtil.e("");
        // Called by the map after setLocationSource and setMyLocationEnabled; this listener
        // receives every fix the fragment forwards.
        this.onLocationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        LogUtil.e("");
        onLocationChangedListener = null;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning true tells the map the click was handled, so the map's own re-centering does
        // not run.
        return updateMyLoc();
    }

    private boolean updateMyLoc() {
        LogUtil.e("");
        // Uses the same provider fallback as onMapReady; with a fix, the camera animates to zoom
        // 13 over 3000 ms. Both paths return true, so without a fix the button does nothing.
        android.location.Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation == null) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13), 3000, null);
            LogUtil.e("MyLocation MY");
            return true;
        }
        LogUtil.e("MyLocation DEF");
        return true;
    }

    public void listPopWinByBtn(View v, int strIdBt) {
        // Opens the dropdown for one mode button, using the entries already placed in listMadads.
        // The pressed button stays highlighted while the list is open. Choosing an entry resets
        // all three buttons, labels the pressed one with the entry's name, makes it btnlastPressed
        // and redraws every region for that entry's id.
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));

        strTitlePressed = getResources().getString(strIdBt);
        btnPressed = (Button) getView().findViewById(v.getId());
        btBackground = getResources().getDrawable(R.drawable.background_button_stations_mod);
        btnPressed.setTextColor(getResources().getColor(
                R.color.backgroundMezMet));
        btnPressed.setBackgroundColor(Color.WHITE);
        adapterMadad = new AdapterMadad(getActivity(), listMadads, v.getId());

        adapterMadad.setMadadList(listMadads);

        listPopupWindow.setAdapter(adapterMadad);
        listPopupWindow.setAnchorView(v);
        // The list is as wide as its button and opens 10 px below it; it is modal, so it takes
        // focus while open.
        listPopupWindow.setWidth(btnPressed.getWidth());
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing restores the normal style unless the button holds the current
                // selection. After a pick, the item handler re-applies the highlight, so the
                // selected button ends up highlighted either way.
                if (btnPressed != btnlastPressed) {
                    btnPressed.setTextColor(Color.WHITE);
                    btnPressed.setBackground(getResources().getDrawable(R.drawable.background_button_stations_mod));
                }
            }
        });

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // An open info window shows the table of the old mode, so it is closed before the
                // map is rebuilt.
                if (mLastShownInfoWindowMarker != null) {
                    if (mLastShownInfoWindowMarker.isInfoWindowShown()) {
                        mLastShownInfoWindowMarker.hideInfoWindow();
                        chbIsMrkerDism.setChecked(false);
                    }
                }
                listPopupWindow.dismiss();
                btInd.setText(getResources().getString(R.string.index));
                btInd.setTextColor(Color.WHITE);
                btInd.setBackground(btBackground);
                btMet.setText(getResources().getString(R.string.meteorologia));
                btMet.setTextColor(Color.WHITE);
                btMet.setBackground(btBackground);

                btMez.setText(getResources().getString(R.string.mezahmim));
                btMez.setTextColor(Color.WHITE);
                btMez.setBackground(btBackground);
                // The button label becomes the mode title with the bracketed entry name on a
                // second line, styled by designValUnits at scale 0.8.
                String selectedName = "[" + adapterMadad.getItem(pos).getMadadName() + "]";
                SpannableStringBuilder sBuilder_givun = HelperMyViews.designValUnits(strTitlePressed + "\n"
                        , selectedName, getResources().getString(R.color.backgroundMezMet), 0.8f);
                btnPressed.setText(sBuilder_givun);
                btnPressed.setTextColor(getResources().getColor(
                        R.color.backgroundMezMet));
                btnPressed.setBackgroundColor(Color.WHITE);
                btnlastPressed = btnPressed;
                //Draw Stations
                mMap.clear();
                mClusterManager.clearItems();
                // monPollIdDraw must be set before drawing, because markers, cluster icons and
                // info windows all read it.
                monPollIdDraw = adapterMadad.getItem(pos).getMadadId();
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });
        listPopupWindow.show();
        if (listPopupWindow.isShowing()) {
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
        }
    }


    public PopupWindow popupWindowMadads() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewMadads = new ListView(getActivity());

        listViewMadads.setScrollbarFadingEnabled(false);

        AdapterMadad adapter = new AdapterMadad(getActivity(), new ArrayList<Madad>());
        // set our adapter and pass our pop up window contents
        listViewMadads.setAdapter(adapter);

        listMadads = new ArrayList<Madad>();
        listMadads.add(new Madad(1, "co", "co2"));
        listMadads.add(new Madad(1, "ck", "ck2"));
        adapter.setMadadList(listMadads);
        adapter.notifyDataSetChanged();
        // set on item selected
        listViewMadads.setOnItemClickListener(new MadadsDropdownOnItemClickListener());

        // some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setWidth(250);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewMadads);
        return popupWindow;
    }


    public Boolean isToAddMadadToList(List<Madad> listIndexesUniqueIds, Monitor mon) {
        // Returns false when the monitor, its pollutant id or its name is missing, and true for an
        // empty list.
        if (mon == null || mon.getPollutantId() == null || mon.getName() == null) {
            return false;
        }

        for (Madad madad : listIndexesUniqueIds) {
            if (madad.getMadadId().equals(mon.getPollutantId()) || mon.getPollutantId().equals(20))          //WindDir
                return false;
            else return true;
        }

        return true;
    }

    public Boolean isToAddMadadToList(List<Madad> listIndexesUniqueIds, IndexValue indexValue) {
        // Returns false when the index value, its pollutant id or its name is missing, and also
        // for an empty list.
        if (indexValue == null || indexValue.getPollutantId() == null || indexValue.getPollutantName() == null) {
            return false;
        }
        for (Madad madad : listIndexesUniqueIds) {
            if (madad.getMadadId().equals(indexValue.getPollutantId())) {
                return false;
            } else return true;
        }

        return false;
    }

    protected void drawStationsFromGlobalRegions(Integer monPollIdDrawinMezMet) {
        // Full redraw for one id: the legend first, then every region in regionListGlobal. Callers
        // clear the map and the cluster items beforehand, because this method only adds.
        regionValueMap.clear();
        drawLegendByPollId(monPollIdDrawinMezMet);
        for (Region r : regionListGlobal) {
            drawRegion(monPollIdDrawinMezMet, r);
        }
        regionValueMap.clear();
    }


    protected void drawRegion(Integer monPollIdDrawinMezMet, Region r) {
        // Draws every station of the region, then reclusters once so that a region's markers
        // appear together. loadRegions calls this for each region as its index data arrives.
        boolean isIndex = monPollIdDrawinMezMet.toString().contains(String.valueOf(321));
        if (isIndex) {
            for (Station st : r.getStationsList()) {
                drawStation(monPollIdDrawinMezMet, st);
            }
        } else {
            for (Station st : r.getStationsList()) {
                drawStation(monPollIdDrawinMezMet, st);
            }
        }
        mClusterManager.cluster();
        return;
    }

    @Override
    protected void buildRegionValueMap(int regionId, boolean isOld, Boolean isIndex, Double dvalue) {
        // Keeps one value per region and ignores old data. The first value is stored. For
        // non-index ids a larger value replaces it, e.g. 3, 8, 5 leaves 8. For index ids the
        // direction comes from resources: when indexMaxValue exceeds indexMinValue the smaller
        // value is kept, otherwise the larger.
        if (isOld) {
            return;
        }
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, dvalue);
        } else {
            if (isIndex) {
                Integer indexMaxValue = getResources().getInteger(R.integer.indexMaxValue);
                Integer indexMinValue = getResources().getInteger(R.integer.indexMinValue);
                boolean minMax = indexMaxValue > indexMinValue;
                if (minMax) {
                    if (regionValueMap.get(regionId) > dvalue) {
                        regionValueMap.put(regionId, dvalue);
                    }
                } else {
                    if (regionValueMap.get(regionId) < dvalue) {
                        regionValueMap.put(regionId, dvalue);
                    }
                }
            } else {
                if (regionValueMap.get(regionId) < dvalue) {
                    regionValueMap.put(regionId, dvalue);
                }
            }
        }
    }


    protected void drawStation(Integer monPollIdDrawinMezMet, Station st) {
        Monitor mon;
        // Inactive stations are skipped. Index ids draw from the station's latest index entry; any
        // other id draws the station's monitor for that pollutant, which may be null and is then
        // skipped.
        boolean isIndex = PollutantUtils.isIndexPollutant(monPollIdDrawinMezMet);
        if (!st.getActive())
            return;
        if (isIndex) {
            IndexDateEntry indexDateEntryLatest = st.getIndexLatest();
            drawIndexMonitorMarker(st, indexDateEntryLatest, monPollIdDrawinMezMet, isIndex);
        } else {
            mon = st.getMonitorByPollutantId(monPollIdDrawinMezMet.intValue());
            drawMonitorMarker(st, mon, isIndex);
        }
    }


    protected void drawIndexMonitorMarker(Station st, IndexDateEntry indexDateEntryLatest, Integer monPollIdDrawinMezMet, Boolean isIndex) {
        // Skips stations without a latest entry, a worst index, a usable worst value or an index
        // for the requested id. A valid reading outside the hour range counts as old and is drawn
        // grey. For id 321 (index mode per loadRegions) the worst index gives value and colour;
        // for other index ids the first matching valid IndexValue does.
        if (indexDateEntryLatest == null) {
            return;
        }

        if (indexDateEntryLatest.getWorstIndex() == null) {
            return;
        }

        if (indexDateEntryLatest.getWorstIndex().getIndexValue().doubleValue() == -9999.0) {
            return;
        }

        if (st.getIndexByPollutantId(monPollIdDrawinMezMet) == null) return;
        Long monDir = getWindDirection(st);
        indexDateEntryLatest = st.getIndexLatest();
        boolean isOldData = false;
        if (!DateUtils.isInRangeByHour(indexDateEntryLatest.getDate())) {
            // old data counts only when it carries a valid value
            if (indexDateEntryLatest.getWorstIndex().getValue().doubleValue() != -9999.0) {
                isOldData = true;
                LogUtil.e("Old Station " + st.getStationId() + " " + st.getName() + " :index "
                        + indexDateEntryLatest.getWorstIndex().getPollutantName());
            } else
                LogUtil.e("Old InvalidValue Station " + st.getStationId() + " " + st.getName() + " :index "
                        + indexDateEntryLatest.getWorstIndex().getPollutantName());
        }

        IndexValue indexVal;
        int bgColorDrawing;
        if (monPollIdDrawinMezMet.intValue() != 321) {
            String indexNameTiny = "";
            // The menu name for the requested id is looked up in listMadads. If it is absent, the
            // name stays empty, and since every name starts with the empty string, the first valid
            // IndexValue matches.
            for (int indexPollutant = 0; indexPollutant < listMadads.size(); indexPollutant++) {
                if (listMadads.get(indexPollutant).getMadadId().equals(monPollIdDrawinMezMet)) {
                    indexNameTiny = listMadads.get(indexPollutant).getMadadName();
                    break;
                }
            }
            Integer pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(monPollIdDrawinMezMet);
            indexVal = new IndexValue();
            // -1 means no matching index was found.
            bgColorDrawing = -1;
            for (IndexValue iv : indexDateEntryLatest.getIndexes()) {
                if (((iv.getPollutantId().equals(pollutantId))
                        || (iv.getPollutantName().startsWith(indexNameTiny)))
                        && (iv.getIndexValue().doubleValue() != -9999.0)) {
                    bgColorDrawing = Color.parseColor(iv.getColor());
                    indexVal = iv;
                    break;
                }
            }
        } else {
            indexVal = indexDateEntryLatest.getWorstIndex();
            bgColorDrawing = Color.parseColor(indexVal.getColor());
        }
        // Nothing is drawn when no index matched or the chosen one has no usable value.
        if (bgColorDrawing == -1 || indexVal.getIndexValue().doubleValue() == -9999.0) {
            return;
        }
        // The client name is fixed here. It is passed to getIndexValue, and for the listed clients
        // it negates the z-index. With this value the z-index is the index value itself, so higher
        // readings draw on top, while old data keeps -9999 and sits beneath markers with
        // non-negative values.
        String clientTypeName = "Bangkok";
        float zindex = -9999.0F;
        if (!isOldData) {
            zindex = indexVal.getIndexValue(clientTypeName).floatValue();
            switch (clientTypeName) {
                // these clients order markers by the negated index
                case "NeotHovav":
                case "Haifa":
                case "appollution":
                    zindex = zindex * -1.0F;
                    break;
            }
        }
        LatLng latLng = new LatLng(st.getLocation().getLatitude(), st.getLocation().getLongitude());
        // The station id becomes the item id and later the marker snippet. The icon shows the
        // client-specific index value truncated to an integer, e.g. 57.8 becomes 57.
        StationMarker stationMarker = new StationMarker(st.getName(), st.getStationId().toString(),
                getBitmapGraphicForStation(isOldData, isIndex, (double) indexVal.getIndexValue(clientTypeName).intValue(),
                        bgColorDrawing, monDir), zindex, latLng);
        mClusterManager.addItem(stationMarker);
        // The region aggregate receives the no-argument getIndexValue, while the icon uses the
        // client-specific overload.
        buildRegionValueMap(st.getRegionId(), isOldData, isIndex, indexVal.getIndexValue());
    }

    protected void drawMonitorMarker(Station st, Monitor monitor, Boolean isIndex) {
        // Draws one non-index monitor. Monitors failing isMonitorGoodToShow are skipped. A valid
        // reading outside the hour range, or an invalid latest value, is drawn as old: a grey '--'
        // icon with z-index -9999. The colour comes from Pickers by value, validity and pollutant
        // id, and a colour of -1 suppresses the marker.
        if (monitor == null) {
            return;
        }
        if (!monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            return;
        }
        MonitorValue monitorValue = monitor.getMonitorLatestValue();
        boolean isOldData = false;
        if (!DateUtils.isInRangeByHour(monitorValue.getDate())) {
            if (monitorValue.getValue().doubleValue() != -9999.0) {
                isOldData = true;
                LogUtil.e("Old Station " + st.getStationId() + " " + st.getName() + " :mon "
                        + monitor.getName());
            } else
                LogUtil.e("Old InvalidValue Station " + st.getStationId() + " " + st.getName() + " :mon "
                        + monitor.getName());
        }
        Long monDir = getWindDirection(st);
        int bgColorDrawing = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId()));
        if (!monitor.getMonitorLatestValue().isValid())
            isOldData = true;

        if (bgColorDrawing != -1) {
            // The value is shown as an integer or a float, as the monitor specifies. Its float
            // form orders fresh markers, so larger readings sit above smaller ones.
            Double value = monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
            LatLng latLng = new LatLng(st.getLocation().getLatitude(), st.getLocation().getLongitude());
            StationMarker stationMarker = new StationMarker(st.getName(), st.getStationId().toString(),
                    getBitmapGraphicForStation(isOldData, isIndex, value, bgColorDrawing, monDir),
                    isOldData ? -9999.0F : value.floatValue(), latLng);
            mClusterManager.addItem(stationMarker);
            buildRegionValueMap(st.getRegionId(), isOldData, isIndex, monitorValue.getValue());
        }
    }

    @Nullable
    protected Bitmap getBitmapGraphicForStation(boolean isOldData, boolean isIndex, Double value, int bgColorDrawing, Long monDir) {
        // Chooses the icon in this order: a grey '--' circle for old, missing or -9999 values; a
        // smile for index values when IndexAs is 1 (default 2); a 45x45 arrow rotated by monDir
        // when the direction is known; otherwise a 30x30 circle. Values accepted by
        // Validations.isInteger print through intValue, so 12.0 shows as '12'.
        if (this.getActivity() == null) LogUtil.e("activity==null");
        if (isOldData || value == null || value.doubleValue() == -9999.0) {
            return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        }
        if (isIndex) {
            if (prefs.getInt("IndexAs", 2) == 1) {     ///Industrial as SMILES
                // The smile drawable needs an IndexValue, so one is built from the station's value
                // and from the marker colour as a hex string.
                return new SmileGradientDrawable(getActivity(), new IndexValue("pName", 321, "units", value.doubleValue(), value.doubleValue(), "#" + Integer.toHexString(bgColorDrawing), "desc")).toBitmap();
            }
        }
        // 400 means that no wind direction is known
        if (monDir.longValue() != 400.0F) {
            if (Validations.isInteger(value))
                return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value.intValue(), bgColorDrawing, monDir.longValue());
            else
                return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value, bgColorDrawing, monDir.longValue());
        } else {
            if (Validations.isInteger(value))
                return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value.intValue(), bgColorDrawing);
            else
                return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value.doubleValue(), bgColorDrawing);
        }
    }

    protected long getWindDirection(Station st) {
        // Returns the rounded latest value of the station's first active monitor with pollutant id
        // 20 (marked WindDir) whose value is valid, e.g. 247.6 gives 248. With the wind toggle
        // off, or with no such monitor, it returns 400.
        if (chbWind.isChecked()) {
            for (Monitor m : st.getMonitors()) {
                if (m.getPollutantId() == 20)                              //WindDir
                {
                    if (m.isActive()) {
                        if (m.getMonitorLatestValue() != null) {
                            if (m.getMonitorLatestValue().isValid())
                                return Math.round(m.getMonitorLatestValue().getValue().doubleValue());
                        }
                    }
                }
            }
        }
        // no wind direction
        return 400L;
    }

    @Nullable
    public static Integer getPollutantIdFromIndexPollutantId(List<Madad> listIndexesUniqueIds, String monPollIdDrawinMezMet) {
        // Strips every '321' from the id text and parses what remains, e.g. '3217' gives 7. Ids
        // without '321' give null.
        if (monPollIdDrawinMezMet.contains(String.valueOf(321))) {
            monPollIdDrawinMezMet = monPollIdDrawinMezMet.replaceAll(String.valueOf(321), "");
            return Integer.valueOf(monPollIdDrawinMezMet);
        }
        return null;
    }

    protected MarkerOptions getGraphicForStation(MarkerOptions stationMarker, boolean isIndex, Double value, int bgColorDrawing, Long monDir) {
        // MarkerOptions counterpart of getBitmapGraphicForStation: it sets the icon on the options
        // passed in and returns them. Values are rounded with Math.round, e.g. 12.5 shows as '13'.
        // Arrows are 50x50, and the smile colour comes from the HotPink resource rather than the
        // station colour.
        if ((value == null || value.doubleValue() == -9999.0)) {
            Bitmap btbg = new BitmapDrawable(getResources(),
                    HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY)).getBitmap();
            stationMarker.icon(BitmapDescriptorFactory.fromBitmap(btbg));
        } else {
            if (isIndex) {
                if (prefs.getInt("IndexAs", 2) == 1) {     ///Industrial as SMILES
                    stationMarker.icon(BitmapDescriptorFactory.fromBitmap(
                            new SmileGradientDrawable(getActivity(),
                                    new IndexValue("pName", 321, "units", value.doubleValue(), value.doubleValue(),
                                            ApplicationMy.getAppContext().getString(R.color.HotPink)
                                            , "desc")).toBitmap()));
                    return stationMarker;
                }
            }
            if (monDir.longValue() != 400.0F) {
                stationMarker.icon(BitmapDescriptorFactory.fromBitmap(HelperMyViews.drawArrowText(getActivity(), 50, 50, "" + Math.round(value.doubleValue()), bgColorDrawing, (monDir.longValue()))));
            } else {
                stationMarker.icon(BitmapDescriptorFactory.fromBitmap(HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + Math.round(value.doubleValue()), bgColorDrawing)));
            }
        }
        return stationMarker;
    }

    protected void drawRegionsWithIndexColor(List<Region> areas) {
        for (Region a : areas) {
            drawRegionWithIndexColor(a);
        }
    }

    protected void drawRegionWithIndexColor(Region area) {
    }

    protected void fillRegionUidArea(Region area) {
    }

    protected void zoomToLocation(android.location.Location location, double radius) {
    }

    public void areaQuery() {
        // Starts AsyncQueryTask. Its onPostExecute shows the area layer if one is loaded and then
        // calls loadRegions, so region loading always follows.
        new AsyncQueryTask().execute();
    }

    public void loadRegions() {
        // Switches the UI to index mode (id 321, btInd selected) and requests the region list. For
        // each region it requests the latest monitor data and the latest index data. Each index
        // reply advances the progress count and, when it carries a region, draws that region on
        // the UI thread with whatever monPollIdDraw holds at that moment.
        LogUtil.e("started");
        SpannableStringBuilder sBuilder_givun = HelperMyViews.designValUnits(getResources().getString(R.string.index) + "\n"
                , "[INDEX]", getResources().getString(R.color.backgroundMezMet), 0.8f);
        btInd.setText(sBuilder_givun);
        btInd.setTextColor(getResources().getColor(R.color.backgroundMezMet));
        btInd.setBackgroundColor(Color.WHITE);
        btnlastPressed = btInd;
        monPollIdDraw = 321;  // index mode
        drawLegendByPollId(monPollIdDraw);
        progressStatus = 0;
        LogUtil.e("Region.getRegions start request");
        final DataManager dataManager = DataManager.getInstanceUsingDoubleLocking();
        // Callbacks may arrive after the fragment has detached, so each one checks getActivity
        // before touching views. A null list ends loading with the progress bar untouched.
        dataManager.getRegionListGlobal(false, new Region.RegionsReceivedListener() {
            @Override
            public void onRegionsReceivedListener(final List<Region> regionListsMain) {
                if (getActivity() == null)
                    return;
                if (regionListsMain == null) {
                    return;
                }
                regionListGlobal = regionListsMain;
                LogUtil.e("received regionList.size" + regionListsMain.size());
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The progress maximum is the number of regions, shown as 'done/total
                        // regions'.
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" +
                                progressBar.getMax() + " " + getString(R.string.regions));
                    }
                });
                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (final Region r : regionListsMain) {
                    // The monitor-data reply only checks that the fragment is still attached;
                    // drawing waits for the index reply below.
                    r.data.getLatestDataAllByRegionId(r, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionDataLatestReceivedListener() {
                                @Override
                                public void onRegionDataLatestReceivedListener(final Region regionReceived) {
                                    if (getActivity() == null)
                                        return;
                                }
                            });
                    r.index.getLatestIndexAllByRegionId(r, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionIndexLatestReceivedListener() {
                        @Override
                        public void onRegionIndexLatestReceivedListener(final Region regionReceived) {
                            // The count is advanced before the attachment check, so it still
                            // reaches the number of regions. The bar hides when the count equals
                            // that number, e.g. on the 12th reply of 12.
                            progressStatusIncrement();
                            if (getActivity() == null)
                                return;
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (getActivity() == null)
                                        return;
                                    progressBar.setProgress(progressStatusValue());
                                    tvProgressBar.setText(progressStatusValue() + "/" +
                                            progressBar.getMax() + " " + getString(R.string.regions));
                                    if (regionListGlobal.size() == progressStatusValue()) {
                                        progressBar.setVisibility(View.GONE);
                                        tvProgressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                            if (regionReceived == null) {
                                return;
                            }
                            LogUtil.e("" + r.getRegionId());
                            regionReceived.getRegionId();
                            r.getRegionId();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    drawRegion(monPollIdDraw, r);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private Point convertLatLongPointToEsriMapPoint(double latitude, double longitude) {
        return null;
    }

    public float convert(int value, int minIn, int maxIn, int maxOut) {
        // Linear rescale from [minIn, maxIn] to [0, maxOut]: value 50 with range 0 to 200 and
        // maxOut 100 gives 25. Equal bounds divide by zero in float arithmetic, which yields
        // infinity or NaN instead of throwing.
        return (float) (value - minIn) / (float) (maxIn - minIn) * maxOut;
    }

    private void setUpMap() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_google;
    }

    public class LoadAllMadads extends AsyncTask<String, Void, List<Madad>> {

        /**
         * Task that hands a list of menu entries to adapterMadad on the main thread; onPostExecute
         * needs adapterMadad, which listPopWinByBtn creates.
         */
        @Override
        protected List<Madad> doInBackground(String... args) {
            return null;
        }

        private Madad convertMadad(JSONObject objectJsonRegion) throws JSONException {
            // Reads the Id, Name and Desc keys; a missing key or a wrong type throws
            // JSONException.
            int Id = objectJsonRegion.getInt("Id");
            String Name = objectJsonRegion.getString("Name");
            String Description = objectJsonRegion.getString("Desc");

            Madad madad = new Madad(Id, Name, Description);

            return madad;
        }

        @Override
        protected void onPostExecute(List<Madad> madads) {
            super.onPostExecute(madads);
            adapterMadad.setMadadList(madads);
            adapterMadad.notifyDataSetChanged();
        }
    }

    private class AsyncQueryTask extends AsyncTask<String, Void, GeoJsonLayer> {

        /**
         * Shows a blocking progress dialog. Then, on the main thread, it adds areaLayer to the map
         * if it is set, counts the layer's features for the log, and starts loadRegions.
         * onPostExecute reads the field, not the task's result.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....query area task is executing");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected GeoJsonLayer doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(GeoJsonLayer aVoid) {
            String statusGeoDataStr = "no areaRegions received";
            if (areaLayer != null) {
                areaLayer.addLayerToMap();
                int counter = 0;
                for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                    counter++;
                }
                statusGeoDataStr = String.valueOf(counter) + " regions ";
            }
            progressDialog.dismiss();
            LogUtil.e(statusGeoDataStr);
            isAreaQueryToDo = false;
            loadRegions();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker> implements GoogleMap.OnCameraIdleListener {
        /**
         * Renders station items with their prebuilt bitmaps, and draws a cluster as an enlarged
         * icon of one member. It also receives camera-idle events, forwarded by the cluster
         * manager, to track the zoom that decides whether clustering applies.
         */
        boolean isToCluster = true;

        public StationMarkerRenderer() {
            super(ApplicationMy.getAppContext(), mMap, mClusterManager);

        }

        @Override
        protected void onBeforeClusterItemRendered(StationMarker myItem, MarkerOptions markerOptions) {
            // The marker title is the station name and the snippet is the station id, which info
            // windows and click handlers parse back into an integer. Icons are flat and centered
            // on the station; the virtual long-press marker is also draggable.
            markerOptions
                    .position(myItem.getPosition())
                    .title(myItem.getName());
            if (myItem.getId().equals(ConstAppollution.InvalidValue + ""))
                markerOptions.anchor((float) 0.5, (float) 0.5).draggable(true);
            else markerOptions.anchor((float) 0.5, (float) 0.5);
            markerOptions.snippet(myItem.getId());

            markerOptions.flat(true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(myItem.getIcon()));
            markerOptions.zIndex(myItem.getZIndex());
        }


        @Override
        protected void onClusterItemRendered(StationMarker clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }

        // A cluster is drawn as an enlarged icon of the station that sorts first in it
        @UiThread
        @Override
        protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {
            // Members are matched to Station objects by id across all regions, checking every
            // member against every station. The matches are sorted by the value comparator for the
            // current monPollIdDraw, and the first one's item supplies icon, position, title,
            // snippet and z-index. If no member matches a station, the method returns before
            // setting the icon.
            List<Station> stationsInCluster = new ArrayList<>();
            for (StationMarker stationMarkerInCluster : cluster.getItems()) {
                for (Region r : regionListGlobal) {
                    for (Station stationInRegion : r.getStationsList()) {
                        if (stationInRegion.getStationId().toString().equals(stationMarkerInCluster.getId())) {
                            stationsInCluster.add(stationInRegion);
                        }
                    }
                }
            }

            Collections.sort(stationsInCluster, StationsComparatorFactory.getStationsComparator(
                    StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, "Bangkok", Integer.valueOf(monPollIdDraw)));
            ComparatorTestForTransitivity.checkIsSorted_printBadSorted(monPollIdDraw, stationsInCluster);
            if (stationsInCluster == null || stationsInCluster.size() < 1) return;
            Station stationNearestValue = stationsInCluster.get(0);
            // Falls back to the first member when no item id equals the chosen station's id.
            StationMarker stationMarkerCluster = cluster.getItems().iterator().next();
            for (StationMarker stationMarkerInCluster : cluster.getItems()) {
                if (stationMarkerInCluster.getId().equals(stationNearestValue.getStationId().toString())) {
                    stationMarkerCluster = stationMarkerInCluster;
                    break;
                }
            }
            // The icon is scaled by 1.5, and intValue truncates, so an icon 45 px wide becomes 67
            // px.
            Double size = stationMarkerCluster.getIcon().getWidth() * 1.5;
            Bitmap bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(stationMarkerCluster.getIcon(),
                    size.intValue(), size.intValue(), true));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            // The cluster marker takes the chosen station's position and snippet rather than the
            // cluster center, so clicks and info windows treat the cluster as that station.
            markerOptions
                    .position(stationMarkerCluster.getPosition())
                    .title(stationMarkerCluster.getName())
                    .anchor((float) 0.5, (float) 0.5)
                    .snippet(stationMarkerCluster.getId());

            markerOptions.flat(true);
            markerOptions.zIndex(stationMarkerCluster.getZIndex());
        }

        private void setTextNumberMarker(Cluster<StationMarker> stationMarker) {
            int size = stationMarker.getSize();
        }

        @Override
        protected void onClusterRendered(Cluster<StationMarker> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        @Override
        public Marker getMarker(StationMarker clusterItem) {
            return super.getMarker(clusterItem);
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
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Clusters only when the isToClusterMarkers resource enables it, the zoom is 9 or less
            // and the group has more than one member; at zoom 9.5 every station shows separately.
            // Before the first idle event zoomLevelCurr is -1, which counts as zoomed out.
            if (isToCluster && zoomLevelCurr <= 9f)
                return cluster.getSize() > 1; // if there are more than one marker in the cluster group, it will be changed as cluster.
            else return false;
        }

        public void setMarkersToCluster() {
            // Read from resources once, from onMapReady, right after the renderer is created.
            isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
        }

        @Override
        public void onCameraIdle() {
            // Acts only when the zoom changed: it stores the new zoom and updates the region
            // alpha. The cluster manager, which forwards this event, does its own reclustering.
            CameraPosition cameraPosition = mMap.getCameraPosition();
            if (zoomLevelCurr != cameraPosition.zoom) {
                zoomLevelCurr = cameraPosition.zoom;
                isZooming = true;
                updateLayersVisibility();
            }
        }
    }

    class PopupAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener {
        /**
         * Info-window adapter that caches its view per marker. A new layout is built only when a
         * different marker asks, so repeated calls for the same marker return the same view,
         * including any chart that MarkerCallback added.
         */
        private View popup = null;
        private LayoutInflater inflater = null;
        private Marker lastMarker = null;

        PopupAdapter(Context ctxt, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Builds the window content: title, snippet, the worst-index smile in index mode, and
            // a table whose rows depend on btnlastPressed. The station is found by parsing the
            // snippet as a station id; when nothing matches, an empty Station is used.
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            mLastShownInfoWindowMarker = marker;
            if (popup == null) {
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
            }
            // Content is rebuilt only for a marker other than the cached one; the null check above
            // inflates a layout on the very first call.
            if (lastMarker == null
                    || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
                Station station = new Station();
                for (Station s : Station.getStationsFromRegions(regionListGlobal)) {
                    if (s.getStationId().intValue() == Integer.parseInt(marker.getSnippet())) {
                        station = s;
                        break;
                    }
                }
                String title = marker.getTitle();
                TextView titleUi = ((TextView) popup.findViewById(R.id.title));
                if (title != null) {
                    titleUi.setText(title);
                } else {
                    titleUi.setText("TitleProblema");
                }
                //Index related
                Button btnInd = ((Button) popup.findViewById(R.id.btnIndexImg));
                TextView tvInd = ((TextView) popup.findViewById(R.id.tvInd));
                TextView tvIndKotar = ((TextView) popup.findViewById(R.id.tvIndKoteret));
                // The index header needs btnlastPressed, which loadRegions sets before any marker
                // exists.
                if (R.id.btIndex == btnlastPressed.getId()) {
                    if (station.getIndexLatest() == null
                            || station.getIndexLatest().getWorstIndex().getIndexValue().doubleValue() == -9999.0) {
                        tvIndKotar.setVisibility(View.GONE);
                        tvInd.setVisibility(View.GONE);
                        btnInd.setVisibility(View.GONE);
                    } else {
                        tvInd.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Bangkok").toString());
                        btnInd.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                    }
                } else {
                    tvIndKotar.setVisibility(View.GONE);
                    tvInd.setVisibility(View.GONE);
                    btnInd.setVisibility(View.GONE);
                }
                String snippet = marker.getSnippet();
                TextView snippetUi = ((TextView) popup.findViewById(R.id.snippet));
                if (snippet != null) {
                    snippetUi.setText(snippet);
                } else {
                    snippetUi.setText("SnippetProblema");
                }
                TableLayout tl = (TableLayout) popup.findViewById(R.id.tableLayout1);
                tl.removeAllViews();
                TextView dateTimeUi = ((TextView) popup.findViewById(R.id.tvDateTime));
                TextView tvToDateTime = ((TextView) popup.findViewById(R.id.tvToDateTime));
                tvToDateTime.setVisibility(View.GONE);
                TextView tvTirgum = ((TextView) popup.findViewById(R.id.tvTire));
                tvTirgum.setVisibility(View.GONE);
                switch (btnlastPressed.getId()) {
                    case R.id.btIndex:
                        // If no menu has been loaded yet, performClick runs the mode button's
                        // listener, which fills listMadads and opens its popup. The popup is
                        // dismissed right away, so only the list remains for the rows below.
                        if (listMadads == null) {
                            btInd.performClick();
                            listPopupWindow.dismiss();
                        }
                        if (station.getIndexLatest() != null) {

                            // The title row and the date are added once, before the first index
                            // with a usable value; -9999 values produce no row.
                            boolean firstRow = false;
                            for (IndexValue indexValue : station.getIndexLatest().getIndexes()) {
                                if (indexValue.getIndexValue().doubleValue() == -9999.0) continue;
                                if (!firstRow) {
                                    dateTimeUi.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
                                    TableRow trTitle = drawTableTitles();
                                    tl.addView(trTitle);
                                    firstRow = true;
                                }
                                Monitor monitor = station.getMonitorByPollutantId(indexValue.getPollutantId().intValue());
                                TableRow tr = drawTableRowPollutants(monitor, indexValue);
                                tl.addView(tr);
                            }
                        }
                        break;
                    case R.id.btMeteo: {
                        if (listMadads == null) {
                            btMet.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Only monitors that pass isMonitorGoodToShow and whose pollutant id is in
                        // the current menu get a row. The date comes from the first monitor shown.
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        boolean firstRow = false;
                        for (Monitor m : station.getMonitors()) {
                            if (m == null) {
                                continue;
                            }
                            if (!m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
                                continue;
                            if (!firstRow) {
                                dateTimeUi.setText(DateUtil.dateToString(m.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                TableRow trTitle = drawTableTitles();
                                tl.addView(trTitle);
                                firstRow = true;
                            }
                            for (Madad ir : listMadads) {
                                if (ir.getMadadId().equals(m.getPollutantId())) {
                                    TableRow tr = drawTableRowPollutants(m, null);
                                    tl.addView(tr);
                                }
                            }
                        }
                        break;
                    }
                    case R.id.btMezahmim: {
                        if (listMadads == null) {
                            btMez.performClick();
                            listPopupWindow.dismiss();
                        }
                        boolean firstRow = false;
                        // The pollutant table drops monitors whose latest value is missing,
                        // invalid or -9999, then filters by the menu in the same way as the
                        // meteorology table.
                        for (Monitor m : station.getMonitors()) {
                            if (m == null || m.getMonitorLatestValue() == null
                                    || !m.getMonitorLatestValue().isValid()
                                    || m.getMonitorLatestValue().getValue().doubleValue() == -9999.0) {
                                continue;
                            }
                            if (!firstRow) {
                                dateTimeUi.setText(DateUtil.dateToString(m.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                TableRow trTitle = drawTableTitles();
                                tl.addView(trTitle);
                                firstRow = true;
                            }
                            for (Madad ir : listMadads) {
                                if (ir.getMadadId().equals(m.getPollutantId())) {
                                    TableRow tr = drawTableRowPollutants(m, null);
                                    tl.addView(tr);
                                }
                            }
                        }
                        break;
                    }
                }
            }
            return popup;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }

        public TableRow drawTableTitles() {
            // Header row whose second column reads Index in index mode and Value otherwise. The
            // Units column is added only in the meteorology and pollutant modes, matching the rows
            // built by drawTableRowPollutants.
            TextView text;
            TableRow trTitle = new TableRow(getActivity());                                         // ROW Title
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            trTitle.setBackgroundColor(getResources().getColor(R.color.violet_dark));
            text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.WHITE);
            text.setText(getString(R.string.Pollutant));
            trTitle.addView(text);// add the column to the table row

            text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.WHITE);

            if (R.id.btIndex == btnlastPressed.getId()) {
                text.setText(getString(R.string.index) + "  ");
            } else {
                text.setText(getString(R.string.Value));
            }
            trTitle.addView(text);// add second column
            if (R.id.btMeteo == btnlastPressed.getId()||R.id.btMezahmim == btnlastPressed.getId()) {                            // Units
                text = new TextView(getActivity());
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setPadding(5, 1, 1, 1);
                text.setText(getString(R.string.Units));
                text.setTextColor(Color.WHITE);
                trTitle.addView(text);
            }
            return trTitle;
        }


        public LineChart drawTableRowPollutantForecast(Monitor monitorRow, List<MonitorValue> monitorValuesList) {
            LogUtil.e(monitorValuesList.toString());
            // Builds a standalone chart with dashed limit lines at 130 and -30 drawn behind the
            // data. setData fills it with 45 sample points, and it animates along x over 2500 ms.
            LineChart lineChart = new LineChart(getActivity());
            lineChart.setDrawGridBackground(false);
            lineChart.getDescription().setText("");

            lineChart.setNoDataText("You need to provide data for the chart.");
            lineChart.setTouchEnabled(true);

            // enable scaling and dragging
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);

            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(true);
            lineChart.getXAxis();

            LimitLine ll1 = new LimitLine(130f, "Upper Limit");
            ll1.setLineWidth(4f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);

            LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
            ll2.setLineWidth(4f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll2.setTextSize(10f);
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
            leftAxis.addLimitLine(ll1);
            leftAxis.addLimitLine(ll2);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);

            // limit lines are drawn behind data (and not on top)
            leftAxis.setDrawLimitLinesBehindData(true);
            lineChart.getAxisRight().setEnabled(false);
            setData(lineChart, 45, 100);
            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            return lineChart;
        }

        //Creates a line chart object
        public LineChart initLineChart(LineChart chart) {
            //set the visible count of values on the screen
            chart.setMaxVisibleValueCount(25);
            //set if the border will be drawn on the LineChart
            chart.setDrawBorders(true);
            //set the border width / dimension
            chart.setBorderWidth(1f);
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
            //enable or disable the drawing of grid-background
            chart.setDrawGridBackground(true);
            //set if we can highlight per swipe
            chart.setHighlightPerDragEnabled(true);
            //set if the user can drag the LineChart
            chart.setTouchEnabled(true);
            //set the friction of the LineChart when dragging on it
            chart.setDragDecelerationFrictionCoef(0.9f);
            // adding dragging for the LineChart
            chart.setDragEnabled(true);
            // adding scaling for the chart
            chart.setScaleEnabled(true);
            // if disabled, scaling can be done on x- and y-axis separately
            chart.setPinchZoom(true);
            // no animations
            chart.animateXY(0, 0);
            return chart;

        }

        //Customizes the LineChart
        private void setMyData(LineChart chart, final Monitor monitorRow) {

            // Without a monitor or a value list, the chart keeps no data and shows the hint text.
            // Otherwise each value becomes an Entry at its list position, so x runs 0..n-1 rather
            // than over time, and the dataset takes the monitor's name as its label.
            if (monitorRow == null || monitorRow.getMonitorValuesList() == null) {
                chart.getDescription().setText("");
                chart.setNoDataText("You need to provide data for the chart.");
                return;
            }
            ArrayList<String> xValues = new ArrayList<String>();
            ArrayList<Entry> yValues = new ArrayList<Entry>();
            MonitorValue monValue;
            List<MonitorValue> monitorValuesList = monitorRow.getMonitorValuesList();
            int size = monitorValuesList.size();
            String chartLabel = "";
            for (int i = 0; i < size; i++) {
                monValue = monitorValuesList.get(i);
                String dateString = DateUtil.dateToString(monValue.getDate(), "dd/MM HH:mm");
                xValues.add(dateString);
                boolean addWatermark = false;
                if (!monValue.isValid()) {
                    addWatermark = true;
                }
                if (i == 0) {
                    chartLabel = monitorRow.getName();
                }
                yValues.add(new Entry(
                        i, monValue.getValue().floatValue()));
            }
            // create a dataset and give it a type
            LineDataSet set1;
            set1 = new LineDataSet(yValues, chartLabel);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.BLACK);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setLineWidth(3f);
            set1.setValueTextSize(10f);
            set1.setFillAlpha(165);
            set1.setDrawFilled(false);
            // Values are drawn only when there is at least one entry. An empty list leaves the
            // data with zero entries, and chart.clear() then shows the no-data text.
            set1.setDrawValues(set1.getEntryCount() > 0);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            LineData data;
            // create a data object width the datasets
            data = new LineData(dataSets);
            chart.setData(data);
            //clear drawing if no data
            if (data.getEntryCount() == 0) {
                chart.clear();
            }
            final Legend l = chart.getLegend();
            // The legend is disabled, so the styling below only matters if it is enabled again.
            l.setEnabled(false);
            //set the size of the legend forms/shapes
            l.setFormSize(13f);
            //set the form to circle
            l.setForm(Legend.LegendForm.CIRCLE);
            //set the text size of the legend
            l.setTextSize(13f);
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            l.setXEntrySpace(0.5f);
            l.setYEntrySpace(0.5f);
            XAxis xl = chart.getXAxis();
            xl.setTextSize(12);
            xl.setTextColor(Color.BLACK);
            // vertical grid lines
            xl.setDrawGridLines(true);
            //draw the X-axis line
            xl.setDrawAxisLine(true);
            xl.setLabelRotationAngle(60);
            xl.setDrawLabels(true);
            // Cuts the x label count to a third of its current value, e.g. 6 becomes 2; labels are
            // rotated 60 degrees.
            xl.setLabelCount(xl.getLabelCount() / 3);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setAvoidFirstLastClipping(false);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawZeroLine(true);
            //set the text size to the Y-axis
            leftAxis.setTextSize(12);
            //set number of label count (overall)
            leftAxis.setLabelCount(10, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // get the right y-axis
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setTextColor(Color.BLACK);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawZeroLine(false);
            rightAxis.setTextSize(12);
            rightAxis.setLabelCount(10, false);
            rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

            chart.invalidate();
        }

        // fills the chart with random sample values
        private void setData(LineChart chart, int count, float range) {
            // Each y value is random in [3, 3 + range + 1), so range 100 gives values from 3 up to
            // just below 104.
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                xVals.add("" + i);
            }
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for (int i = 0; i < count; i++) {
                float val = (float) (Math.random() * (1.0F + range)) + 3.0F;
                yVals.add(new Entry(i, val));
            }
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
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

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        class MarkerCallback implements Forecast.ForecastReceivedListener {
            /**
             * Forecast listener bound to a marker and a monitor. On reply it switches to the main
             * thread and, only if that marker's window is still open, appends a chart of the
             * forecast below the table. It then calls showInfoWindow again, because the map draws
             * info windows as a snapshot and would not show the new chart otherwise.
             */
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
            public void onForecastReceivedListener(final List<MonitorValue> monitorValuesList) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (marker != null && marker.isInfoWindowShown()) {

                            TableLayout tl = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            LineChart graphicChart = new LineChart(getActivity());
                            initLineChart(graphicChart);
                            Monitor monitor = new Monitor(monitorRow);
                            monitor.setMonitorValuesList(monitorValuesList);
                            setMyData(graphicChart, monitor);
                            // A missing forecast gets a small 250x50 dp box for the no-data text;
                            // otherwise the chart is 260x300 dp.
                            if (monitorValuesList != null) {
                                graphicChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                graphicChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                            } else {
                                graphicChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                graphicChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));
                            }
                            //set relative layout parameters "wrap_content, wrap_content"
                            RelativeLayout.LayoutParams heightWidthGraphic = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The chart is placed below tableLayout1 and pulled up 20 dp by a
                            // negative top margin. The popup root must be a RelativeLayout for the
                            // cast that follows.
                            heightWidthGraphic.addRule(RelativeLayout.BELOW, tl.getId());
                            heightWidthGraphic.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            heightWidthGraphic.setMargins(0, -1 * HelperMyViews.convertToPixels(getActivity(), 20), 0, 0);
                            graphicChart.setLayoutParams(heightWidthGraphic);
                            ((RelativeLayout) popup).addView(graphicChart);
                            LogUtil.e("setForecastData callback complete");
                            // Re-showing picks up the chart because getInfoWindow returns the
                            // cached popup for the same marker.
                            marker.showInfoWindow();
                        } else
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                    }
                });
            }
        }


        public TableRow drawTableRowPollutantForecastRowsAsText(Monitor monitor, MonitorValue m) {
            // Builds one forecast row: the monitor name (or '---'), the value formatted with %.1f
            // (so 12.34 shows as '12.3'), and the value's date. The background is the colour
            // Pickers gives that value and pollutant, and the text colour is derived from it for
            // contrast.
            LogUtil.e("");
            boolean valid = false;
            if (monitor != null) {
                valid = true;
            }
            TableRow tr = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            tr.setPadding(2, 2, 2, 2);
            TextView text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.BLACK);
            text.setText(valid ? monitor.getName() : "---");

            TextView text1 = new TextView(getActivity());
            text1.setLayoutParams(params);
            text1.setGravity(Gravity.CENTER_HORIZONTAL);
            text1.setPadding(5, 1, 1, 1);
            text1.setTextColor(Color.BLACK);
            if (R.id.btIndex == btnlastPressed.getId()) {
                text1.setText(String.format("%.1f", m.getValue(1)));
            } else {
                text1.setText(String.format("%.1f", m.getValue(1)));
            }
            GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String indexColor;
            if (R.id.btIndex == btnlastPressed.getId()) {
                indexColor = Pickers.getColorHexByValAndPollId(m.getValue(), monitor.getPollutantId());
                shape.setColor(Color.parseColor(indexColor));
            } else {
                indexColor = Pickers.getColorHexByValAndPollId(m.getValue(), monitor.getPollutantId());
                shape.setColor(Color.parseColor(indexColor));
            }
            tr.setBackground(shape);
            // The text colour is derived from the row background so names stay readable on both
            // dark and light colours.
            int lightColorToTextFont = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, indexColor));
            text.setTextColor(lightColorToTextFont);
            text1.setTextColor(lightColorToTextFont);
            tr.addView(text);
            tr.addView(text1);
            TextView text2 = new TextView(getActivity());
            text2.setLayoutParams(params);
            text2.setGravity(Gravity.CENTER_HORIZONTAL);
            text2.setPadding(5, 1, 5, 1);
            text2.setText(DateUtil.dateToString(m.getDate(), ApplicationMy.getContext()));
            text2.setTextColor(lightColorToTextFont);
            tr.addView(text2);
            return tr;
        }

        public TableRow drawTableRowPollutants(Monitor monitor, IndexValue indexValue) {
            // Row for the info-window table. The name comes from the monitor, else from the
            // index's pollutant name, else '---'. The value column always shows the monitor's
            // latest value, so callers must pass a monitor. In index mode the background is the
            // index colour, otherwise Pickers' colour for the value. Meteorology and pollutant
            // modes add a units column.
            String monName = "---";
            if (monitor != null) {
                monName = monitor.getName();
            } else {
                if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty())
                    monName = indexValue.getPollutantName();
            }
            TableRow tr = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            tr.setPadding(2, 2, 2, 2);
            TextView text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.BLACK);
            text.setText(monName);

            TextView text1 = new TextView(getActivity());
            text1.setLayoutParams(params);
            text1.setGravity(Gravity.CENTER_HORIZONTAL);
            text1.setPadding(5, 1, 1, 1);
            text1.setTextColor(Color.BLACK);
            text1.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));
            GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String indexColor;

            if (R.id.btIndex == btnlastPressed.getId()) {
                indexColor = indexValue.getColor();
                shape.setColor(Color.parseColor(indexColor));
            } else {
                indexColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());
                shape.setColor(Color.parseColor(indexColor));
            }
            tr.setBackground(shape);
            int lightColorToTextFont = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, indexColor));
            text.setTextColor(lightColorToTextFont);
            text1.setTextColor(lightColorToTextFont);
            tr.addView(text);
            tr.addView(text1);
            if (R.id.btMeteo == btnlastPressed.getId() ||
                    R.id.btMezahmim == btnlastPressed.getId()) {
                TextView text2 = new TextView(getActivity());
                text2.setLayoutParams(params);
                text2.setGravity(Gravity.CENTER_HORIZONTAL);
                text2.setPadding(5, 1, 5, 1);
                text2.setText(monitor.getUnitsWithBrackets());
                text2.setTextColor(lightColorToTextFont);
                tr.addView(text2);
            }
            return tr;
        }

        private View rowBuild(String monitor, String value, String desc) {
            // Inflates row_table_monitor without attaching it, with the TableRow used only as the
            // layout parent, and fills in the value, name and description.
            TableRow trTitle = new TableRow(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.row_table_monitor, trTitle, false);
            ((TextView) view.findViewById(R.id.tvTbLvVal)).setText(value);
            ((TextView) view.findViewById(R.id.tvTbMonName)).setText(monitor);
            ((TextView) view.findViewById(R.id.tvTbMonFrndName)).setText(desc);
            return view;
        }

        public void createTableRow() {
            TextView text;
            // Appends a fixed three-cell row, each cell on white, to tableLayout1 in the
            // fragment's own view.
            TableLayout mainPane = (TableLayout) getView().findViewById(R.id.tableLayout1);
            TableRow tr = new TableRow(getActivity());
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setBackgroundColor(Color.WHITE);
            text.setText("OMG");

            TextView text1 = new TextView(getActivity());
            text1.setLayoutParams(params);
            text1.setBackgroundColor(Color.WHITE);
            text1.setText("It");

            TextView text2 = new TextView(getActivity());
            text2.setLayoutParams(params);
            text2.setBackgroundColor(Color.WHITE);
            text2.setText("WORKED!!!");
            tr.addView(text);
            tr.addView(text1);
            tr.addView(text2);
            mainPane.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        public void inputRow(TableLayout table1, String text, int w2, int id) {
            // Adds a label and a right-aligned input to table1. The input is fixed at w2*7 px
            // wide, e.g. 140 px for w2 of 20, and takes the given id so it can be found later with
            // findViewById.
            TableRow tr = new TableRow(getActivity());
            TextView text1 = new TextView(getActivity());
            EditText editText1 = new EditText(getActivity());
            tr.setPadding(20, 10, 20, 0);

            text1.setText(text);

            editText1.setMaxWidth(w2 * 7);
            editText1.setMinimumWidth(w2 * 7);
            editText1.setId(id);
            editText1.setGravity(Gravity.RIGHT);

            tr.addView(text1);
            tr.addView(editText1);
            table1.addView(tr);
        }

        public void drawScreen() {
            // Builds a title row and an Accept/Cancel row, each in its own new TableLayout created
            // inside the method.
            TableRow tr1 = new TableRow(getActivity());
            TableRow tr2 = new TableRow(getActivity());
            tr1.setPadding(20, 10, 20, 10);
            tr2.setPadding(20, 10, 20, 10);
            TextView editTextID = new TextView(getActivity());
            editTextID.setText("Data input form");
            editTextID.setTextSize(14);
            editTextID.setTextColor(Color.YELLOW);
            editTextID.setGravity(Gravity.CENTER_HORIZONTAL);
            tr2.addView(editTextID);
            tr2.setGravity(Gravity.CENTER);
            TableLayout tableLayout = new TableLayout(getActivity());
            tableLayout.addView(tr2);

            TableLayout table1 = new TableLayout(getActivity());
            tr1.setPadding(20, 50, 40, 0);

            Button view = new Button(getActivity());
            view.setText("Accept");
            Button cancel = new Button(getActivity());
            cancel.setText("Cancel");

            tr1.addView(view);
            tr1.addView(cancel);
            tr1.setGravity(Gravity.RIGHT);
            table1.addView(tr1);
        }
    }

    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {
        /**
         * Info-window adapter used for both station and cluster markers. Unlike PopupAdapter, it
         * inflates a fresh layout on every call, so each showing reflects the current mode and
         * data; its rows are built with the station passed along.
         */
        public MyInfoWindowAdapter() {
        }

        // This defines the contents within the info window based on the marker
        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            // Recording the marker here keeps mLastShownInfoWindowMarker in step with whichever
            // window the map is about to show, including windows the library opens.
            mLastShownInfoWindowMarker = marker;
            View v = getActivity().getLayoutInflater().inflate(R.layout.layout_marker_info_window, null);
            Station station = new Station();
            for (Station s : Station.getStationsFromRegions(regionListGlobal)) {
                if (s.getStationId().intValue() == Integer.parseInt(marker.getSnippet())) {
                    station = s;
                    break;
                }
            }
            // Setting the title for the InfoWindow
            String title = marker.getTitle();
            TextView titleUi = ((TextView) v.findViewById(R.id.title));
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("TitleProblema");
            }
            //Index related
            Button btnInd = ((Button) v.findViewById(R.id.btnIndexImg));
            TextView tvInd = ((TextView) v.findViewById(R.id.tvInd));
            TextView tvIndKotar = ((TextView) v.findViewById(R.id.tvIndKoteret));
            // In index mode, a station without a usable worst index hides the smile and the value
            // with INVISIBLE, which keeps their space; the other modes remove them with GONE.
            if (R.id.btIndex == btnlastPressed.getId()) {
                if (station.getIndexLatest() == null
                        || station.getIndexLatest().getWorstIndex().getIndexValue().doubleValue() == -9999.0) {
                    tvIndKotar.setVisibility(View.INVISIBLE);
                    tvInd.setVisibility(View.INVISIBLE);
                    btnInd.setVisibility(View.INVISIBLE);
                } else {
                    tvInd.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Bangkok").toString());
                    btnInd.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                }
            } else {
                tvIndKotar.setVisibility(View.GONE);
                tvInd.setVisibility(View.GONE);
                btnInd.setVisibility(View.GONE);
            }
            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) v.findViewById(R.id.snippet));
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("SnippetProblema");
            }
            TableLayout tl = (TableLayout) v.findViewById(R.id.tableLayout1);
            TextView dateTimeUi = ((TextView) v.findViewById(R.id.tvDateTime));
            switch (btnlastPressed.getId()) {
                case R.id.btIndex:
                    // If no menu has been loaded yet, performClick on the current mode button runs
                    // its listener, which fills listMadads and opens the popup. Dismissing the
                    // popup right away leaves only the list, which the sorting and the row filters
                    // need.
                    if (listMadads == null) {
                        btnlastPressed.performClick();
                        listPopupWindow.dismiss();
                    }
                    station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                    if (station.getIndexLatest() != null) {
                        boolean firstRow = false;
                        for (IndexValue indexValue : station.getIndexLatest().getIndexes()) {
                            // Index rows skip -9999 values, and the header and date come before
                            // the first usable index. The monitor for the same pollutant may be
                            // null; the row then falls back to the index's name, and the value and
                            // colour come from the index.
                            if (indexValue.getIndexValue().doubleValue() == -9999.0) continue;
                            if (!firstRow) {
                                dateTimeUi.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
                                TableRow trTitle = drawTableTitles();
                                tl.addView(trTitle);
                                firstRow = true;
                            }
                            Monitor monitor = station.getMonitorByPollutantId(indexValue.getPollutantId().intValue());
                            TableRow tr = drawTableRowPollutants(station, monitor, indexValue);
                            tl.addView(tr);
                        }
                    }
                    break;
                // Meteorology and pollutant modes share one table. Monitors must pass
                // isMonitorGoodToShow and belong to the current menu, and the date comes from the
                // first monitor shown.
                case R.id.btMeteo:
                case R.id.btMezahmim:
                    if (listMadads == null) {
                        btnlastPressed.performClick();
                        listPopupWindow.dismiss();
                    }
                    {
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        boolean firstRow = false;
                        for (Monitor m : station.getMonitors()) {
                            if (m == null) {
                                continue;
                            }
                            if (!m.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
                                continue;
                            if (!firstRow) {
                                dateTimeUi.setText(DateUtil.dateToString(m.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                TableRow trTitle = drawTableTitles();
                                tl.addView(trTitle);
                                firstRow = true;
                            }
                            for (Madad ir : listMadads) {
                                if (!ir.getMadadId().equals(m.getPollutantId())) continue;
                                TableRow tr = drawTableRowPollutants(station, m, null);
                                tl.addView(tr);
                            }
                        }
                    }
                    break;
            }
            return v;
        }

        public TableRow drawTableTitles() {
            TextView text;
            TableRow trTitle = new TableRow(getActivity());                                         // ROW Title
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            trTitle.setBackgroundColor(getResources().getColor(R.color.violet_dark));
            text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.WHITE);
            text.setText(getString(R.string.Pollutant));
            trTitle.addView(text);// add the column to the table row

            text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.WHITE);

            if (R.id.btIndex == btnlastPressed.getId()) {
                text.setText(getString(R.string.index) + "  ");
            } else {
                text.setText(getString(R.string.Value));
            }
            trTitle.addView(text);// add second column
            if (R.id.btMeteo == btnlastPressed.getId() ||R.id.btMezahmim == btnlastPressed.getId()) {                            // Units
                text = new TextView(getActivity());
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setPadding(5, 1, 1, 1);
                text.setText(getString(R.string.Units));
                text.setTextColor(Color.WHITE);
                trTitle.addView(text);
            }
            return trTitle;
        }

        public TableRow drawTableRowPollutants(Station station, Monitor monitor, IndexValue indexValue) {
            // In index mode the value column prints the client-specific index value with %4d,
            // right-aligned to four characters (e.g. 57 as '  57'), which needs an integral value
            // type; the background is the index colour. Otherwise the monitor's latest value is
            // shown, coloured by Pickers from value, validity and pollutant id, and a units column
            // follows.
            String monName;
            if (monitor != null) {
                monName = monitor.getName();
            } else {
                monName = "---";
                if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty())
                    monName = indexValue.getPollutantName();
            }
            TableRow tr = new TableRow(getActivity());
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            tr.setPadding(2, 2, 2, 2);
            TextView text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(5, 1, 5, 1);
            text.setTextColor(Color.BLACK);
            text.setText(monName);

            TextView text1 = new TextView(getActivity());
            text1.setLayoutParams(params);
            text1.setGravity(Gravity.CENTER_HORIZONTAL);
            text1.setPadding(5, 1, 1, 1);
            text1.setTextColor(Color.BLACK);
            if (R.id.btIndex == btnlastPressed.getId()) {
                text1.setText(String.format("%4d", indexValue.getIndexValue("Bangkok")));
            } else {
                text1.setText(monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor));
            }
            GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.border);
            String indexColor;
            if (R.id.btIndex == btnlastPressed.getId()) {
                indexColor = indexValue.getColor();
                shape.setColor(Color.parseColor(indexColor));
            } else {
                indexColor = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(), monitor.getPollutantId());
                shape.setColor(Color.parseColor(indexColor));
            }
            tr.setBackground(shape);
            // text color readable on the row background
            int lightColorToTextFont = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, indexColor));

            text.setTextColor(lightColorToTextFont);
            text1.setTextColor(lightColorToTextFont);
            tr.addView(text);
            tr.addView(text1);
            if (R.id.btMeteo == btnlastPressed.getId() ||
                    R.id.btMezahmim == btnlastPressed.getId()) {
                TextView text2 = new TextView(getActivity());
                text2.setLayoutParams(params);
                text2.setGravity(Gravity.CENTER_HORIZONTAL);
                text2.setPadding(5, 1, 5, 1);
                text2.setText(monitor.getUnitsWithBrackets());
                text2.setTextColor(lightColorToTextFont);
                tr.addView(text2);
            }
            return tr;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        public void onInfoWindowClick(Marker marker) {
            // Passes the snippet, parsed as a station id, to the host activity.
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
            ((OnInfoWindowMarkerClickListener) getActivity()).
                    OnInfoWindowMarkerClick(Integer.valueOf(marker.getSnippet()));
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }
    }
}
