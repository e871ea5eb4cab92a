/*
 * Runs the add-a-favourite dialog from input to storage. showDialog packs an optional latitude and
 * longitude into the arguments. onCreateDialog prefills the field from them and, on a background
 * thread, replaces the text with the geocoded name. Pressing OK calls findPlace, which builds or
 * geocodes an Address and hands it to sendPlace. sendPlace checks the place against the map
 * fragment's stations and sends the outcome through the AddressResultReceiver to onReceiveResult.
 * On success the place is written to the favourites table and the dialog closes; on failure a
 * toast shows and the dialog stays open for another try.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog that adds a place to the favourites: an address typed by the user and geocoded, or a
 * given location. The place is stored with the invalid station id, so the favourites grid shows
 * the nearest good station for it.
 */
public class AddFavoriteLocationFragment extends DialogFragment implements AddressResultReceiver.AddressReceiver {

    /**
     * Used as the fragment tag when showDialog shows the dialog.
     */
    public static String TAG = AddFavoriteLocationFragment.class.getName();
    /**
     * One key carries either a String message with code 0 or a parcelable Address with code 1, so
     * readers must check the code before choosing getString or getParcelable.
     */
    public static final String RESULT_DATA_KEY = "daltara.max.appollution.RESULT_DATA_KEY";
    /**
     * Only this key is tested to tell whether a location was given; showDialog always writes both
     * keys together.
     */
    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";
    // A place farther than this from every known station has no data to show.
    private static final double MAX_DISTANCE_FROM_STATION_METERS = 50000;

    private EditText etAddress;
    // Made with the dialog; package-visible so that a test can give it results.
    Geocoder geocoder;
    /**
     * Points at this fragment from onCreateDialog until onDestroy clears it.
     */
    private AddressResultReceiver addressResultReceiver;

