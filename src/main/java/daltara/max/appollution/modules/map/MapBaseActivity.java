package daltara.max.appollution.modules.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFactory;
import daltara.max.appollution.services.ServiceUpDateDbForWidget;
import daltara.max.appollution.services.ServiceUpDateDbForWidgetHalfScreen;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterGridStations;

/**
 * The main screen's frame: toolbar, navigation drawer and the content_frame that the chosen
 * screen fills. Subclasses show the screens (SelectItem) and set up their views (initViews); this
 * class answers the callbacks of the fragments it hosts.
 */
public abstract class MapBaseActivity extends AppCompatActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        MapBaseFragment.OnInfoWindowMarkerClickListener,
        MapBaseFragment.OnMarkerMyClickListener,
        FragmentGridStations.OnGridItemStationFavoritClickListener,
        FragmentSettings.OnSettingsMapTypeSelectInterface,
        AdapterGridStations.OnDefaultStationChangedListener {

    public NavigationDrawerFragment mNavigationDrawerFragment;
    protected MapBaseFragment fragmentMap;

    /**
     * Shows the screen of a NavigationDrawerFragment.MenuItemType code.
     */
    public abstract void SelectItem(int position);

    /**
     * Runs once the layout is set, with the toolbar as the action bar.
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The drawer fragment inflated above may already have selected its first row. Running
        // that transaction now lets a later SelectItem find the fragment it added by tag.
        getFragmentManager().executePendingTransactions();
        initViews();
    }

    /**
     * While the drawer is open its own menu stands alone; otherwise the screen's actions show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mNavigationDrawerFragment == null || !mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * My stations, list and reports open their screens. Map, wind and favourite are left (false)
     * to the map fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_MyStations) {
            SelectItem(NavigationDrawerFragment.MenuItemType.my_stations);
            return true;
        }
        if (id == R.id.menu_List) {
            SelectItem(NavigationDrawerFragment.MenuItemType.list);
            return true;
        }
        if (id == R.id.menu_Reports) {
            SelectItem(NavigationDrawerFragment.MenuItemType.reports);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the drawer, then an open info window on the bare map, then pops the screen
     * above the map, then goes back as usual.
     */
    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() == 0 && fragmentMap != null && fragmentMap.onBackPressed()) {
            return;
        }
        if (getFragmentManager().popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        SelectItem(position);
    }

    /**
     * Opens the station's dashboard above the current screen; Back returns to it.
     */
    @Override
    public void OnInfoWindowMarkerClick(Integer idStation) {
        LogUtil.i("station " + idStation);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .add(R.id.content_frame, StationDashboardFactory.getStationDashboard(BuildConfig.FLAVOR, idStation))
                .addToBackStack(null)
                .commit();
    }

    /**
     * A marker's info window opened: the favourite action now shows.
     */
    @Override
    public void OnMarkerMyClick() {
        invalidateOptionsMenu();
    }

    @Override
    public void OnGridItemStationFavoritClick(Integer stId) {
        OnInfoWindowMarkerClick(stId);
    }

    @Override
    public void OnSettingsMapTypeSelect(int tileId) {
        if (fragmentMap != null) {
            fragmentMap.setMapType(tileId);
        }
    }

    /**
     * The widgets show the default station, so they are refreshed.
     */
    @Override
    public void OnDefaultStationChanged() {
        startService(new Intent(this, ServiceUpDateDbForWidget.class));
        startService(new Intent(this, ServiceUpDateDbForWidgetHalfScreen.class));
    }
}
