/*
 * Defines the content-provider contract for the app's data: one authority, and for each table its
 * name, column names, content URIs and MIME types. Each nested table class builds the same four
 * values from the authority and its TABLE_NAME. LogInDetails also has helpers that put an address,
 * an id, a normalized date or a flag into a URI and read them back. The builder and reader helpers
 * must agree on path positions and query-parameter names.
 */
package daltara.max.appollution.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.Time;

public class AppollutionContract {
    /**
     * Every URI and MIME type below is built from this string, so it has to match the authority
     * the provider is registered under.
     */
    public static final String CONTENT_AUTHORITY = "app.daltara.max.Bangkok.data.provider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static class ExampleTables implements BaseColumns {
        public static final String TABLE_NAME = "ExampleTables";

        public static final String COLUMN_StationId = "";
        public static final String COLUMN_StationName = "";

        public static final Uri CONTENT_URI =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final Uri CONTENT_URI_Like =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        /**
         * CURSOR_DIR_BASE_TYPE is "vnd.android.cursor.dir", so this yields
         * vnd.android.cursor.dir/<authority>/ExampleTables for multi-row results.
         * CONTENT_ITEM_TYPE uses the single-row "vnd.android.cursor.item" base in the same way.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
    }

    public static class FavoriteStations implements BaseColumns {
        public static final String TABLE_NAME = "FavoriteStations";

        public static final String COLUMN_StId = "StId";
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_Latitude = "Latitude";
        public static final String COLUMN_Longitude = "Longitude";

        public static final Uri CONTENT_URI =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final Uri CONTENT_URI_Like =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
    }

    public static class LocationStations implements BaseColumns {
        public static final String TABLE_NAME = "LocationStations";

        public static final String COLUMN_StId = "StId";
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_Latitude = "Latitude";
        public static final String COLUMN_Longitude = "Longitude";
        public static final String COLUMN_RegionId = "RegionId";

        public static final Uri CONTENT_URI =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final Uri CONTENT_URI_Like =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
    }

    public static class AboutPollutants implements BaseColumns {
        public static final String TABLE_NAME = "AboutPollutants";

        public static final String COLUMN_PollId = "PollId";
        public static final String COLUMN_WhatIs = "WhatIs";
        /**
         * The stored column name is the literal "Wheree". PollutantAboutDbAdapter writes and reads
         * that same literal, so both have to change together.
         */
        public static final String COLUMN_Where = "Wheree";
        public static final String COLUMN_Damage = "Damage";
        public static final String COLUMN_ImgName = "ImgName";
        public static final String COLUMN_Localization = "Localization";

        public static final Uri CONTENT_URI =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final Uri CONTENT_URI_Like =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;
    }

    public static class LogInDetails implements BaseColumns {
        public static final String TABLE_NAME = "LogInDetails";

        public static final String COLUMN_USER_NAME = "UserName";
        public static final String COLUMN_PASSWORD = "Password";
        public static final String COLUMN_ADDRESS = "Address";
        public static final String COLUMN_PORT = "Port";
        public static final String COLUMN_NICK_NAME = "NickName";
        public static final String COLUMN_IS_ENVISTA = "IsEnvista";
        public static final String COLUMN_ENVI_DATA_SOURCE = "EnviDataSource";


        public static final Uri CONTENT_URI =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final Uri CONTENT_URI_Like =
                AppollutionContract.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + TABLE_NAME;


        public static Uri buildLogInDetailsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

         // LIKE  select
        public static Uri buildUriWithLikeAddress(String address) {
            // Gives .../LogInDetails/LIKE/<address>. appendPath encodes the address, so slashes or
            // spaces in it stay inside one segment.
            return CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(address).build();
        }

        public static Uri buildUriWithLikeAddress_isEnvista(String address, Boolean isEnvistaB) {
            // isEnvistaB must be non-null, since it is unboxed; true is sent as the query
            // parameter IsEnvista=1 and false as IsEnvista=0.
            String isEnvista = isEnvistaB? "1" : "0";
            return CONTENT_URI.buildUpon().appendPath("LIKE").appendPath(address).appendQueryParameter(AppollutionContract.LogInDetails.COLUMN_IS_ENVISTA, isEnvista).build();
        }
        // single select
        public static Uri buildUriWithAddress(String address) {
            return CONTENT_URI.buildUpon().appendPath(address).build();
        }
        public static Uri buildUriWithAddress_isEnvista(String address, Boolean isEnvistaBoolean) {
            String isEnvistaString = isEnvistaBoolean? "1" : "0";
            return CONTENT_URI.buildUpon().appendPath(address).appendQueryParameter(AppollutionContract.LogInDetails.COLUMN_IS_ENVISTA, isEnvistaString).build();
        }

        public static String getAddressFromUri(Uri uri) {
            // Index 1 is the segment right after the table name. That is the address for URIs from
            // buildUriWithAddress or buildWeatherLocationWithDate, but it is the literal "LIKE"
            // for the LIKE-style URIs.
            return uri.getPathSegments().get(1);
        }

        public static Uri buildWeatherLocationWithDate(String address, long date) {
            // The path becomes .../LogInDetails/<address>/<day start millis>, which getDateFromUri
            // reads back from segment 2.
            return CONTENT_URI.buildUpon().appendPath(address)
                    .appendPath(Long.toString(normalizeDate(date))).build();
        }

        public static String getLocationSettingFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static long getDateFromUri(Uri uri) {
            // Throws NumberFormatException if segment 2 isn't a number and
            // IndexOutOfBoundsException if the URI has fewer than three segments.
            return Long.parseLong(uri.getPathSegments().get(2));
        }

        public static Uri buildWeatherLocationWithStartDate(String address, long startDate) {
            long normalizedDate = normalizeDate(startDate);
            // The start date is stored under the query parameter named by COLUMN_ADDRESS
            // ("Address"), and getStartDateFromUri reads the same name back.
            return CONTENT_URI.buildUpon().appendPath(address)
                    .appendQueryParameter(COLUMN_ADDRESS, Long.toString(normalizedDate)).build();
        }

        public static long getStartDateFromUri(Uri uri) {
            String dateString = uri.getQueryParameter(COLUMN_ADDRESS);
            // A missing or empty parameter gives 0; a non-numeric value throws
            // NumberFormatException.
            if (null != dateString && dateString.length() > 0)
                return Long.parseLong(dateString);
            else
                return 0;
        }

        public static long normalizeDate(long startDate) {
            // normalize the start date to the beginning of the day
            Time time = new Time();
            time.set(startDate);
            // The Julian day uses the default time zone's GMT offset, and setJulianDay returns the
            // millis of that day's local midnight. Any two instants on the same local calendar day
            // therefore normalize to the same value.
            int julianDay = Time.getJulianDay(startDate, time.gmtoff);
            return time.setJulianDay(julianDay);
        }

    }
}
