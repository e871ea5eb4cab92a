package daltara.max.appollution.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the table adapters: owns the app's database and creates every table they use.
 */
public class DbAdapter {

    private static final String DATABASE_NAME = "appollution.db";
    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper dbHelper;
    protected SQLiteDatabase db;

    public DbAdapter(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Opens the database unless it is already open, so repeated calls are harmless. Adapters on
     * other threads open one at a time, so the tables are created once.
     */
    public DbAdapter open() {
        synchronized (DbAdapter.class) {
            if (db == null || !db.isOpen()) {
                db = dbHelper.getWritableDatabase();
            }
        }
        return this;
    }

    public void close() {
        dbHelper.close();
        db = null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Favourites added by address all have id -9999, so a favourite is keyed by id and name.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE StationFavs ("
                    + "StationFavId INTEGER NOT NULL, "
                    + "StationFavName TEXT NOT NULL, "
                    + "StationLatitude REAL, "
                    + "StationLongitude REAL, "
                    + "PRIMARY KEY (StationFavId, StationFavName))");
            db.execSQL("CREATE TABLE PollutantAbouts ("
                    + "PollId INTEGER NOT NULL, "
                    + "Localization TEXT NOT NULL, "
                    + "WhatIs TEXT, "
                    + "Wheree TEXT, "
                    + "Damage TEXT, "
                    + "ImgName TEXT, "
                    + "PRIMARY KEY (PollId, Localization))");
            db.execSQL("CREATE TABLE " + AppollutionContract.LocationStations.TABLE_NAME + " ("
                    + AppollutionContract.LocationStations._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AppollutionContract.LocationStations.COLUMN_StId + " INTEGER NOT NULL UNIQUE, "
                    + AppollutionContract.LocationStations.COLUMN_Name + " TEXT, "
                    + AppollutionContract.LocationStations.COLUMN_Latitude + " REAL, "
                    + AppollutionContract.LocationStations.COLUMN_Longitude + " REAL, "
                    + AppollutionContract.LocationStations.COLUMN_RegionId + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
