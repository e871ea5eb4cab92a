/*
 * Hosts the map screen and swaps what sits in the content_frame container as the user picks
 * screens from the navigation drawer. On a fresh start onCreate selects the map item. SelectItemm
 * then runs one FragmentTransaction per MenuItemType code, reusing a fragment found by tag where
 * it can. Most screens are added over the map with a back-stack entry, so popping the stack brings
 * the map back. mNavigationDrawerFragment, fragmentMap and SelectItem come from MapBaseActivity,
 * and every position passed around here is a MenuItemType code that equals a drawer row index.
 */
package daltara.max.appollution.modules.map;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.Toast;

import daltara.max.appollution.R;
import daltara.max.appollution.fragments.FragmentGridReports;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.listStations.ListStationsFactory;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.utils.LogUtil;

public class MapGoogleActivity extends MapBaseActivity {

    public interface OnMarkerMyDismissListener {
        public void OnMarkerMyDismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Logged before super.onCreate so the output shows whether the activity starts fresh
        // (null) or is being recreated from saved state.
        LogUtil.e("savedInstanceState.isNull=" + savedInstanceState);

        super.onCreate(savedInstanceState);

                // Only a fresh start selects the map. After recreation the FragmentManager
                // restores the earlier fragments and back stack by itself, and selecting again
                // would run another transaction over that restored content.
                if (savedInstanceState == null) {
                    SelectItem(NavigationDrawerFragment.MenuItemType.map);
                }



    }

    /**
     * Both lookups need the content view already inflated. setUp must run before anything uses the
     * drawer toggle, because setUp is what creates it.
     */
    private void initInstancesDrawer() {
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("");

    }


    /**
     * Logs the item's title, then returns the superclass result on every path whatever the id, so
     * none of the ids tested below is handled differently here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LogUtil.e(item.getTitle().toString());

        switch (item.getItemId()) {

            case android.R.id.home:

                break;
        }

        if (item.getItemId() == R.id.menu_Map)

        {

            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == R.id.menu_MyStations)

        {

            return super.onOptionsItemSelected(item);
        }


        if (item.getItemId() == R.id.menu_Wind)

        {

            return super.onOptionsItemSelected(item);
        }


        if (item.getItemId() == R.id.menu_StationFav)

        {


            return super.onOptionsItemSelected(item);
        }


        if (item.getItemId() == R.id.menu_List)

        {


            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == R.id.menu_Reports)

        {


            return super.onOptionsItemSelected(item);
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void initViews() {
        LogUtil.e("");
        initInstancesDrawer();

    }

    /**
     * Passes the drawer row position straight to SelectItem, which reads it as a MenuItemType
     * code.
     */
    public void onNavigationDrawerItemSelected(int position) {
        SelectItem(position);
    }

