package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.data.AppollutionContract.LocationStations;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every station's id, name, position and region locally, to find the stations nearest a
 * point without the network.
 */
public class StationLocationDbAdapter extends DbAdapter {

    public StationLocationDbAdapter(Context context) {
        super(context);
    }

    /**
     * A station already stored under the same id is replaced.
     */
    public long createStationLocation(Integer stId, String name, double latitude, double longitude, Integer regionId) {
        ContentValues values = new ContentValues();
        values.put(LocationStations.COLUMN_StId, stId);
        values.put(LocationStations.COLUMN_Name, name);
        values.put(LocationStations.COLUMN_Latitude, latitude);
        values.put(LocationStations.COLUMN_Longitude, longitude);
        values.put(LocationStations.COLUMN_RegionId, regionId);
        return db.replace(LocationStations.TABLE_NAME, null, values);
    }

    public boolean deleteAllStationLocations() {
        return db.delete(LocationStations.TABLE_NAME, null, null) > 0;
    }

    public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station me) {
        return getAllStationLocationsSortedByDistanceFromStation(me, Integer.MAX_VALUE);
    }

    /**
     * The max stations nearest to me's location, nearest first, in a new modifiable list that is
     * empty when nothing is stored.
     */
    public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station me, int max) {
        List<Station> stations = new ArrayList<>();
        Cursor cursor = db.query(LocationStations.TABLE_NAME, new String[]{
                        LocationStations.COLUMN_StId,
                        LocationStations.COLUMN_Name,
                        LocationStations.COLUMN_Latitude,
                        LocationStations.COLUMN_Longitude,
                        LocationStations.COLUMN_RegionId},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            stations.add(new Station(cursor.getInt(0), cursor.getString(1),
                    cursor.getDouble(2), cursor.getDouble(3), cursor.getInt(4)));
        }
        cursor.close();
        return new ArrayList<>(Station.getClosestStationsSortedByDistance(me, stations, max));
    }
}
