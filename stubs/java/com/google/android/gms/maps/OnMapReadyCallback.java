// Stand-in for Google Play services (play-services-maps), which needs the Play services app of a
// phone: told when a MapView's GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
