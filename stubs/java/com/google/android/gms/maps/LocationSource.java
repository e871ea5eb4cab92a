// Stand-in for Google Play services (play-services-maps), which needs the Play services app of a
// phone: where a GoogleMap's my-location layer gets its fixes.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
