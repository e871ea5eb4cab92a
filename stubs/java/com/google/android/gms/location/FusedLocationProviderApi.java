// Stand-in for Google Play services (play-services-location), which needs the Play services app of
// a phone: answers with the device's last known fix from android.location.LocationManager, GPS
// first, then network.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    static Location lastKnownFix(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastKnownFix(client.getContext());
    }

    /** Delivers the last known fix, if there is one, on the main thread just after. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final Location fix = lastKnownFix(client.getContext());
        if (fix != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
        }
    }

    /** Nothing to stop: requestLocationUpdates keeps no subscription. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    }
}
