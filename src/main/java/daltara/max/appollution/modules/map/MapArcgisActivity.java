/*
 * Hosts the ArcGIS map in the shared frame. initViews attaches the drawer, and SelectItem ignores
 * every drawer code except map. An existing fragment tagged "FragmentMap" is reused, so repeated
 * selections add nothing.
 */
package daltara.max.appollution.modules.map;

import android.support.v4.widget.DrawerLayout;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;

/**
 * The map screen of the ArcGIS flavour ("Wisconsin"): the same frame, with MapFactory's map.
 */
public class MapArcgisActivity extends MapBaseActivity {

    @Override
    protected void initViews() {
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * Only the map is shown here.
     */
    @Override
    public void SelectItem(int position) {
        if (position != NavigationDrawerFragment.MenuItemType.map) {
            return;
        }
        // Restored or earlier-added maps are found by this tag, so content_frame never gets a
        // second map.
        fragmentMap = (MapBaseFragment) getFragmentManager().findFragmentByTag("FragmentMap");
        if (fragmentMap == null) {
            fragmentMap = MapFactory.getMap("Wisconsin");
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentMap, "FragmentMap").commit();
        }
    }
}
