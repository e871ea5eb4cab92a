package daltara.max.appollution.modules.listStations;

import android.app.Fragment;
import android.content.Context;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;

/**
 * Base of the station list screens: a search box over the list and the menu state of the list
 * screen. Subclasses implement SearchView.OnQueryTextListener and give their layout.
 */
public abstract class ListStationsBaseFragment extends Fragment {

    protected SearchView searchView;

    /**
     * The layout the subclass inflates; it holds the searchView.
     */
    protected abstract int getLayoutId();

    protected void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // As on the other screens: only while the drawer is closed; the list entry is the one
        // disabled here.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(false);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        }
        super.onPrepareOptionsMenu(menu);
    }
}
