/*
 * Shows every station from the map fragment's regions both as a searchable list and as a table
 * whose columns are chosen monitors. The same text filters both views. Tapping a list row closes
 * this screen before focusing the map on the station. Tapping a table row focuses the map without
 * popping the back stack. Unlike the simple list, stations are neither filtered for values nor
 * sorted.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.utils.Utills;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;
import daltara.max.appollution.views.adapters.AdapterSearchList;
import daltara.max.appollution.views.adapters.StationTableViewDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentSearchListMeteo extends ListStationsBaseFragment implements SearchView.OnQueryTextListener
        , TableHeaderClickListener, TableDataClickListener<Station> {

    private ListView listView;
    protected AdapterSearchList adapterSearchList;
    protected TableViewSortableStations tableView;
    protected StationTableViewDataAdapter stationTableViewDataAdapter;


    public static FragmentSearchListMeteo newInstance() {
        FragmentSearchListMeteo fragment = new FragmentSearchListMeteo();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(getLayoutId(), container, false);

        searchView = (SearchView) root.findViewById(R.id.searchView);
        listView = (ListView) root.findViewById(R.id.listView);
        // The sortable table is an extra view alongside the list in this layout.
        tableView = (TableViewSortableStations) root.findViewById(R.id.tableView);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Options menu is enabled, but unlike FragmentSearchList this fragment does not set
        // retain-instance.
        setHasOptionsMenu(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Station station = (Station) parent.getItemAtPosition(position);


                Activity activity = getActivity(); // kept: the pop may detach this fragment
                // Popping first closes the list, and the activity captured above is still used
                // afterwards.
                activity.getFragmentManager().popBackStackImmediate();
                //close keyboard after search done
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Non-Google hosts are cast to MapArcgisActivity.
                if (activity instanceof MapGoogleActivity) {
                    ((MapGoogleActivity)activity).OnInfoWindowMarkerClick(station.getStationId());
                } else {
                    ((MapArcgisActivity)activity).OnInfoWindowMarkerClick(station.getStationId());
                }
            }
        });


        // Requires the map fragment under the tag "FragmentMap" with its region list loaded.
        final MapBaseFragment mapFragment = (MapBaseFragment)
                getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        List<Region> regionList = mapFragment.regionListGlobal;

        final List<Station> monitoringActiveStationsToBeDisplayed = Station.getStationsFromRegions(regionList);
        List<Station> stationsFilteredNoValues = new ArrayList<>();

        // Every station is copied, including those without readings, so the list and table show
        // the full set.
        for (Station currentListItem : monitoringActiveStationsToBeDisplayed) {
                stationsFilteredNoValues.add(currentListItem);
        }

        adapterSearchList = new AdapterSearchList(getActivity(), stationsFilteredNoValues);
        listView.setAdapter(adapterSearchList);

        List<Monitor> collMonitors = new ArrayList<>();
        List<Integer> monitorTypeIds;
        // The switch is on the literal "Bangkok", which matches neither named case, so the default
        // branch supplies the ids 15, 37 and 19.
        switch ("Bangkok") {
            case "IsraelFloods":
                monitorTypeIds = Arrays.asList(37, 61);
                break;

            case "NeotHovav":
                monitorTypeIds = Arrays.asList(15, 4);
                break;

            case "IsraelMeteo":
            default:
                monitorTypeIds = Arrays.asList(15, 37, 19);
        }
        // Each id yields one column in list order, and the monitor looked up from the regions
        // labels that column.
        for (Integer monitorId : monitorTypeIds) {
            Monitor monitorForDescription = Monitor.getMonitorForDescription(regionList, monitorId);
            collMonitors.add(monitorForDescription);
        }
        // Headers are set from the monitor list before the data adapter is attached, and that
        // adapter receives the same monitors to fill each row.
        tableView.initHeaders(collMonitors);


        stationTableViewDataAdapter = new StationTableViewDataAdapter(getActivity(), stationsFilteredNoValues, collMonitors);
        tableView.setDataAdapter(stationTableViewDataAdapter);
        tableView.addHeaderClickListener(this);
        tableView.addDataClickListener(this);

        // Set up after both adapters exist, since onQueryTextChange filters both.
        setupSearchView();
    }

    @Override
    public void onHeaderClicked(int columnIndex) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both adapters get the same filter, so the list and the table stay in step; null clears
        // the filter.
        if (TextUtils.isEmpty(newText)) {
            adapterSearchList.getFilter().filter(null);
            stationTableViewDataAdapter.getFilter().filter(null);

        } else {
            adapterSearchList.getFilter().filter(newText);
            stationTableViewDataAdapter.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDataClicked(int rowIndex, Station clickedData) {

        android.app.FragmentManager fragmentManager = getActivity().getFragmentManager();

        // Hides the keyboard and focuses the map directly, without popping the back stack as the
        // list click does.
        Utills.hideSoftKeyboard(getActivity());
        Activity activity = getActivity();
        if (activity instanceof MapGoogleActivity) {
            ((MapGoogleActivity) activity).OnInfoWindowMarkerClick(clickedData.getStationId());
        } else {
            ((MapArcgisActivity) activity).OnInfoWindowMarkerClick(clickedData.getStationId());
        }
    }

    /**
     * Obtain the content view for this fragment.
     * This can be overridden be subclasses that need to use a different layout for some reason.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list_meteo;
    }

}
