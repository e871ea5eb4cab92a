/*
 * Manages the favorite stations kept in the StationFavs table: it adds them, deletes them by id,
 * name or both, and loads them as Station models built from id, name and a Location.
 */
package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.List;

public class StationFavDbAdapter extends DbAdapter{

    public StationFavDbAdapter (Context context){
        super(context);
    }

    public long createStationFav(int id, String name, Location loc) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("StationFavId", id);
        initialValues.put("StationFavName", name);
        initialValues.put("StationLatitude", loc.getLatitude());
        initialValues.put("StationLongitude", loc.getLongitude());

        // Inserts the favorite, or replaces a conflicting row; loc must be non-null, and the
        // result is the row id or -1 on error.
        return db.replace("StationFavs", null, initialValues);

    }

    public boolean deleteStationFavById(int id) {

        // Returns true when at least one row was removed; an id that is not present returns false.
        return db.delete(
                "StationFavs",
                "StationFavId=" + id,
                null) > 0;
    }

    public boolean deleteStationFavById_Name(int id, String name) {

        return db.delete(
                "StationFavs",
                "StationFavId=? and StationFavName=?",
                new String[]{id+"", name}) > 0;
    }

    public boolean deleteStationFavByName(String name) {
        return db.delete(
                "StationFavs",
                "StationFavName=?",
                new String[]{name}) > 0;
    }

    public boolean deleteAllStationFavs() {

        return db.delete(
                "StationFavs",
                null,
                null)
                > 0;
    }

    /**
     * Projects only id and name, so this cursor can't be passed to cursorToStationFav, which reads
     * four columns. The caller owns the cursor and has to close it.
     */
    public Cursor getCursorAllStationFavs() {

        return db.query("StationFavs", new String[]{
                        "StationFavId",
                        "StationFavName"},
                null, null, null, null, null);
    }

    public List<Station> getAllStationFavs() {
        List<Station> stationFavList = new ArrayList<Station>();
        Cursor cursor = db.query("StationFavs", new String[]{
                        "StationFavId",
                        "StationFavName",
                        "StationLatitude",
                        "StationLongitude"},
                null, null, null, null, null);
        // An empty table returns the empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                stationFavList.add(cursorToStationFav(cursor));
            } while (cursor.moveToNext());
            cursor.close();
            return stationFavList;
        }
        cursor.close();
        return stationFavList;
    }

    public Station getStationFavById(int id) throws SQLException {
        // A distinct query that keeps only the first row; null means no favorite has that id.
        Cursor cursor =

                db.query(
                        true,
                        "StationFavs",
                        new String[]{
                                "StationFavId",
                                "StationFavName",
                                "StationLatitude",
                                "StationLongitude"},
                        "StationFavId=" + id,
                        null,
                        null,
                        null,
                        null,
                        null);

        if (cursor.moveToFirst()) {
            Station statFav = cursorToStationFav(cursor);
            cursor.close();
            return statFav;
        }
        cursor.close();
        return null;
    }

    protected Station cursorToStationFav(Cursor cursor) {
        // Reads columns by position 0–3, so it depends on the id, name, latitude, longitude order
        // used in the two queries above.
        Station statFav = new Station(
                cursor.getInt(0),
                cursor.getString(1),
                new Location ( cursor.getDouble(2), cursor.getDouble(3)));
        return statFav;
    }
}
