// Stand-in for Google Play services (play-services-location), which needs the Play services app of
// a phone: hears of new fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
