/*
 * Builds and drives the side navigation drawer: a list of menu rows whose positions double as
 * MenuItemType codes, plus an ActionBarDrawerToggle that links the drawer to the toolbar. The host
 * activity calls setUp with its DrawerLayout, and only after that do opening, closing, the toggle
 * and the options-menu handling have a drawer to act on. Row clicks go through selectItem, which
 * closes the drawer, updates the checked row and reports the position to the host's
 * NavigationDrawerCallbacks. The selected position survives recreation, and a preference flag
 * decides whether the drawer opens itself on first use.
 */
package daltara.max.appollution.modules.navigationDrawer;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.buelders.DrawerItem;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Utills;
import daltara.max.appollution.views.adapters.CustomDrawerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key under which newInstance stores the title that onCreate reads back.
     */
    private static final String ARG_title = "title";
    /**
     * Default-preferences key for whether the user has ever opened the drawer by hand.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";


    /**
     * True when onCreate received saved state. setUp then skips the automatic opening, so a
     * recreated screen does not pop the drawer open again.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Read with a default of true, so the drawer auto-opens only when the preference was stored as
     * false.
     */
    private boolean mUserLearnedDrawer;
    /**
     * The drawer's own view, found in setUp, and the target of every open, close and isDrawerOpen
     * call.
     */
    private View mFragmentContainerView;

    /**
     * The host activity to notify of selections. It is set in onAttach or onStart and cleared in
     * onDetach.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mLvDrawerMenu;
    /**
     * Both the checked row index and the MenuItemType code sent to the host, since rows are built
     * in code order.
     */
    private int mCurrentSelectedPosition = 0;
    private String mTitle;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    public NavigationDrawerFragment() {
        // Required empty public constructor
    }

    public static NavigationDrawerFragment newInstance(String title) {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_title, title);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
        // OnFragmentInteractionListener is tested first, so a host implementing both interfaces
        // gets mCallbacks only later, in onStart. A host implementing neither fails at attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_title);
        }

        // Select either the default item (0) or the last selected item.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, true);

        // Marks the restore so setUp will not auto-open the drawer.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
            mFromSavedInstanceState = true;
        }
        // Runs before any view or drawer exists, so only the callback part can act, and only if
        // onAttach set mCallbacks. A restored fragment keeps its position, and the host its
        // restored screens.
        if (!mFromSavedInstanceState) {
            selectItem(R.id.lvDrawerMenu, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);


        TextView textView = (TextView) view.findViewById(R.id.tvDrawerTitle);
        // Switches on the literal "Bangkok", which matches neither case, so the header keeps the
        // text and icon from its layout.
        switch ("Bangkok") {
            case "SouthAfrica":
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_launcher_big, 0, 0);
                break;

            case "IsraelFloods":

                textView.setText(String.format("%s\n%s", getString(R.string.app_name), getString(R.string.app_organization)));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_launcher_big, 0, 0);


                break;
        }

        mLvDrawerMenu = (ListView) view.findViewById(R.id.lvDrawerMenu);


        List<DrawerItem> drawerItems = new ArrayList<>();


        // Rows are appended in MenuItemType order 0 to 8, so a row index equals its type code.
        // selectItem and the activity's switch depend on this, and inserting or reordering rows
        // breaks that mapping.
        drawerItems.add(new DrawerItem(MenuItemType.map, getResources().getString(R.string.menu_map), R.drawable.menu_map_selector));
        drawerItems.add(new DrawerItem(MenuItemType.my_stations, getResources().getString(R.string.menu_my_stations), R.drawable.menu_favorite_selector));
        drawerItems.add(new DrawerItem(MenuItemType.profile, getResources().getString(R.string.menu_profile), R.drawable.profile));
        drawerItems.add(new DrawerItem(MenuItemType.settings, getResources().getString(R.string.menu_settings), R.drawable.ic_action_settings_white));
        drawerItems.add(new DrawerItem(MenuItemType.about, getResources().getString(R.string.menu_about), R.drawable.ic_action_about));
        drawerItems.add(new DrawerItem(MenuItemType.list, getResources().getString(R.string.menu_list), R.drawable.menu_list_selector));

        // With exactly one report configured the reports row uses the hourly-data label; otherwise
        // it uses the general label. Both keep the reports code.
        if (ConstAppollution.Reports.getAllReports().size() == 1) {
            drawerItems.add(new DrawerItem(MenuItemType.reports, getResources().getString(R.string.reports_hourly_data), R.drawable.menu_reports_selector));
        } else {
            drawerItems.add(new DrawerItem(MenuItemType.reports, getResources().getString(R.string.menu_reports), R.drawable.menu_reports_selector));
        }

        drawerItems.add(new DrawerItem(MenuItemType.logIn, getResources().getString(R.string.menu_logIn), R.drawable.profile));
        drawerItems.add(new DrawerItem(MenuItemType.shareApp, getResources().getString(R.string.menu_shareApp), R.drawable.ic_share));


        // A Messages row would take position 9, but only for the two listed keys. With "Bangkok"
        // it is not added, so the list holds rows 0 to 8.
        switch ("Bangkok") {
            case "IsraelMeteo":
            case "IsraelFloods":
                drawerItems.add(new DrawerItem(MenuItemType.Messages, "Messages", R.drawable.menu_alerts_selector));

                break;
        }


        CustomDrawerAdapter adapter = new CustomDrawerAdapter(getActivity(), R.layout.drawer_item, drawerItems);

        mLvDrawerMenu.setAdapter(adapter);
        mLvDrawerMenu.setItemChecked(mCurrentSelectedPosition, true);
        mLvDrawerMenu.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.i("");
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("");
        super.onActivityCreated(savedInstanceState);
// Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");
        // Written before super so onCreate can restore it on recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Needs the toggle created in setUp, and lets the indicator adjust to the new
        // configuration.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // Recast on every start, so the host must implement NavigationDrawerCallbacks by now or
        // this cast throws, even when onAttach took the listener branch.
        mCallbacks = (NavigationDrawerCallbacks) getActivity();

    }

    /**
     * here the last step you visible a UI
     */
    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();

    }

    /**
     * onPuase mean is Momental, like a call iincome
     */
    @Override
    public void onPause() {
        LogUtil.i("");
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
        super.onDetach();
        mListener = null;
        mCallbacks = null;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
// If the drawer is open, show the global app actions in the action bar. See also
// showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            // While the drawer is open, shows the drawer's own menu and returns without calling
            // super. When it is closed, the menu is left to the superclass.
            inflater.inflate(R.menu.navigation_drawer, menu);
            showGlobalContextActionBar();
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i("");
        // The toggle consumes the hamburger click and opens or closes the drawer itself. This
        // needs setUp to have created the toggle.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {

            // Closes the drawer, then reports the settings code the same way a row click would,
            // but without changing the checked row.
            closeDrawer();

            mCallbacks.onNavigationDrawerItemSelected(MenuItemType.settings);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Per the navigation drawer design guidelines, updates the action bar to show the global app
     * 'context', rather than just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }


    /**
     * Per AdapterView.OnItemClickListener
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the row index decides the selection; the adapter view id is passed along unused.
        selectItem(adapterView.getId(), i);
    }

    public void closeDrawer() {
        // Does nothing until setUp has supplied a DrawerLayout; isDrawerOpen likewise returns
        // false before then.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must be the id this fragment occupies in the activity layout, so the
        // container view found is the drawer view itself.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

// set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);


// ActionBarDrawerToggle ties together the the proper interactions
// between the navigation drawer and the action bar app icon.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar found by R.id.toolbar is where the toggle draws its hamburger or arrow
        // indicator.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                toolbar, /*support toolbar icon*/
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtil.i("");
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is removed, when getActivity() would
                // be null, so it returns before touching the action bar.
                if (!isAdded()) {
                    return;
                }

                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();


                actionBar.setDisplayShowTitleEnabled(true);
                // Leaves an empty title after closing, matching the empty title the activity sets
                // on selection.
                actionBar.setTitle("");

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                LogUtil.i("");
                super.onDrawerOpened(drawerView);
                Utills.hideSoftKeyboard(getActivity());


                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
