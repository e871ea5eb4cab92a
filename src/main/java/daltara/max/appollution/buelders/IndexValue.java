/*
 * Describes one pollutant's index reading: name, ID, units, index value, measured value, color and
 * description, with -9999 marking missing numbers. Units and ID can be filled from a Monitor list
 * by matching monitor names to the stored pollutant name, so the pollutant must be set first;
 * numbers are returned raw or rounded.
 */
package daltara.max.appollution.buelders;

import daltara.max.apiadapter.utils.MathUtil;
import daltara.max.appollution.R;

import java.util.List;

public class IndexValue {
    private String pollutant;
    private int pollutantId=0;
    private String units="";
    private double indexValue =-9999;
    private double value =-9999;
    private String color="#ffffff";
    private String description="";


    public IndexValue() {
    }

    public IndexValue(IndexValue indexValue) {
        // Copies each field; the string fields refer to the same String objects as the source.
        this.pollutant = indexValue.pollutant;
        this.pollutantId = indexValue.pollutantId;
        this.units = indexValue.units;
        this.indexValue = indexValue.indexValue;
        this.value = indexValue.value;
        this.color = indexValue.color;
        this.description   = indexValue.description;
    }

    public IndexValue(String pollutant, int pollutantId, String units, double indexValue, double value, String color, String description) {
        // Goes through the setters, so the pollutant suffix is stripped here too and a null
        // pollutant throws NullPointerException.
        setPollutant(pollutant);
        setPollutantId(pollutantId);
        setUnits(units);
        setIndexValue(indexValue);
        setValue(value);
        setColor(color);
        setDescription(description);
    }
    public String getPollutant() {
        return pollutant;
    }

    public void setPollutant(String pollutant) {
        this.pollutant = pollutant;
        // Keeps the text before the first underscore, e.g. "PM10_1H" becomes "PM10".
        if (pollutant.indexOf("_") != -1) {
            this.pollutant = pollutant.substring(0, pollutant.indexOf("_"));
        }
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
    /**
     * Linear search for the first monitor whose name equals the pollutant exactly, case included;
     * it supplies both units and ID. With no match both fields keep their values. Units arrive in
     * the bracketed form Monitor.setMonUnits stores.
     */
    public void setUnits_PollutantId(List<Monitor> monitorList) {
        for(int i = 0;i<monitorList.size();++i){
            if( monitorList.get(i).getMonName().equals(this.pollutant)){
                this.units =  monitorList.get(i).getMonUnits();
                this.pollutantId= monitorList.get(i).getMonPollutantId();
                return;
            }
        }
    }
    /**
     * Same lookup, returning the units found or "" when no monitor matches.
     */
    public String setUnits(List<Monitor> monitorList) {
        for(int i = 0;i<monitorList.size();++i){
            if( monitorList.get(i).getMonName().equals(this.pollutant)){
                this.units =  monitorList.get(i).getMonUnits();
                this.pollutantId= monitorList.get(i).getMonPollutantId();
                return  units;
            }
        }
        return  "";
    }

    public Integer getPollutantId() {
        return pollutantId;
    }
    /**
     * Same lookup, returning the ID found or 0 when no monitor matches; units are set as well.
     */
    public Integer setPollutantId(List<Monitor> monitorList) {
        for(int i = 0;i<monitorList.size();++i){
            if( monitorList.get(i).getMonName().equals(this.pollutant)){
                this.units =  monitorList.get(i).getMonUnits();
                this.pollutantId= monitorList.get(i).getMonPollutantId();
                return  pollutantId;
            }
        }
        return  0;
    }
    public void setPollutantId(int pollutantId) {
        this.pollutantId = pollutantId;
    }

    public Double getIndexValue() {
        return indexValue;
    }
    public Double getIndexValue(int scale) {
        // Rounding is delegated to MathUtil.round with the given scale.
        return MathUtil.round(indexValue,scale);
    }

    public Long getIndexValueRoundInt() {
        // Rounds half up, e.g. 57.5 gives 58; the -9999 default stays -9999.
        return Math.round(indexValue);
    }

    public void setIndexValue(double indexValue) {
        this.indexValue = indexValue;
    }

    public Double getValue() {
        return value;
    }
    public Double getValue(int scale) {
        return MathUtil.round(value,scale);
    }
    public void setValue(double value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }
    public int getIndDescriptionRes() {
        // Case-insensitive; any other text, including the empty default, maps to the third
        // resource.
        if (description.equalsIgnoreCase("low"))
            return R.string.air_good;
        if (description.equalsIgnoreCase("moderate"))
            return R.string.air_benoni;
        return R.string.air_bad;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // E.g. "PM10 58"; a null pollutant prints as "null".
        return pollutant + " " + String.valueOf(Math.round(indexValue));
    }
}
