/*
 * Holds the adapter's configuration in static fields: the API endpoint, the data source name, the
 * authorization header, the flavor and the hour range after which a station reading counts as old.
 * Either init or the constructor sets all five through the setters, and each setter can change one
 * value later. All readers share this single state. The station comparators read
 * getOldStationRangeHours when they are built, so a later change only affects comparators created
 * after it.
 */
package daltara.max.apiadapter;

import android.support.annotation.NonNull;

import daltara.max.apiadapter.security.AuthHeader;

public final class EnviApi {

    private static String version = "1.0.35";

    private static String apiEndpoint;
    private static String dataSource;
    private static AuthHeader authHeader;
    private static String flavor;
    private static Integer oldStationRangeHours = 3;

    /**
     * Writes the same static fields as init, so all instances share one configuration and a new
     * instance replaces the values set by an earlier one.
     */
    public EnviApi(@NonNull String apiEndpoint, @NonNull AuthHeader authHeader, @NonNull String dataSource, @NonNull String flavor, @NonNull Integer oldStationRangeHours) {
        setApiEndpoint(apiEndpoint);
        setCredentials(authHeader);
        setDataSource(dataSource);
        setFlavor(flavor);
        setOldStationRangeHours(oldStationRangeHours);
    }

    public static void init(@NonNull String apiEndpoint, @NonNull AuthHeader authHeader, @NonNull String dataSource, @NonNull String flavor, @NonNull Integer oldStationRangeHours) {
        setApiEndpoint(apiEndpoint);
        setCredentials(authHeader);
        setDataSource(dataSource);
        setFlavor(flavor);
        setOldStationRangeHours(oldStationRangeHours);
    }

    public static String getAdapterVersion() {
        return version;
    }

    public static String getApiEndpoint() {
        return apiEndpoint;
    }

    public static String getDataSource() {
        return dataSource;
    }

    public static AuthHeader getAuthHeader() {
        return authHeader;
    }

    public static void setDataSource(String dataSource) {
        EnviApi.dataSource = dataSource;
    }

    public static void setApiEndpoint(String apiEndpoint) {
        EnviApi.apiEndpoint = apiEndpoint;
    }

    public static void setCredentialsBasic(String user, String pass) {
        EnviApi.authHeader = new AuthHeader(user, pass);
    }

    public static void setCredentialsToken(String tokenStr) {
        // The token goes in the first AuthHeader argument with an empty second one, the slot that
        // setCredentialsBasic uses for the user name.
        EnviApi.authHeader = new AuthHeader(tokenStr,"");
    }

    public static void setCredentials(AuthHeader authHeader) {
        EnviApi.authHeader = authHeader;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static void setFlavor(String flavor) {
        EnviApi.flavor = flavor;
    }

    public static Integer getOldStationRangeHours() {
        return oldStationRangeHours;
    }

    public static void setOldStationRangeHours(Integer oldStationRangeHours) {
        // A null argument falls back to 3 hours, the field's initial value, so a value set through
        // this setter is never null.
        EnviApi.oldStationRangeHours = oldStationRangeHours == null ? 3 : oldStationRangeHours;
    }
}