// The user manually opened the drawer; store this flag to prevent auto-showing
// the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Persisted once, on the first manual open, with apply so the write does not
                    // block the UI thread.
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }


        };

// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
// per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Auto-opens only on a fresh creation when the stored flag is false.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

// Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });

        // Once registered, the toggle's overrides above run on every open and close, and the
        // indicator follows the drawer as it slides.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

    }


    public void showBackButton() {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Turns off the up arrow, then calls syncState so the indicator is redrawn as the hamburger.
     * This needs setUp to have run.
     */
    public void showDrawerButton() {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        mActionBarDrawerToggle.syncState();

    }

    /**
     * click from drawer
     */
    public void selectItem(Integer adapterViewId, int position) {
        // The position is stored first, so onSaveInstanceState keeps it even when no list exists
        // yet. The drawer is closed only once setUp has provided one.
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }


        if (mLvDrawerMenu != null) {
            // position must be a valid row of the adapter. This block is skipped while the list is
            // not yet inflated, as in the call from onCreate.
            DrawerItem drawerItem = (DrawerItem) getLvDrawerMenu().getAdapter().getItem(position);

            // logIn and shareApp rows are explicitly unchecked, so they are never shown as the
            // selected screen.
            if (drawerItem.getMenuItemType().equals(MenuItemType.logIn) || drawerItem.getMenuItemType().equals(MenuItemType.shareApp)) {
                LogUtil.e(drawerItem.getItemName());
                mLvDrawerMenu.setItemChecked(position, false);

            } else {
                mLvDrawerMenu.setItemChecked(position, true);

            }
        }


        if (mCallbacks != null) {
            // Reports the row index as a MenuItemType code, which relies on rows being built in
            // code order.
            mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition);
        }
    }

    public interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);

    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Writes a string to the default shared preferences asynchronously through apply.
     */
    public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }

    public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getString(settingName, defaultValue);
    }

    /**
     * Applies the same check rule as selectItem, but with no callback and no drawer closing. The
     * activity uses it to sync the highlight after it changes content itself.
     */
    public void setItemChecked(int position) {

        if (mLvDrawerMenu != null) {
            DrawerItem drawerItem = (DrawerItem) getLvDrawerMenu().getAdapter().getItem(position);

            if (drawerItem.getMenuItemType().equals(MenuItemType.logIn) || drawerItem.getMenuItemType().equals(MenuItemType.shareApp)) {
                LogUtil.e(drawerItem.getItemName());
                mLvDrawerMenu.setItemChecked(position, false);

            } else {
                mLvDrawerMenu.setItemChecked(position, true);

            }
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Only swaps the reference; the shadow, the toggle and its listener are set up only by setUp.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public ListView getLvDrawerMenu() {
        return mLvDrawerMenu;
    }

    public void setLvDrawerMenu(ListView lvDrawerMenuAct) {
        this.mLvDrawerMenu = lvDrawerMenuAct;
    }


    /**
     * Integer codes shared with the activity's switch; each value equals the row index of its
     * drawer item.
     */
    public static class MenuItemType {

        public static final int map = 0;
        public static final int my_stations = 1;
        public static final int profile = 2;
        public static final int settings = 3;
        public static final int about = 4;
        public static final int list = 5;
        public static final int reports = 6;
        public static final int logIn = 7;
        public static final int shareApp = 8;
        public static final int Messages = 9;
    }
}
