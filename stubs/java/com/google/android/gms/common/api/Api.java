// Stand-in for Google Play services (play-services-base), which needs the Play services app of a
// phone: names a service that a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api {
}
