/*
 * Groups the index values recorded at one date and time with the one flagged as worst. The
 * constructor routes through the setters and keeps the given list itself rather than a copy, and
 * toString prints the formatted date followed by the worst pollutant name.
 */
package daltara.max.appollution.buelders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexDateEntry {
    private Date date;
    private IndexValue worstIndex;
    private List<IndexValue> indexes = new ArrayList<IndexValue>();

    public IndexDateEntry(Date date, IndexValue worstIndex, List<IndexValue> indexes) {
        this.setDate(date);
        this.setWorstIndex(worstIndex);
        this.setIndexes ( indexes);
    }

    public Date getDate() {
        return date;
    }

    public String getDateTimeGood() {
        SimpleDateFormat formatter;
        // Formats in the default time zone and locale; a null date throws NullPointerException.
        formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return formatter.format(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public IndexValue getWorstIndex() {
        return worstIndex;
    }

    public void setWorstIndex(IndexValue worstIndex) {
        this.worstIndex = worstIndex;
    }

    public List<IndexValue> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<IndexValue> indexes) {
        this.indexes = indexes;
    }

    @Override
    public String toString() {
        // Needs a non-null worstIndex, or NullPointerException is thrown.
        return  getDateTimeGood() +" "+ getWorstIndex().getPollutant();
    }
}
