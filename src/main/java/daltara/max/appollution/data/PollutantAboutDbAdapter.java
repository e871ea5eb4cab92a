/*
 * Stores and loads pollutant descriptions, one row per pollutant id and localization, in the
 * PollutantAbouts table through the shared db handle from DbAdapter.
 */
package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import daltara.max.appollution.buelders.PollutantAbout;

public class PollutantAboutDbAdapter extends DbAdapter {

    public PollutantAboutDbAdapter(Context context) {
        super(context);
    }

    public long createPollutantAbout(int pollId, String localization, String whatIs, String where, String damage, String imgName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("PollId", pollId);
        initialValues.put("Localization", localization);
        initialValues.put("WhatIs", whatIs);
        initialValues.put("Wheree", where);
        initialValues.put("Damage", damage);
        initialValues.put("ImgName", imgName);
        // replace inserts the row, or replaces any row it conflicts with; the return value is the
        // new row id, or -1 on error.
        return db.replace("PollutantAbouts", null, initialValues);
    }

    public PollutantAbout getPollutantAboutByIDandLoc(int id, String localization) {

        // The int id goes straight into the selection while localization is bound as an argument.
        // When several rows match, the loop below keeps the last one, and null is returned when
        // none match.
        Cursor cursor = db.query("PollutantAbouts", null, "PollId=" + id + " AND Localization=?", new String[]{String.valueOf(localization)}, null, null, null);

        if (cursor.moveToFirst()) {
            PollutantAbout newPollutantAbout;
            do {
                newPollutantAbout = cursorToPollutantAbout(cursor);
            } while (cursor.moveToNext());
            cursor.close();
            return newPollutantAbout;
        }

        cursor.close();
        return null;
    }

    protected PollutantAbout cursorToPollutantAbout(Cursor cursor) {
        int pollId = cursor.getInt(cursor.getColumnIndex("PollId"));
        String whatIs = cursor.getString(cursor.getColumnIndex("WhatIs"));
        String where = cursor.getString(cursor.getColumnIndex("Wheree"));
        String imgName = cursor.getString(cursor.getColumnIndex("ImgName"));
        String damage = cursor.getString(cursor.getColumnIndex("Damage"));
        String localization = cursor.getString(cursor.getColumnIndex("Localization"));
        // The constructor takes (pollId, whatIs, where, imgName, damage, localization), an order
        // different from createPollutantAbout's parameters, so keep the arguments aligned when
        // changing either.
        PollutantAbout pAbout = new PollutantAbout(pollId, whatIs, where, imgName, damage, localization);

        return pAbout;
    }
}
