/*
 * Base for map screens: it runs the Google Play services location client through the fragment
 * lifecycle, keeps the latest device location, draws a pollutant colour legend into a bitmap,
 * saves stations as favourites and tracks per-region extreme values. onActivityCreated checks Play
 * services and builds the client, and onStart connects it. Location updates then start from
 * onResume or onConnected, whichever first sees the client connected, and onStop removes them and
 * disconnects. Subclasses supply the map type and info-window handling, which back presses and
 * menu preparation depend on. regionListGlobal feeds both the favourites lookup and the legend
 * units.
 */
package daltara.max.appollution.modules.map;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the connection callback, failure listener and location listener of the
 * GoogleApiClient it builds, so connection and location events arrive in the methods below.
 */
public abstract class MapBaseFragment extends Fragment
        implements
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    public static final String TAG = "FragmentMap";

    /**
     * Static, so every instance shares it; setDefaultPollutant overwrites it in each onCreate, so
     * the 321 initializer only holds until the first fragment is created.
     */
    public static int monPollIdDraw = 321;
    /**
     * Shared request for fused updates: about every 20000 ms, accepted as often as every 5000 ms,
     * at balanced power accuracy, and only after the device has moved at least 500 m.
     */
    private static final LocationRequest locationRequest= LocationRequest.create().
            setInterval(20000).
            setFastestInterval(5000).
            setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).
            setSmallestDisplacement(500);
    /**
     * Searched by addStationToFavorites and read by drawLegendByPollId for the unit text; it
     * starts empty, so both only see data once something fills it.
     */
    public List<Region> regionListGlobal = new ArrayList<Region>();
    protected Advisory advisoryGlobal = new Advisory();
    /**
     * Set from getLastLocation on connect and replaced on each onLocationChanged; may be null when
     * no fix exists yet.
     */
    protected Location locationMyLast;
    protected LocationManager locationManager;
    public ToggleButton chbWind;
    public CheckBox chbIsMrkerDism;
    SharedPreferences prefs;
    protected GoogleApiClient googleApiClient;
    protected Button btLegendToggle;
    Button btnPressed, btnlastPressed;
    /**
     * setUpLocationClientIfNeeded sets this to 1, the only value that lets it start updates.
     */
    protected int mTrackingMode;
    /**
     * Tri-state: null until onActivityCreated receives a saved bundle, then true; nothing here
     * sets it to false.
     */
    protected Boolean isSavedInstanceState = null;
    /**
     * Static counter shared by all instances, read and advanced through progressStatusValue and
     * progressStatusIncrement.
     */
    static protected int progressStatus;
    /**
     * Region id to the extreme value seen so far, maintained by buildRegionValueMap.
     */
    protected Map<Integer, Double> regionValueMap = new HashMap<>();
    ProgressBar progressBar;
    TextView tvProgressBar;

    protected String mParam1;
    protected String mParam2;
    /**
     * Argument keys that onCreate reads into mParam1 and mParam2.
     */
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    /**
     * Callback contract for a tap on a map marker, taking no arguments.
     */
    public interface OnMarkerMyClickListener {
        void OnMarkerMyClick();
    }

    public interface OnMarkerMyDismissListener {
        void OnMarkerMyDismiss();
    }


    /**
     * Receives the station id of the marker whose info window was tapped.
     */
    public interface OnInfoWindowMarkerClickListener {
        void OnInfoWindowMarkerClick(Integer idStation);
    }

    public abstract void setMapType(int type);
    /**
     * onBackPressed and onPrepareOptionsMenu unbox this result, so a null return would throw
     * NullPointerException there.
     */
    public abstract Boolean isInfoWindowShown();
    public abstract void hideInfoWindow();

    /**
     * Default layout resource; subclasses may override it to inflate another layout.
     */
    protected int getLayoutId() {
        return R.layout.fragment_map_google;}

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    public MapBaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity re-creation, so fields such as googleApiClient and
        // regionListGlobal survive a rotation, and onCreate is not called again for the retained
        // instance.
        setRetainInstance(true);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Runs after the arguments are read and resets the static monPollIdDraw each time a
        // fragment is created.
        setDefaultPollutant();
    }



    private void setDefaultPollutant() {
        // The switch is over a fixed string, so it always takes the Bangkok case and sets 37.
        switch ("Bangkok") {
            case "Bangkok":
                monPollIdDraw = 37;
                break;
            case "IsraelMeteo":
                monPollIdDraw = 15;
                break;
            case "IsraelFloods":
                monPollIdDraw = 61;
                break;
            default:
                monPollIdDraw = 321;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtil.i("");
        // Prefs are saved before the state bundle is written; onPause does the same.
        savePrefs();
        super.onSaveInstanceState(savedInstanceState);
    }

    void savePrefs() {
        SharedPreferences settings = this.getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.apply();// asynchronous
    }

    @SuppressWarnings("unused")
    private void loadPref()   {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        boolean isChbxTrue = sharedPrefs.getBoolean("checkbox_preference", false);
        String editText = sharedPrefs.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // Platform location manager, used by updateMyLoc as a fallback when the fused provider has
        // no last location.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The client is built only when Play services reports SUCCESS; otherwise
        // checkGooglePlayServices has already shown a dialog or finished the activity, and
        // googleApiClient stays null until setUpLocationClientIfNeeded builds it.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
        }
        // Marks that the fragment is being restored from a saved bundle.
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }
    }
    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // connect is asynchronous; updates start from onResume if the client is already connected
        // by then, else from onConnected.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    protected String getDefPollIdName() {
        return "Success";
    }
    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
        // Runs on every resume, so updates that onStop removed start again, provided the client
        // reconnected in onStart by now.
        setUpLocationClientIfNeeded();
        if (locationManager != null) {
        }
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        savePrefs();
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        // Updates are removed before disconnecting because stopLocationUpdates only acts while the
        // client is still connected.
        stopLocationUpdates();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }


    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
    }

    @Override
    public void onLowMemory(){
        LogUtil.i("");
        super.onLowMemory();
    }

    /**
     * Returns true when the press was used to close an open info window, telling the caller the
     * press was consumed; otherwise false.
     */
    public boolean onBackPressed() {
        LogUtil.i("");
        boolean isProcessed = false;
        if (isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + isInfoWindowShown());
            hideInfoWindow();
            isProcessed = true;
        }
        return isProcessed;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");
        // If the drawer is open, hide action items related to the content view
        if (!((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            // The wind icon mirrors the checked state of chbWind.
            if (chbWind.isChecked() == false) {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);
            } else {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);
            }
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            // Fixed string, so the default branch runs and Reports stays enabled and visible.
            switch ("Bangkok") {
                case "Haifa":
                    menu.findItem(R.id.menu_Reports).setVisible(false);
                    break;
                default:
                    menu.findItem(R.id.menu_Reports).setEnabled(true);
                    break;
            }
            // The second call overrides the first, so the Map item ends up enabled.
            menu.findItem(R.id.menu_Map).setEnabled(false);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            // The favourite-station item is visible only while isInfoWindowShown is true.
            if (isInfoWindowShown()) {
                menu.findItem(R.id.menu_StationFav).setVisible(true);
            } else {
                menu.findItem(R.id.menu_StationFav).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        // Handle action bar actions click
        switch (item.getItemId()) {

            // Map and Wind are consumed with no action; returning true ends the dispatch of the
            // item.
            case R.id.menu_Map:
                return true;
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");
                // Not handled here: a station dashboard above the map takes it.
                return false;
            case R.id.menu_Wind:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }
    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }

    /**
     * Returns true only on SUCCESS. A resolvable error shows the Play services dialog with request
     * code 100; any other error shows a dialog and a toast and finishes the host activity, so
     * onActivityCreated builds no client.
     */
    public boolean checkGooglePlayServices() {
        // Check if Google Play Services is available
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            LogUtil.e(googleAPI.getErrorString(result));
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result, 100).show();
            } else {
                LogUtil.e("This device is not supported.");
                HelperMyViews.showDialog(getActivity(), "This device is not supported.");
                HelperMyViews.showToast(getActivity(), "This device is not supported.");
                getActivity().finish();
            }
            return false;
        } else
            LogUtil.e(googleAPI.getErrorString(result));
        return true;
    }

    /**
     * Creates a dialog for an error message
     */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        // The error code is handed to the dialog fragment through its arguments.
        args.putInt("ERROR_CODE", errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    /**
     * Called from the popup window to add selected station to the sqlite favorites table
     * - looks up the selected station by id in all the regions
     * - creates and shows an information popup
     * - adds to the db
     * - and starts a timer to dismiss the popup after 2 seconds
     */
    public void addStationToFavorites(@NonNull Station selectedStation) {
        // Falls back to the passed station when no region holds a station with the same id; the
        // popup and the database row then use its fields.
        Station stationMy = selectedStation;
        for (Station station: Station.getStationsFromRegions(regionListGlobal)) {
            // Ids are compared with equals, so equal values match even as distinct objects; the
            // first match wins.
            if (station.getStationId().equals(selectedStation.getStationId())) {
                stationMy = station;
                break;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(getResources().getString(R.string.added_to_my_stations)+ stationMy.getName());
        dialog.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Final so the timer's onFinish can dismiss this same dialog.
        final AlertDialog alert = dialog.create();
        alert.show();
        //Add Info Window Station to FAV db
        StationFavDbAdapter dbHelper = new StationFavDbAdapter(ApplicationMy.getAppContext());
        dbHelper.open();
        dbHelper.createStationFav(stationMy.getStationId(),
                stationMy.getName(), stationMy.getLocation());
        dbHelper.close();

        // Ticks every 1000 ms do nothing; dismissing an already dismissed dialog has no effect, so
        // pressing the button first causes no error.
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                alert.dismiss();
            }
        };
        timer.start();
    }


    /**
     * Builds but does not connect; onStart connects. Only the LocationServices API is added, and
     * this fragment receives both connection callbacks.
     */
    protected synchronized void buildGoogleApiClient() {
        LogUtil.i("");
        googleApiClient = new GoogleApiClient.Builder(getActivity())
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.e("");
        // May return null when the fused provider has no fix yet.
        locationMyLast = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (locationMyLast != null) {
        }
        // Starts updates now that the client is connected, covering the case where onResume ran
        // before the connection finished.
        setUpLocationClientIfNeeded();
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.e("cause:" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.e("");
    }
    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("");
        // Called by the fused API as locationRequest allows; only stores the fix.
        locationMyLast = location;
    }
    /**
     * Checks only for null; its caller setUpLocationClientIfNeeded checks isConnected first, since
     * the fused API throws IllegalStateException for a client that is not connected.
     */
    protected void startLocationUpdates() {
        LogUtil.e("");
        if (googleApiClient != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }
    protected void stopLocationUpdates() {
        LogUtil.e("");
        // The isConnected check lets onStop call this when the client never connected or was never
        // built.
        if (googleApiClient != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }
    /**
     * checks the connection to google api, creates a new if needed, and calles the startLocationUpdates()
     */
    private void setUpLocationClientIfNeeded() {
        LogUtil.i("");
        // Always 1 here, so the tracking-mode test below passes whenever the client is connected.
        mTrackingMode = 1;
        // A client built here is not connected; updates wait for the next onStart and its
        // onConnected.
        if (googleApiClient == null) {
            buildGoogleApiClient();
        }
        if (googleApiClient != null && googleApiClient.isConnected() &&  mTrackingMode == 1) {
            startLocationUpdates();
        }
    }
    public boolean onMyLocationButtonClick() {
        return updateMyLoc();
    }
    /**
     * Tries the fused last location, then the platform GPS provider, then the network provider,
     * and uses the first non-null fix.
     */
    private boolean updateMyLoc() {
        boolean isUpdated = false;
        LogUtil.e("");
        Location myNewestLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient); /* with google*/
        if (myNewestLocation == null) {
            if (null == (myNewestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))) { /* with phone*/
                myNewestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (myNewestLocation != null) {
            LatLng latLngMyLoc = new LatLng(myNewestLocation.getLatitude(), myNewestLocation.getLongitude());
            LogUtil.e("MyLocation MY");
            isUpdated = true;
        }
        // With no fix from any source it still reports true, so onMyLocationButtonClick returns
        // true in every case.
        if (!isUpdated) {
            LogUtil.e("MyLocation DEF");
            isUpdated = true;
        }
        return isUpdated;
    }
    public synchronized int progressStatusIncrement() {
        // Post-increment: returns the value before adding one, e.g. 0 on the first call leaves
        // progressStatus at 1.
        return progressStatus++;
    }

    public synchronized int progressStatusValue() {
        return progressStatus;
    }


    /**
     * Draws the legend
     *
     * @param pollId the pollutant id
     */
    protected void drawLegendByPollId(Integer pollId) {
        LinearLayout llayoutMapLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);
        // Toggles the legend by visibility: a visible legend slides right and becomes GONE,
        // otherwise it slides left and becomes VISIBLE.
        llayoutMapLegend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getVisibility() == View.VISIBLE) {
                    slideToRight(view);
                } else {
                    slideToLeft(view);
                }
            }
        });
        // A 50 by 250 size passed through convertToPixels; ARGB_8888 keeps the alpha that the
        // translucent background needs.
        Bitmap bitmap = Bitmap.createBitmap(HelperMyViews.convertToPixels(this.getActivity(), 50),
                HelperMyViews.convertToPixels(this.getActivity(), 250),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Alpha 180 of 255 gives a translucent light grey backdrop.
        canvas.drawARGB(180, 200, 200, 200);

        float labelTextHeightFactor = 0.8f;
        final int bmWidth = HelperMyViews.convertToPixels(this.getActivity(), 15);
        // Height of the top text row, 80% of bmWidth truncated: bmWidth 30 gives 24.
        int rectHeight = Float.valueOf(bmWidth * labelTextHeightFactor).intValue();

        String rectLegendColorHex;
        rectLegendColorHex = Pickers.getColorHexByValAndPollId(10d,
                pollId);
        // Colors and range limits; ranges may hold one more entry than colors, the extra being the
        // top bound drawn below the last box.
        String[] strHexArr = Pickers.getColorsArrayByPollId();
        Float[] strScaleArr = Pickers.getRangesArrayByPollId();

        float recWidth = canvas.getWidth() / strHexArr.length;
        // Each band's share of the height left after three text rows; the subtraction and division
        // are integer, so height 500, rectHeight 24 and 5 colors give 428 / 5 = 85, not 85.6.
        float recHeight = (canvas.getHeight() - 3 * rectHeight) / strHexArr.length;

        // Units of the monitor for pollId found in regionListGlobal, drawn as the header.
        String legendTableValue = Monitor.getMonitorForDescription(regionListGlobal, pollId).getUnitsWithOutBrackets();

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLUE);
        textPaint.setTextSize(bmWidth * 0.9f);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned to the bitmap's right edge with its baseline at rectHeight.
        canvas.drawText(legendTableValue, canvas.getWidth(), rectHeight, textPaint);
        // Boxes start two text rows down, leaving room for the unit header.
        int legTstart = rectHeight + rectHeight;
        for (int recTstart = 0; recTstart < strHexArr.length; recTstart++) {
            float left = recTstart * recHeight;
            // Box i spans x from 10% of bmWidth to bmWidth and y from band times i plus legTstart
            // down one band; with band 85 and legTstart 48, box 1 covers 133 to 218.
            RectF rectF = new RectF(bmWidth * 0.1f,
                    (canvas.getHeight() - rectHeight * 3) / strHexArr.length * recTstart + legTstart,
                    bmWidth ,
                    ((canvas.getHeight() - rectHeight * 3) / strHexArr.length) + left + legTstart);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Color.parseColor throws IllegalArgumentException for a malformed color string.
            paint.setColor(Color.parseColor(strHexArr[recTstart]));
            canvas.drawRect(rectF, paint);
            paint.setColor(Color.BLUE);
            paint.setTextSize(bmWidth * 0.85f);
            Float fTemp = strScaleArr[recTstart];
            // Whole values print without decimals: 50.0 becomes "50", while 12.5 stays "12.5".
            String str = fTemp == fTemp.intValue() ? ("" + fTemp.intValue()) : (fTemp.toString());
            // With one range per color each label sits inside its box, a text height plus 20% of a
            // band below the box top (133 + 25.5 + 17 = 175.5 for box 1 at bmWidth 30); otherwise
            // it sits a third of a text height below the top (141.5), marking the boundary between
            // boxes.
            if (strHexArr.length == strScaleArr.length) {
                canvas.drawText(str, bmWidth * 1.1f,
                        (canvas.getHeight() - rectHeight * 3) / strHexArr.length * recTstart
                                + legTstart + paint.getTextSize() + recHeight * 0.2f, paint);
            } else {
                canvas.drawText(str, bmWidth * 1.1f,
                        (canvas.getHeight() - rectHeight * 3) / strHexArr.length * recTstart
                                + legTstart + paint.getTextSize() / 3f, paint);
            }
            if (recTstart == strHexArr.length - 1) {
                // the upper bound of the last range, if there is one more range value than colors
                int last = recTstart;
                // strScaleArr[last + 1] exists only when ranges outnumber colors; that top bound
                // is then drawn a third of a text height below the last box's bottom edge.
                try {
                    fTemp = strScaleArr[last + 1];
                    str = fTemp == fTemp.intValue() ? ("" + fTemp.intValue()) : (fTemp.toString());

                    canvas.drawText(str, bmWidth * 1.1f,
                            ((canvas.getHeight() - rectHeight * 3) / strHexArr.length)
                                    + left + legTstart + paint.getTextSize() / 3f, paint);
                }
                catch (ArrayIndexOutOfBoundsException ex) {
                    // Reached when ranges and colors are equal in number; no extra bound is drawn.
                    if ("Bangkok".contains("appollution") || "Bangkok".contains("Haifa")
                            || !pollId.toString().contains("321")) {
                        Float fTempTmp = strScaleArr[last] * 1.3f;
                    }
                }
            }
        }
        BitmapDrawable drawable;
        // setBackground needs API 16; older versions get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            llayoutMapLegend.setBackground(drawable);
        } else {
            drawable = new BitmapDrawable(getResources(), bitmap);
            llayoutMapLegend.setBackgroundDrawable(drawable);
        }
    }



    public void slideToBottom(View view){
        // Moves the view down by its own height over 500 ms; fillAfter holds the end position, and
        // the visibility changes at once while the animation runs.
        TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public void slideToTop(View view){
        // Same as slideToBottom but upward, by minus the view height.
        TranslateAnimation animate = new TranslateAnimation(0,0,0,-view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public void slideToRight(View view){
        // Shifts right by two thirds of the width in integer math: a 135 px view moves 135 - 135 /
        // 3 = 90 px.
        TranslateAnimation animate = new TranslateAnimation(0,view.getWidth() - (view.getWidth()/3),0,0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public void slideToLeft(View view){
        // Reverse of slideToRight: starts at the same offset and returns to the view's own
        // position.
        TranslateAnimation animate = new TranslateAnimation(view.getWidth() - (view.getWidth()/3),0,0,0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * animate the view to the center of screen
     */
    private void moveViewToScreenCenter( View view )
    {
        RelativeLayout root = (RelativeLayout) getView().findViewById(R.id.fragment_map);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm );
        // Difference between display height and root height, taken as the space above the root;
        // the root must already be measured.
        int statusBarOffset = dm.heightPixels - root.getMeasuredHeight();
        int originalPos[] = new int[2];
        view.getLocationOnScreen( originalPos );
        // Destination left edge that centers the view: a display 1080 wide and a view 200 wide
        // give 540 - 100 = 440.
        int xDest = dm.widthPixels/2 - view.getMeasuredWidth()/2;
        int yDest = dm.heightPixels/2 - (view.getMeasuredHeight()/2) - statusBarOffset;
        // TranslateAnimation deltas are relative to the view's position, so the targets are taken
        // minus its current on-screen location.
        TranslateAnimation anim = new TranslateAnimation( 0, xDest - originalPos[0] , 0, yDest - originalPos[1] );
        anim.setDuration(1000);
        anim.setFillAfter( true );
        view.startAnimation(anim);
    }

    /**
     * Builds map of extreme values to region
     * @param regionId the region id
     * @param isAppollution skips the computation when true
     * @param isMaxValue whether the index ordering is taken into account
     * @param valueMy the value to compare
     */
    protected void buildRegionValueMap(int regionId, boolean isAppollution,
                                       Boolean isMaxValue, Double valueMy) {
        // Leaves the map untouched when isAppollution is true.
        if (isAppollution == true){
            return;
        }
        // The first value for a region is stored as is.
        if (regionValueMap.get(regionId)==null) {//New region reached and no min\max computed
            regionValueMap.put(regionId, valueMy);
        } else {
            // With isMaxValue the direction decides: if indexMaxValue exceeds indexMinValue the
            // smaller value is kept, else the larger; stored 40 and new 25 keeps 25 when
            // ascending.
            if (isMaxValue) {
                if (getResources().getInteger(R.integer.indexMaxValue)
                        > getResources().getInteger(R.integer.indexMinValue)) {//ascending
                    if (regionValueMap.get(regionId) > valueMy) {
                        regionValueMap.put(regionId, valueMy);
                    }
                } else {
                    if (regionValueMap.get(regionId) < valueMy) {//descending
                        regionValueMap.put(regionId, valueMy);
                    }
                }
            }
            else {
                // Without isMaxValue the larger value is kept; isMaxValue is unboxed above, so a
                // null argument would throw NullPointerException.
                if (regionValueMap.get(regionId) < valueMy) {
                    regionValueMap.put(regionId, valueMy);
                }
            }
        }
    }
}
