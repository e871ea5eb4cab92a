/*
 * Holds the descriptive texts for one pollutant keyed by an integer ID: what it is, where it
 * occurs, the harm it does, an image name and a localization value, each with a plain getter and
 * setter.
 */
package daltara.max.appollution.buelders;

public class PollutantAbout {
    protected int pollId;
    protected String whatIs ;
    protected String where;
    protected String damage;
    protected String imgName ;
    protected String localization;
    /**
     * The parameter order puts imgName before damage, unlike the field order, so callers pass the
     * image name fourth and the harm text fifth; a null pollId throws NullPointerException on
     * unboxing.
     */
    public PollutantAbout(Integer pollId, String whatIs, String where, String imgName, String damage, String localization){
        this.pollId = pollId;
        this.whatIs = whatIs;
        this.where = where;
        this.damage = damage;
        this.imgName = imgName;
        this.localization= localization;
    }

    public Integer getPollId() {
        return pollId;
    }

    public void setPollId(Integer pollId) {
        this.pollId = pollId;
    }

    public String getLocalization() {
        return localization;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }

    public String getWhatIs() {
        return whatIs;
    }

    public void setWhatIs(String whatIs) {
        this.whatIs = whatIs;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

}
