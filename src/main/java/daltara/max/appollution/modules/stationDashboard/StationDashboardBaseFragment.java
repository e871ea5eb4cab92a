/*
 * Abstract base for station dashboard fragments. In onCreate it reads a station id from its
 * arguments, looks that station up in the region list held by the map fragment tagged
 * "FragmentMap", and then finds the station's region. The station and region found this way are
 * stored in fields that later callbacks read: onActivityCreated fills the owner and region labels,
 * the favourite menu item saves the station to the local favourites database, and
 * openMonitorChartFragment uses the station's id. The favourite confirmation closes itself through
 * a CountDownTimer that onDetach cancels. buildDateTimeViews shows the measurement date taken from
 * the station's monitors.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;

public abstract class StationDashboardBaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "FragmentAboutTahana";
    /**
     * Bundle keys read in onCreate; a missing key yields the Bundle default of 0.
     */
    protected static final String ARG_StationId = "stId_ARG";
    protected static final String ARG_RegionId = "regionId_ARG";
    protected int stId;
    protected int regionId;
    /**
     * Stays null until onActivityCreated receives a non-null bundle, then becomes true; this class
     * never sets it to false.
     */
    protected Boolean isSavedInstanceState = null;
    TextView tvStationOwner;
    TextView tvStationRegion;
    TextView tvDateTime;
    Button btNext;
    Button btPrev;
    TextView tvTahName;
    Button btTahInfo;
    TextView tvTire;
    TextView tvToDateTime;
    LinearLayout llTarih;
    /**
     * Null when the id is invalid, no station in the map fragment's regions matches it, or
     * onCreate had no arguments; later code checks this before using it.
     */
    Station station;
    Region region;
    /**
     * Holds only the most recent timer; each favourite click replaces the reference, so onDetach
     * can cancel only the last one started.
     */
    CountDownTimer dismissTimer;

    public StationDashboardBaseFragment() {
        //Use newInstance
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
        // A retained fragment keeps this instance when the activity is recreated, so the station
        // and region found below survive configuration changes.
        setRetainInstance(true);
        // Without this the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            stId = getArguments().getInt(ARG_StationId);
            regionId =  getArguments().getInt(ARG_RegionId);
            // Leaves station null, so onActivityCreated writes no labels and the favourite menu
            // item stays hidden.
            if(stId == ConstAppollution.InvalidValue) {
                LogUtil.e("stId:"+stId);
                return;
            }
            // The host activity must contain a MapBaseFragment added under this tag; its
            // regionListGlobal is the only source of stations here.
            MapBaseFragment mapFragment = (MapBaseFragment)getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
            List<Region> regions = mapFragment.regionListGlobal;
            List<Station> stations = Station.getStationsFromRegions(regions);
            // Linear search with the first match winning. getStationId is compared with equals, so
            // the int stId is boxed; for example, stId 12 matches the station whose id is 12.
            for(Station s: stations){
                if (s.getStationId().equals(stId)) {
                    station = s;
                    break;
                }
            }
            if (station == null) {
                return;
            }
            // The region is matched on the station's own region id; the regionId argument read
            // above is not used for this lookup.
            for(Region r: regions){
                if (station.getRegionId().equals(r.getRegionId())) {
                    region = r;
                    break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtil.i("");
        // Also called from onPause, so it runs whether or not the state is saved.
        savePrefs();
        super.onSaveInstanceState(savedInstanceState);
    }

    void savePrefs() {
        SharedPreferences settings = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.apply();
    }

    private void loadPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isReminderActive = prefs.getBoolean("checkbox_preference", false);
        String editTextPreference = prefs.getString("edittext_preference", "");

    }

    /**
     * Subclasses may override this to supply another layout.
     */
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }

        // tvStationOwner and tvStationRegion must already be bound when this runs, because they
        // are written whenever a station was found.
        if (station != null) {
            LogUtil.e("station= "+station);
            // The owner is appended directly after the label. The region label adds ":" before the
            // name and shows "---" when no region matched.
            tvStationOwner.setText(getString(R.string.station_owner) + station.getOwner());
            String strRegionName = "---";
            if(region!=null) strRegionName = region.getName();
            tvStationRegion.setText(getString(R.string.region) + ":" + strRegionName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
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
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        // the confirmation's window goes with the activity, so its timer must not fire later
        if (dismissTimer != null) dismissTimer.cancel();
        super.onDetach();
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
    }

    @Override
    public void onClick(View v) {
    }

    public boolean onBackPressed() {
        LogUtil.i("");

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");

        // The station menu items are adjusted only while the navigation drawer is closed. The cast
        // needs the host to be a MapBaseActivity. The favourite item shows once the station is known.
        if (!((MapBaseActivity)getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            // Hiding the item while station is null keeps the favourite handler from reaching a
            // null station.
            menu.findItem(R.id.menu_StationFav).setVisible(station != null);
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav");

                // Asks the activity to rebuild the menu, which makes onPrepareOptionsMenu run
                // again.
                getActivity().invalidateOptionsMenu();

                Log.e("Daltara", "fragmentAboutTahana fragmentAboutTahana onOptionsItemSelected");

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                // The item is shown only once station is known (onPrepareOptionsMenu).
                alert.setMessage(getResources().getString(R.string.added_to_my_stations) + station.getName());

                alert.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                // The dialog is kept final so the timer below can dismiss it even after the user
                // has closed it with the button.
                final AlertDialog dialog = alert.create();
                dialog.show();

                int stationsId = station.getStationId();
                String stationName = station.getName();
                StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());

                // The adapter is opened just for this one insert and closed right after it. The
                // confirmation is already showing before the insert runs.
                stationFavDbAdapter.open();
                stationFavDbAdapter.createStationFav(stationsId, stationName, station.getLocation());
                stationFavDbAdapter.close();

                // The confirmation dismisses itself after 2000 ms. The 1000 ms interval gives one
                // tick, which is ignored, before onFinish runs. onDetach cancels it.
                long millisInFuture = 2000;
                long countDownInterval = 1000;
                dismissTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                }.start();

                return true;
            default:
                // Every other item falls through to the default Fragment handling.
                return super.onOptionsItemSelected(item);
        }
    }

    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }

    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }

        /* MonitorChart Fragment */
    void openMonitorChartFragment(Monitor monitor){
        // The chart is added on top of content_frame rather than replacing it, and is pushed on
        // the back stack so Back removes it. The first animator pair runs on enter and exit, the
        // second on pop. The station field must be non-null here; the monitor supplies only the
        // channel id.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .add(R.id.content_frame, FragmentMonitorChart.newInstance(station.getStationId(), monitor.getChannelId())).addToBackStack(FragmentMonitorChart.TAG)
                .commit();
    }

    /**
     * The parameter shadows the station field, so this method can format any station, not only the
     * one found in onCreate.
     */
    public void buildDateTimeViews(Station station) {

        // The "to" date is shown only for these app owners and only when the first monitor has more than one value
        String appOwner = "Bangkok";
        // appOwner is fixed, so only the remaining conditions decide the result.
        boolean isSwitchValuesToShow = (appOwner.equals("Bangkok") || appOwner.equals("IsraelFloods"))
                && tvToDateTime != null
                && !station.getMonitors().isEmpty()
                && station.getMonitors().get(0) != null
                && station.getMonitors().get(0).getMonitorValuesList() != null
                && station.getMonitors().get(0).getMonitorValuesList().size() > 1;


        // The first monitor with a valid latest value decides the date, and the method returns
        // after it. The "to" date comes from the last entry of that same monitor's value list.
        for (Monitor monitor : station.getMonitors()) {
            if (monitor.getMonitorLatestValue().isValid()) {
                tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                if (isSwitchValuesToShow) {
                    tvTire.setVisibility(View.VISIBLE);
                    String strToDate = DateUtil.dateToString(monitor.getMonitorValuesList().get(monitor.getMonitorValuesList().size() - 1).getDate(),
                                    "dd-MM-yyyy HH:mm");
                    // Turns the "dd-MM-yyyy HH:mm" text into the dd/MM/yyyy HH:mm form.
                    strToDate = strToDate.replace("-", "/");
                    tvToDateTime.setText(strToDate);
                    tvToDateTime.setVisibility(View.VISIBLE);
                }
                return;
            }
        }

        // Reached only when no monitor has a valid latest value, so this takes the first monitor's
        // date. With no monitors at all, tvDateTime keeps its previous text.
        for (Monitor monitor : station.getMonitors()) {
            if (!monitor.getMonitorLatestValue().isValid()) {
                tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                return;
            }
        }
    }

}
