/*
 * Shows the user's favorite stations as a grid, fills each tile with the latest readings from the
 * map fragment's region data, and lets the user add favorites by address or remove them.
 * buildFavStation reloads the favorites from the database and copies index and monitor data onto
 * them from the stations of the fragment tagged "FragmentMap". Each caller then hands the new list
 * to the adapter and notifies it. A new favorite arrives through onReceiveResult as a geocoded
 * Address and is stored with the invalid station id. On the next rebuild it is matched to the
 * nearest station that passes getGoodStationFromSortedList. The host activity must be a
 * MapBaseActivity and implement OnGridItemStationFavoritClickListener.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.adapters.AdapterGridStations;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridStations extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AddressResultReceiver.AddressReceiver {

    public static String TAG = FragmentGridStations.class.getName();
    AdapterGridStations adapterGridStations;
    GridView gridView;
    /**
     * buildFavStation replaces this list rather than clearing it, so after every rebuild the
     * adapter must be given the new reference through setStationList.
     */
    List<Station> favStations = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Exists only between onResume and onPause; onPause dereferences it, so it relies on onResume
     * having run first.
     */
    private AddressResultReceiver addressResultReceiver;


    public FragmentGridStations() {
    }

    public static FragmentGridStations newInstance(String param1, String param2) {
        FragmentGridStations fragment = new FragmentGridStations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentGridStations newInstance() {
        FragmentGridStations fragment = new FragmentGridStations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.grid_my_stations, container, false);
        // This fragment handles both taps and long presses on grid tiles.
        gridView = (GridView) view.findViewById(R.id.grStations);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // The floating button opens the same address dialog as the grid's add tile.
        FloatingActionButton fabAddToFavorites = (FloatingActionButton) view.findViewById(R.id.fabAddToFavorites);
        fabAddToFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputAddressDialog();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("");
        // Enables the options menu so onPrepareOptionsMenu is called, and keeps the fragment
        // instance across configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);

        favStations = new ArrayList<Station>();
        // Runs here rather than in onCreate because it needs getActivity() and the map fragment;
        // it also discards the empty list created just above.
        buildFavStation();
        LogUtil.i("before init adapter");
        adapterGridStations = new AdapterGridStations(getActivity(), favStations);
        LogUtil.i("before setadapter");
        gridView.setAdapter(adapterGridStations);


        LogUtil.i("before sharedprefs");
        prefs = getActivity().getSharedPreferences(
                "Vaymaks", Context.MODE_PRIVATE);
        editor = prefs.edit();
        int StationDefInd = prefs.getInt("DefaultStation", 0);

        adapterGridStations.notifyDataSetChanged();

        adapterGridStations.setStationList(favStations);
        LogUtil.i("after adapterGridStations.notifyDataSetChanged()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("");

        // A fresh receiver is created on each resume; new Handler() binds to the looper of the
        // calling thread, here the main thread, and results are routed to this fragment.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        addressResultReceiver.setReceiver(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is adjusted only while the navigation drawer is closed: Wind is hidden, My
        // Stations is disabled, and List, Map and Reports are enabled.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            MenuItem item = menu.findItem(R.id.menu_Wind);
            item.setVisible(false);
            MenuItem itemStations = menu.findItem(R.id.menu_MyStations);
            itemStations.setEnabled(false);
            MenuItem itemList = menu.findItem(R.id.menu_List);
            itemList.setEnabled(true);

            MenuItem itemMap = menu.findItem(R.id.menu_Map);
            itemMap.setEnabled(true);

            MenuItem itemReports = menu.findItem(R.id.menu_Reports);
            itemReports.setEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("");
        // Detaches this fragment so results that arrive while it is paused are not delivered to
        // it.
        addressResultReceiver.setReceiver(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add tile is recognized by its view type. Any other position forwards the id of that
        // favorite to the host activity, and the cast fails if the activity does not implement the
        // listener.
        if (adapterGridStations.getItemViewType(position) != AdapterGridStations.AddStationByAddressViewType) {
            ((OnGridItemStationFavoritClickListener) getActivity()).OnGridItemStationFavoritClick(favStations.get(position).getStationId());
        } else {
            //ic_add
            showInputAddressDialog();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (adapterGridStations.getItemViewType(position) != AdapterGridStations.AddStationByAddressViewType) {

            // A long press reveals the delete button on the pressed tile; the click handler
            // attached below removes that favorite.
            ImageButton ib = (ImageButton) view.findViewById(R.id.imgBtDel);
            final Station station = adapterGridStations.getItem(position);

            ib.setVisibility(ImageButton.VISIBLE);

            ib.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The station is captured when the delete button is armed, so a list that
                    // shrank before the tap still loses the row that was armed.
                    StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
                    stationFavDbAdapter.open();
                    stationFavDbAdapter.deleteStationFavByName(station.getName());
                    Toast.makeText(getActivity(), station.getName() + " Removed!!!", Toast.LENGTH_SHORT).show();
                    stationFavDbAdapter.close();
                    // Removes the station object itself, not the position, from the adapter's
                    // list, then refreshes the grid.
                    adapterGridStations.getStationList().remove(station);
                    adapterGridStations.notifyDataSetChanged();
                }

            });
        } else {
            ImageButton ib = (ImageButton) view.findViewById(R.id.imgBtDel);
            // The add tile never shows a delete button.
            ib.setVisibility(ImageButton.GONE);
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
        String addressOutput = "";
        // A nonzero code carries the geocoded Address under the result key. A zero code carries an
        // error message under the same key, which is shown as a toast.
        if (resultCode != 0) {

            final Address address =
                    resultData.getParcelable("daltara.max.appollution.RESULT_DATA_KEY");

            Station station = new Station();
            station.setLocation(new Location(address.getLatitude(), address.getLongitude()));
            StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getActivity());
            stationLocationDbAdapter.open();
            List<Station> sortedStationsOnDb = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(station);
            stationLocationDbAdapter.close();
            // null while the location table is still empty.
            Station nearestStation = sortedStationsOnDb.isEmpty() ? null : sortedStationsOnDb.get(0);

            // Address found using the Geocoder.
            int addressCount = address.getMaxAddressLineIndex();
            List<String> addressLines = new ArrayList<>();

            // The bound is inclusive because getMaxAddressLineIndex is the last index; it is -1
            // when the address has no lines, so the loop is skipped and the name stays empty.
            for (int j = 0; j <= addressCount; j++) {
                addressLines.add(address.getAddressLine(j));
            }
            // The list's toString gives "[1 Main St, City]"; stripping the brackets stores "1 Main
            // St, City" as the favorite's name.
            addressOutput = addressLines.toString().replace("[", "").replace("]", "");

            StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
            stationFavDbAdapter.open();
            // Saves the favorite with the invalid station id; buildFavStation treats that id as an
            // address favorite and looks for a nearby station for it.
            stationFavDbAdapter.createStationFav(Double.valueOf(ConstAppollution.InvalidValue).intValue(), addressOutput, new Location(address.getLatitude(), address.getLongitude()));
            stationFavDbAdapter.close();

            // Reloads from the database so the new favorite appears, then passes the fresh list to
            // the adapter.
            buildFavStation();
            adapterGridStations.setStationList(favStations);

            adapterGridStations.notifyDataSetChanged();
        } else {
            LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
            String errorMessage = resultData.getString("daltara.max.appollution.RESULT_DATA_KEY");
            HelperMyViews.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * The favorites read from the database get live data copied from the map's stations; favorites
     * whose id is missing from the map's data are left as stored.
     */
    public void buildFavStation() {
        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
        stationFavDbAdapter.open();
        List<Station> stations = stationFavDbAdapter.getAllStationFavs();
        stationFavDbAdapter.close();
        favStations = stations;

        // Requires the map fragment to be registered under the tag "FragmentMap" and its
        // regionListGlobal to be loaded.
        final MapBaseFragment mapFragment = (MapBaseFragment)
                getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        List<Region> regionList = mapFragment.regionListGlobal;

        List<Station> monitoringActiveStationsToBeDisplayed = Station.getStationsFromRegions(regionList);
        for (Station currentFavStation : favStations) {
            // An address favorite takes its index, monitors and station id from the first
            // acceptable station in the distance-sorted candidates; 20 is passed as the third
            // argument.
            if (currentFavStation.getStationId().equals(ConstAppollution.InvalidValue.intValue())) {
                List<Station> sortedList = Station.getClosestStationsSortedByDistance(currentFavStation, monitoringActiveStationsToBeDisplayed, 20);
                Station goodStationFromSortedList = getGoodStationFromSortedList(sortedList);
                // If no nearby station qualifies, the favorite keeps the invalid id and no
                // readings.
                if (goodStationFromSortedList == null) {
                    continue;
                }
                String name = currentFavStation.getName();
                currentFavStation.setIndexLatest(goodStationFromSortedList.getIndexLatest());
                currentFavStation.setMonitors(goodStationFromSortedList.getMonitors());
                currentFavStation.setStationId(goodStationFromSortedList.getStationId());

            } else {
                // A station favorite is matched by id, and only the first match is copied.
                for (Station currentStationToBeDisplayed : monitoringActiveStationsToBeDisplayed) {
                    if (currentStationToBeDisplayed.getStationId().intValue() == currentFavStation.getStationId().intValue()) {
                        currentFavStation.setIndexLatest(currentStationToBeDisplayed.getIndexLatest());
                        currentFavStation.setMonitors(currentStationToBeDisplayed.getMonitors());
                        break;
                    }
                }
            }
        }
    }

    @Nullable
    public Station getGoodStationFromSortedList(List<Station> sortedList) {
        for (Station currentNearbyStation : sortedList) {
            // The switch is on the literal "Bangkok", so each station is judged by the rule of the
            // first case group.
            switch ("Bangkok") {
                case "Bangkok":
                case "IsraelFloods":
                case "IsraelMeteo":
                    if (currentNearbyStation.getActive()) {
                        // That rule requires an active station whose monitor for pollutant id 37
                        // exists, passes isMonitorGoodToShow under the configured flag, and has a
                        // latest value dated within the hour range.
                        Monitor indexMonitor = currentNearbyStation.getMonitorByPollutantId(37);
                        if (indexMonitor != null && indexMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())
                                && DateUtils.isInRangeByHour(indexMonitor.getMonitorLatestValue().getDate(), null)) {
                            return currentNearbyStation;
                        }
                    }
                    break;

                default:
                    // The default rule instead requires an active station with a latest index
                    // whose worst value is not the invalid marker and whose date is within the
                    // hour range.
                    if ((currentNearbyStation.getActive())
                            && currentNearbyStation.getIndexLatest() != null && (currentNearbyStation.getIndexLatest().getWorstIndex().getIndexValue() != ConstAppollution.InvalidValue)
                            && DateUtils.isInRangeByHour(currentNearbyStation.getIndexLatest().getDate(), null)) {
                        return currentNearbyStation; //location,name taken from station
                    }
                    break;
            }
        }
        return null;
    }

    private void showInputAddressDialog() {
        // Opens the add-favorite dialog with a null second argument.
        AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
    }

    /**
     * Refreshes the grid: the data is rebuilt, the new list reference is given to the adapter, and
     * the adapter is notified.
     */
    public void updateFavoritesStations() {
        // update fav station since new was added
        buildFavStation();
        adapterGridStations.setStationList(favStations);
        adapterGridStations.notifyDataSetChanged();
    }


    /**
     * Implemented by the host activity to receive the id of a tapped favorite.
     */
    public interface OnGridItemStationFavoritClickListener {
        public void OnGridItemStationFavoritClick(Integer stId);
    }


}
