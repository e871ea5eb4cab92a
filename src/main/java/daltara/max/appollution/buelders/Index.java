/*
 * Holds one air-quality index reading for a station (color, description, station ID, value, date,
 * index, pollutant name) and converts it for display: the date is reformatted, the description
 * maps to a string resource and numbers are rounded. A value of -9999 marks a missing reading, and
 * getLowerIndexColor uses it to skip stations when picking the color of the lowest index in a
 * station list.
 */
package daltara.max.appollution.buelders;

import daltara.max.appollution.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 JSON keys read: "StationID", "color", "description", "Value"
 */
public class Index {
    private int indIndex;
    private String indPollutantName;//Name of pollutant that the index is calculated for
    private String indColor = "#ffffff";
    private String indDate = "";
    private String indDescription = "";
    private int indStationID = -1;
    private double indValue = -9999;
    private ArrayList<Index> indexes = new ArrayList<Index>();

    public Index() {
    }

    /**
     * Reads only color, description, station ID and value; index, date and pollutant name keep
     * their defaults, and a missing or non-convertible key throws JSONException before the later
     * fields are assigned.
     */
    private Index(JSONObject jo) throws JSONException {
        this.indColor = jo.getString("color");
        this.indDescription = jo.getString("description");
        this.indStationID = jo.getInt("StationID");
        this.indValue = jo.getDouble("Value");
    }

    @Override
    public String toString() {
        return String.valueOf(Math.round(indIndex));
    }


    public String getIndColor() {
        return indColor;
    }

    public void setIndColor(String indColor) {
        // A null color falls back to white, so getIndColor never returns null after this setter.
        if (indColor == null) {
            this.indColor = "#FFFFFF";
            return;
        }
        this.indColor = indColor;
    }

    public String getIndDate() {
        return indDate;
    }

    public String getIndDateTimeGood() {
        String stringDate = indDate;
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // On ParseException the stack trace is printed and the stored string is returned
            // unchanged, so the empty default yields an empty string.
            Date newDate = formatter.parse(stringDate);
            formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String dateNew = formatter.format(newDate);
            return dateNew;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return indDate;
    }

    public void setIndDate(String indDate) {
        // Each "T" is replaced with two spaces before storing; a null argument throws
        // NullPointerException.
        indDate = indDate.replace("T", "  ");
        this.indDate = indDate;
    }

    public String getIndDescription() {
        return indDescription;
    }

    public int getIndDescriptionRes() {
        // Matching ignores case; any other text, including the empty default, maps to the third
        // resource.
        if (indDescription.equalsIgnoreCase("low"))
            return R.string.air_good;
        if (indDescription.equalsIgnoreCase("moderate"))
            return R.string.air_benoni;
        return R.string.air_bad;
    }

    public void setIndDescription(String indDescription) {
        this.indDescription = indDescription;
    }

    public Integer getIndStationID() {
        return indStationID;
    }

    public void setIndStationID(int indStationID) {
        this.indStationID = indStationID;
    }

    public Long getIndValue() {
        // Math.round rounds half up, e.g. 42.5 gives 43, and the -9999.0 default stays -9999.
        return Math.round(indValue);
    }

    public void setIndValue(Double indValue) {
        this.indValue = indValue;
    }

    public ArrayList<Index> getIndexes() {
        return indexes;
    }

    public void setIndexes(ArrayList<Index> indexes) {
        this.indexes = indexes;
    }

    public String getIndPollutantName() {
        return indPollutantName;
    }

    //Name of pollutant that the index is calculated for can be PM2.5_24H
    public void setIndPollutantName(String indPollutantName) {
        this.indPollutantName = indPollutantName;
        // Keeps only the text before the first underscore, e.g. "PM2.5_24H" becomes "PM2.5"; a
        // name without one is kept whole, and null throws NullPointerException at indexOf.
        if (indPollutantName.indexOf("_") != -1) {
            this.indPollutantName = indPollutantName.substring(0, indPollutantName.indexOf("_"));
        }
    }

    public Integer getIndIndex() {
        return indIndex;
    }

    public void setIndIndex(int indIndex) {
        this.indIndex = indIndex;
    }

    public void setIndIndex(Double indIndex) {
        if ("Bangkok".contains("UKAir")){
            this.indIndex = indIndex.intValue();
            return;
        }
        // Rounds half up to a whole number, e.g. 41.5 gives 42.
        this.indIndex = Integer.parseInt(String.valueOf(Math.round(indIndex)));
    }

    /**
     * params = index list of all stations.
     * return- the color of the lowest valid index of all stations.
     */
    public static String getLowerIndexColor(List<Station> listStations) {
        int min = Integer.MAX_VALUE;
        String minColor = "white";
        if (listStations.size() == 0)
            return minColor;
        if (listStations.size() == 1) {
            // A single station yields its color only if its rounded value is not -9999; otherwise
            // "white".
            if(listStations.get(0).getStIndex().getIndValue()!=-9999 ) {
                minColor = listStations.get(0).getStIndex().getIndColor();
            }
            return minColor;
        }
        // Seeds min and its color from the first station with a real value, so the scan below
        // compares only valid indexes; if none is valid, "white" is returned.
        for (Station station : listStations) {
            if(station.getStIndex().getIndValue()!=-9999 ) {
                min = station.getStIndex().getIndIndex();
                minColor = station.getStIndex().getIndColor();
                break;
            }
        }
        for (Station station : listStations) {
            if(station.getStIndex().getIndValue()!=-9999 ) {
                // The strict comparison keeps the earliest station on ties. Example: indexes 50,
                // 30 (value -9999) and 40 give 40 and that station's color, since 30 is skipped.
                if (min > station.getStIndex().getIndIndex()) {
                    min = station.getStIndex().getIndIndex();
                    minColor = station.getStIndex().getIndColor();
                }
            }
        }
        return minColor;
    }
}
