// Stand-in for Google Play services (play-services-base), which needs the Play services app of a
// phone: the outcome of a connection; the stand-in always connects.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