    /**
     * Shows the screen for a MenuItemType code, then clears the title and syncs the drawer
     * highlight. The map replaces the whole content, while my stations, settings, list and reports
     * are added above it with back-stack entries. Profile and about open no fragment, and codes
     * with no case, such as logIn or shareApp, only reach the final title and highlight update.
     */
    public void SelectItem(int position) {


        // update the main content by replacing fragments
        Bundle args = new Bundle();
        switch (position) {

            case NavigationDrawerFragment.MenuItemType.map: {


                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();


                String fragmentTag = "FragmentMap";

                // A fixed tag lets repeated map selections find and reuse the existing map
                // fragment instead of building another.
                fragmentMap = (MapBaseFragment) fragmentManager.findFragmentByTag(fragmentTag);

                if (fragmentMap == null) {
                    LogUtil.e("if fragmentMap==" + fragmentMap);
                    // MapFactory builds the map for the "Bangkok" key. replace removes every
                    // fragment now in content_frame, so the map becomes the only content.
                    fragmentMap = MapFactory.getMap("Bangkok");

                    fragmentTransaction.replace(R.id.content_frame, fragmentMap, fragmentTag);
                } else {
                    LogUtil.e("if fragmentMap==" + fragmentMap);
                    // When the map already exists, every back-stack entry is popped synchronously,
                    // undoing the add transactions that placed other screens over it. For example,
                    // with settings and the list open the count is 2, two pops run, and only the
                    // map remains.
                    int stackCount = fragmentManager.getBackStackEntryCount();
                    while (stackCount > 0) {
                        fragmentManager.popBackStackImmediate();
                        stackCount--;
                    }
                }

                // Committed on both paths; after the reuse branch the transaction holds no
                // operations.
                fragmentTransaction.commit();


                break;
            }


            case NavigationDrawerFragment.MenuItemType.my_stations: {


                FragmentManager fragmentManager = getFragmentManager();

                FragmentGridStations fragmentFavStations = (FragmentGridStations) fragmentManager.findFragmentByTag(FragmentGridStations.TAG);
                if (fragmentFavStations != null) {
                    // Already shown or below other screens: back to it, as adding it twice throws.
                    fragmentManager.popBackStackImmediate(FragmentGridStations.TAG, 0);
                    break;
                }
                if (fragmentFavStations == null)
                    fragmentFavStations = FragmentGridStations.newInstance();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The four animators are enter, exit, pop-enter and pop-exit, so the card flips
                // one way when shown and the other way when its entry is popped.
                fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                fragmentTransaction.addToBackStack(FragmentGridStations.TAG);

                // add rather than replace keeps the map under the grid, and the back-stack entry
                // from two lines up lets Back take the grid off again.
                fragmentTransaction.add(R.id.content_frame, fragmentFavStations, FragmentGridStations.TAG);
                fragmentTransaction.commit();


                break;
            }
            case NavigationDrawerFragment.MenuItemType.profile: {

                Toast.makeText(this, "Only in paid version ! !", Toast.LENGTH_LONG).show();


                break;
            }
            case NavigationDrawerFragment.MenuItemType.settings: {


                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                FragmentSettings fragment = (FragmentSettings) getFragmentManager().findFragmentByTag(FragmentSettings.TAG);

                // A settings fragment found by tag means settings is already showing. The whole
                // back stack is cleared first, so the new one lands on the bare map instead of
                // over another copy.
                if (fragment != null) {


                    int stackCount = getFragmentManager().getBackStackEntryCount();
                    while (stackCount > 0) {
                        getFragmentManager().popBackStackImmediate();
                        stackCount--;
                    }

                }


                fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                fragmentTransaction.addToBackStack(FragmentSettings.TAG);
                // A new instance is added every time; the fragment found by tag only decides
                // whether the stack is cleared.
                fragmentTransaction.add(R.id.content_frame, FragmentSettings.newInstance(), FragmentSettings.TAG);
                fragmentTransaction.commit();


                break;
            }
            case NavigationDrawerFragment.MenuItemType.about: {
                StringBuilder msg = new StringBuilder();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);


                builder.setMessage(getString(R.string.About));
                builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });


                AlertDialog alert = builder.create();
                alert.show();
                break;
            }
            case NavigationDrawerFragment.MenuItemType.list: {

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                // There is no lookup by tag here. Each selection adds another list fragment and
                // another "FragmentSearchList" entry, and selecting the map pops them all.
                fragmentTransaction.add(R.id.content_frame, ListStationsFactory.getListStationsFragment("Bangkok"), "FragmentSearchList");
                fragmentTransaction.addToBackStack("FragmentSearchList");
                fragmentTransaction.commit();


                break;
            }
            case NavigationDrawerFragment.MenuItemType.reports: {

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                FragmentGridReports fragment = (FragmentGridReports) getFragmentManager().findFragmentByTag(FragmentGridReports.TAG);

                // Same rule as settings: if reports is already showing, the stack is cleared so
                // only one reports fragment sits above the map.
                if (fragment != null) {


                    int stackCount = getFragmentManager().getBackStackEntryCount();
                    while (stackCount > 0) {
                        getFragmentManager().popBackStackImmediate();
                        stackCount--;
                    }

                }


                fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                fragmentTransaction.addToBackStack(FragmentGridReports.TAG);
                fragmentTransaction.add(R.id.content_frame, FragmentGridReports.newInstance(), FragmentGridReports.TAG);
                fragmentTransaction.commit();


                break;
            }


        }

        // update selected item and title
        setTitle("");

        // Guarded because the drawer fragment may not be assigned yet. The position is used as a
        // row index, so the right row is highlighted only while the rows stay in MenuItemType
        // order.
        if (mNavigationDrawerFragment != null)
            mNavigationDrawerFragment.setItemChecked(position);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // For request code 22 with RESULT_OK, re-reads TILE_PROVIDER from the "Vaymaks"
        // preferences (1 when absent) and applies it to the map. A 22 that is not OK does nothing,
        // and every other code goes to the superclass.
        switch (requestCode) {

            case 22:
                if (resultCode == RESULT_OK) {

                    SharedPreferences sharedPreferences = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                    int TileProvider = sharedPreferences.getInt("TILE_PROVIDER", 1);
                    // fragmentMap must already hold the map fragment from an earlier map
                    // selection; a null here would throw.
                    fragmentMap.setMapType(TileProvider);

                }

                break;


            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }


}
