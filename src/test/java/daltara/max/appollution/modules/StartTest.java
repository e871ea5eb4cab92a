/*
 * Robolectric test of the start of the app. It launches the map activity and waits for its six
 * markers. It then picks each drawer row in turn through choose, which opens the drawer, taps the
 * row and checks the fragment shown under the row's tag. After each screen, choose returns to the
 * map, so every pick starts from the map with an empty back stack. The about row and the profile
 * row show a dialog and a toast instead of a screen. The test ends with a check of how the drawer
 * adapter recycles its row views.
 */
package daltara.max.appollution.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListView;

import daltara.max.appollution.AppTestBase;
import daltara.max.appollution.R;
import daltara.max.appollution.fragments.FragmentGridReports;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.listStations.FragmentSearchListMeteo;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleMeteoFragment;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment.MenuItemType;
import daltara.max.appollution.modules.settings.FragmentSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher opens the map screen, and each drawer row opens its screen (About: its dialog). */
public class StartTest extends AppTestBase {

    @Test
    public void drawerRowsOpenTheirScreens() {
        MapGoogleActivity activity = launch();
        FragmentManager fm = activity.getFragmentManager();
        Fragment map = fm.findFragmentByTag("FragmentMap");
        assertTrue(map instanceof MapGoogleMeteoFragment && map.isVisible());
        // The drawer is not used until the map has drawn all six station markers.
        settleUntil(() -> ((MapGoogleMeteoFragment) map).mMap.getMarkers().size() == 6);

        assertTrue(choose(activity, MenuItemType.my_stations, FragmentGridStations.TAG) instanceof FragmentGridStations);
        assertTrue(choose(activity, MenuItemType.settings, FragmentSettings.TAG) instanceof FragmentSettings);
        assertTrue(choose(activity, MenuItemType.list, "FragmentSearchList") instanceof FragmentSearchListMeteo);
        assertTrue(choose(activity, MenuItemType.reports, FragmentGridReports.TAG) instanceof FragmentGridReports);

        // A null tag makes choose return right after the tap, without going back to the map, so
        // the about dialog is still the latest dialog.
        choose(activity, MenuItemType.about, null);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.About), shadowOf(about).getMessage().toString());
        // The click only queues the dismissal; settle lets it run before isShowing is checked.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(about.isShowing());

        choose(activity, MenuItemType.profile, null);
        // The message is compared as a literal, so any change to the app's toast text breaks this
        // check.
        assertEquals("Only in paid version ! !", ShadowToast.getTextOfLatestToast());

        // a row view that hid its item (1x1) and is recycled shows a visible item at full size
        ListView rows = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        View hidden = rows.getAdapter().getView(MenuItemType.profile, null, rows);
        assertEquals(1, hidden.getLayoutParams().width);
        // The hidden profile row is passed back as the convertView for the map row, so the adapter
        // has to reset the width when it reuses a view.
        assertNotEquals(1, rows.getAdapter().getView(MenuItemType.map, hidden, rows).getLayoutParams().width);
    }

    /** Opens the drawer, taps the row, and returns the fragment shown under the tag, over the map. */
    private static Fragment choose(MapGoogleActivity activity, int row, String tag) {
        // Robolectric draws no frames, so the drawer opens without its slide.
        activity.mNavigationDrawerFragment.getDrawerLayout().openDrawer(GravityCompat.START, false);
        // Opening without animation takes effect at once, so the drawer reports open before the
        // tap.
        assertTrue(activity.mNavigationDrawerFragment.isDrawerOpen());
        ListView rows = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        // The row's own adapter view is passed, and both position and id are the row, so a
        // listener that reads either one gets the same value.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        settle();
        // Rows that show a dialog or a toast, and the map row used for the return trip, pass a
        // null tag; that is also what ends the recursion at 78.
        if (tag == null) {
            return null;
        }
        Fragment shown = activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, shown != null && shown.isVisible());
        choose(activity, MenuItemType.map, null);
        // Each drawer screen replaces the content instead of stacking it, so nothing is left on
        // the back stack after the return to the map.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        return shown;
    }
}
