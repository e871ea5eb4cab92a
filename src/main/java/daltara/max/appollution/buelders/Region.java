/*
 * Groups station IDs under a named region with an integer ID and a map identifier that defaults to
 * -1.
 */
package daltara.max.appollution.buelders;

import java.util.ArrayList;
import java.util.List;

public class Region {
    private int id;
    private String name="";
    private int uidMap = -1;
    private List<Integer> stationIdList = new ArrayList<Integer>();

    public Region() {
    }

    public Region(int id, String name, ArrayList<Integer> stationIdList) {
        this.id = id;
        this.name = name;
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in the
        // region.
        this.stationIdList = stationIdList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter, so callers change the IDs by modifying the returned list directly.
     */
    public List<Integer> getStationIdList() {
        return stationIdList;
    }

    public int getUidMap() {
        return uidMap;
    }

    public void setUidMap(int uidMap) {
        this.uidMap = uidMap;
    }
}
