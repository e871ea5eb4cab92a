/*
 * Lists the active stations from the map fragment's regions that have a usable latest index,
 * sorted by name and filtered live by the text in the search view. Tapping a row closes this
 * screen, hides the keyboard and asks the host map activity to focus on that station.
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

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.views.adapters.AdapterSearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSearchList extends ListStationsBaseFragment implements SearchView.OnQueryTextListener {

    private ListView listView;
    AdapterSearchList adapterSearchList;


    public static FragmentSearchList newInstance() {
        FragmentSearchList fragment = new FragmentSearchList();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout comes from getLayoutId, and searchView is the field inherited from the base
        // fragment.
        View root = inflater.inflate(getLayoutId(), container, false);

        searchView = (SearchView) root.findViewById(R.id.searchView);
        listView = (ListView) root.findViewById(R.id.listView);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Station station = (Station) parent.getItemAtPosition(position);


                // The back stack is popped before the map is told to focus, so the list closes
                // first; the pop may detach this fragment, so its activity is kept from before.
                Activity activity = getActivity();
                // The back stack is popped before the keyboard is hidden and the map is told to
                // focus.
                activity.getFragmentManager().popBackStackImmediate();
                //close keyboard after search done
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Any host that is not MapGoogleActivity is cast to MapArcgisActivity, so other
                // hosts would throw a ClassCastException.
                if (activity instanceof MapGoogleActivity) {
                    ((MapGoogleActivity)activity).OnInfoWindowMarkerClick(station.getStationId());
                } else {
                    ((MapArcgisActivity)activity).OnInfoWindowMarkerClick(station.getStationId());
                }
            }
        });


        // Requires the map fragment under the tag "FragmentMap" with its regions already loaded.
        final MapBaseFragment mapFragment = (MapBaseFragment)
                getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        List<Region> regionList = mapFragment.regionListGlobal;

        List<Station> monitoringActiveStationsToBeDisplayed = Station.getStationsFromRegions(regionList);
        List<Station> stationsFilteredNoValues = new ArrayList<>();


        for (Station currentListItem : monitoringActiveStationsToBeDisplayed) {
            // Keeps only stations that have a latest index whose worst value is not -9999.0;
            // stations without readings are left out of the list.
            if (currentListItem.getIndexLatest() != null && currentListItem.getIndexLatest().getWorstIndex().getIndexValue().doubleValue() != -9999.0) {
                stationsFilteredNoValues.add(currentListItem);

            }
        }
        Collections.sort(stationsFilteredNoValues, StationsComparatorFactory.getNAME_SORT_StationsComparator());

        adapterSearchList = new AdapterSearchList(getActivity(), stationsFilteredNoValues);
        listView.setAdapter(adapterSearchList);
        // Called last because the query callbacks use adapterSearchList, which must exist first.
        setupSearchView();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit action; filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text filters with null, and any other text filters by that text; returning true
        // marks the change as handled.
        if (TextUtils.isEmpty(newText)) {
            adapterSearchList.getFilter().filter(null);
        } else {
            adapterSearchList.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Obtain the content view for this fragment.
     * This can be overridden be subclasses that need to use a different layout for some reason.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list;
    }

}
