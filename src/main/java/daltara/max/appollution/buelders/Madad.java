/*
 * Holds an ID, a name and an optional description; the two-argument constructor leaves the
 * description null. getPollIdList collects the IDs of a list of these objects in list order,
 * keeping duplicates and returning an empty list for an empty input.
 */
package daltara.max.appollution.buelders;

import java.util.ArrayList;
import java.util.List;

public class Madad {
    protected int madadId;
    protected String madadName;
    protected String madadDescription;

    public Madad(int madadId, String madadName, String madadDescription) {
        this.madadId = madadId;
        this.madadName = madadName;
        this.madadDescription = madadDescription;
    }

    public Madad(int madadId, String madadName) {
        this.madadId = madadId;
        this.madadName = madadName;
    }

    public static List<Integer> getPollIdList(List<Madad> madadList) {
        List<Integer> pollIdList = new ArrayList<Integer>();
        for (Madad madad : madadList) {
            // getMadadId boxes the int, so the list holds Integer objects.
            pollIdList.add(madad.getMadadId());
        }
        return pollIdList;
    }

    public Integer getMadadId() {
        return madadId;
    }

    public void setMadadId(int madadId) {
        this.madadId = madadId;
    }

    public String getMadadName() {
        return madadName;
    }

    public void setMadadName(String madadName) {
        this.madadName = madadName;
    }

    public String getMadadDescription() {
        return madadDescription;
    }

    public void setMadadDescription(String madadDescription) {
        this.madadDescription = madadDescription;
    }

    @Override
    public String toString() {
        // Requires a non-null name; otherwise NullPointerException is thrown.
        return this.madadName.toString();
    }
}