    /**
     * A null location leaves the arguments empty, so getGivenLocation returns null and the dialog
     * waits for a typed address.
     */
    public static void showDialog(FragmentManager fragmentManager, @Nullable Location location) {
        AddFavoriteLocationFragment fragment = new AddFavoriteLocationFragment();
        Bundle args = new Bundle();
        if (location != null) {
            args.putDouble(ARG_LATITUDE, location.getLatitude());
            args.putDouble(ARG_LONGITUDE, location.getLongitude());
        }
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * True when a station of the map's regions lies within MAX_DISTANCE_FROM_STATION_METERS of the
     * location; false while the map has no stations.
     */
    public static boolean isLocationInRange(Location location, Activity activity) {
        // The map is found by the tag "FragmentMap", the tag MapArcgisActivity adds it under. If
        // the map is absent or its regions are not loaded yet, no place counts as in range.
        MapBaseFragment mapFragment = (MapBaseFragment) activity.getFragmentManager().findFragmentByTag("FragmentMap");
        if (mapFragment == null || mapFragment.regionListGlobal == null) {
            return false;
        }
        // This blank Station serves only as the origin for getDistance.
        Station place = new Station();
        place.setLocation(location);
        List<Region> regionList = mapFragment.regionListGlobal;
        for (Station station : Station.getStationsFromRegions(regionList)) {
            // Stations without a location are skipped, and the first close one ends the scan. With
            // the limit at 50000, a station at 49999 returns true, while one at 50001 does not
            // count.
            if (station.getLocation() != null && place.getDistance(station) <= MAX_DISTANCE_FROM_STATION_METERS) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Handler is created on the UI thread. The receiver is bound to this fragment before
        // any lookup below can start.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        addressResultReceiver.setReceiver(this);
        // Created before findAddressName below, which uses it.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        etAddress = new EditText(getActivity());
        etAddress.setHint("Address");
        etAddress.setSingleLine(true);
        // With a given location the field first shows raw coordinates such as "32.1, 34.8".
        // findAddressName's thread may later replace them with a name.
        if (getGivenLocation() != null) {
            etAddress.setText(getGivenLocation().getLatitude() + ", " + getGivenLocation().getLongitude());
            findAddressName(getGivenLocation());
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_add_favorite)
                .setView(etAddress)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and only after that does getButton return the positive
        // button, so the listener must be set after this call.
        super.onStart();
        // Set here so that the dialog stays open until a place is found.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPlace(etAddress.getText().toString().trim());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the receiver. Threads started by findAddressName or
        // findPlace may still finish and send after this.
        addressResultReceiver.setReceiver(null);
    }

    @Nullable
    private Location getGivenLocation() {
        // Arguments without ARG_LATITUDE mean showDialog got no location.
        if (getArguments() == null || !getArguments().containsKey(ARG_LATITUDE)) {
            return null;
        }
        return new Location(getArguments().getDouble(ARG_LATITUDE), getArguments().getDouble(ARG_LONGITUDE));
    }

    /**
     * Fills the address field with the name of the given location, when the Geocoder knows one.
     */
    private void findAddressName(final Location location) {
        // Geocoder.getFromLocation blocks on a lookup, so it runs on a plain thread; only the text
        // update goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // getActivity is read after the lookup, since the fragment may have been
                    // detached meanwhile; a null activity drops the result.
                    final Activity activity = getActivity();
                    if (addresses == null || addresses.isEmpty() || activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etAddress.setText(getAddressName(addresses.get(0)));
                        }
                    });
                } catch (IOException | IllegalArgumentException e) {
                    // On failure the field keeps the coordinates text.
                    LogUtil.e("getFromLocation: " + e);
                }
            }
        }).start();
    }

    /**
     * Finds the place and sends it through the receiver: result code 1 with the Address under
     * RESULT_DATA_KEY, or 0 with a message there. An empty address is not looked up.
     */
    private void findPlace(final String addressText) {
        // The activity is captured on the UI thread before any background work, because sendPlace
        // needs it for the range check.
        final Activity activity = getActivity();
        Location givenLocation = getGivenLocation();
        // A given location takes precedence over typed text. Its coordinates are used, and the
        // field's text, typed or filled by the reverse lookup, becomes the address's only line.
        if (givenLocation != null) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(givenLocation.getLatitude());
            address.setLongitude(givenLocation.getLongitude());
            address.setAddressLine(0, addressText);
            sendPlace(address, activity);
        } else if (addressText.isEmpty()) {
            // A null address makes sendPlace report "Address not found".
            sendPlace(null, activity);
        } else if (Build.VERSION.SDK_INT >= 33) {
            // The listener form answers without blocking.
            geocoder.getFromLocationName(addressText, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    // An empty result list also ends in the not-found message.
                    sendPlace(addresses.isEmpty() ? null : addresses.get(0), activity);
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtil.e("getFromLocationName: " + errorMessage);
                    sendPlace(null, activity);
                }
            });
        } else {
            // The older blocking form runs off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays null after an exception or an empty result, so sendPlace reports not
                    // found.
                    Address address = null;
                    try {
                        List<Address> addresses = geocoder.getFromLocationName(addressText, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            address = addresses.get(0);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        LogUtil.e("getFromLocationName: " + e);
                    }
                    sendPlace(address, activity);
                }
            }).start();
        }
    }

    /**
     * Checks run in order: a null address gives code 0 "Address not found". An address out of
     * range gives code 0 with the too-far message. Only otherwise is code 1 sent with the Address.
     * This may run on a geocoding thread or the UI thread.
     */
    private void sendPlace(@Nullable Address address, Activity activity) {
        Bundle bundle = new Bundle();
        if (address == null) {
            bundle.putString(RESULT_DATA_KEY, "Address not found");
            addressResultReceiver.send(0, bundle);
        } else if (!isLocationInRange(new Location(address.getLatitude(), address.getLongitude()), activity)) {
            bundle.putString(RESULT_DATA_KEY, "This place is too far from the stations");
            addressResultReceiver.send(0, bundle);
        } else {
            bundle.putParcelable(RESULT_DATA_KEY, address);
            addressResultReceiver.send(1, bundle);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 0 carries a message String; any other code is read as an Address.
        if (resultCode == 0) {
            HelperMyViews.showToast(getActivity(), resultData.getString(RESULT_DATA_KEY));
            return;
        }
        Address address = resultData.getParcelable(RESULT_DATA_KEY);
        // An Address with no lines gives "", so the coordinates become the stored name, e.g.
        // "32.1, 34.8".
        String addressOutput = getAddressName(address);
        if (addressOutput.isEmpty()) {
            addressOutput = address.getLatitude() + ", " + address.getLongitude();
        }

        // The adapter is opened just for this one insert and closed right after it.
        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
        stationFavDbAdapter.open();
        // ConstAppollution.InvalidValue is converted through Double.valueOf and intValue to fit
        // the int station id.
        stationFavDbAdapter.createStationFav(Double.valueOf(ConstAppollution.InvalidValue).intValue(), addressOutput, new Location(address.getLatitude(), address.getLongitude()));
        stationFavDbAdapter.close();
        HelperMyViews.showToast(getActivity(), getString(R.string.added_to_my_stations) + addressOutput);

        // The favourites grid, when it is the screen under this dialog, shows the new place.
        Fragment shownFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (shownFragment instanceof FragmentGridStations) {
            ((FragmentGridStations) shownFragment).updateFavoritesStations();
        }
        // Reached only on success; the code-0 path returned earlier, leaving the dialog open.
        dismiss();
    }

    /**
     * The address lines joined with ", ", as the favourites grid names a place.
     */
    private static String getAddressName(Address address) {
        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop then adds
        // nothing and the result is "".
        List<String> addressLines = new ArrayList<>();
        for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
            addressLines.add(address.getAddressLine(j));
        }
        // List.toString gives "[a, b]"; removing the brackets leaves "a, b". Any bracket inside a
        // line is removed too.
        return addressLines.toString().replace("[", "").replace("]", "");
    }
}
