/*
 * Models a region with a name, an id, its stations and its latest region index, loaded from the
 * remote API. getRegions and getRegion queue asynchronous Retrofit calls and hand the parsed body
 * to a listener, or null for an empty body, an error status or a failed call.
 * getAverageColorByPollutantId reduces the region's data to one number for a pollutant: the recent
 * worst region index, the highest station index, or the mean of recent valid station readings.
 */
package daltara.max.apiadapter.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class represent Region info<br/>
 */
public class Region {

    /**
     * Each listener receives null whenever the request fails or returns no body, so callers must
     * handle null.
     */
    public interface RegionReceivedListener {
        void onRegionReceivedListener(@Nullable Region region);
    }

    public interface RegionsReceivedListener {
        void onRegionsReceivedListener(@Nullable List<Region> regions);
    }

    public interface RegionIndexLatestReceivedListener {
        void onRegionIndexLatestReceivedListener(@Nullable Region region);
    }


    public interface RegionDataLatestReceivedListener {
        void onRegionDataLatestReceivedListener(@Nullable Region region);
    }


    /**
     * Built around this region by the no-argument constructor; the three-argument constructor
     * leaves both null.
     */
    public Index index;
    public Data data;
    private String name = "";
    private int regionId;
    /**
     * Stays -1 until setUidMap is called.
     */
    private int uidMap = -1;
    /**
     * Filled from the stations key; the default empty list lets RegionTypeAdapter append stations
     * to it directly.
     */
    @SerializedName("stations")
    private List<Station> stationsList = new ArrayList<>();
    private List<Integer> stationIdList = new ArrayList<>();
    private IndexDateEntry indexDateEntryRegionLatest;
    private IndexDataSet indexDataSet;

    public Region() {
        index = new Index(this);
        data = new Data(this);
    }

    public Region(int regionId, String name, ArrayList<Integer> stationIdList) {
        this.regionId = regionId;
        this.name = name;
        this.stationIdList = stationIdList;
    }

    /**
     * The listener runs later in the response callback, not before this method returns. Non-2xx
     * responses are logged with URL, code and message before null is passed on.
     */
    public static void getRegions(final RegionsReceivedListener regionsReceivedListener) {
        ApiClient.getApi()
                .getRegions()
                .enqueue(new Callback<List<Region>>() {
                    @Override
                    public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                List<Region> regions = response.body();
                                regionsReceivedListener.onRegionsReceivedListener(regions);
                            } else {
                                regionsReceivedListener.onRegionsReceivedListener(null);
                            }
                        } else {
                            LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            regionsReceivedListener.onRegionsReceivedListener(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Region>> call, Throwable t) {
                        LogUtil.e("getRegions " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        regionsReceivedListener.onRegionsReceivedListener(null);
                    }
                });
    }

    /**
     * Same flow as getRegions, for a single region id.
     */
    public static void getRegion(final int regionId, final RegionReceivedListener regionReceivedListener) {

        ApiClient.getApi().getRegion(regionId)
                .enqueue(new Callback<Region>() {
                    @Override
                    public void onResponse(Call<Region> call, Response<Region> response) {

                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Region region = response.body();
                                regionReceivedListener.onRegionReceivedListener(region);
                            } else {
                                regionReceivedListener.onRegionReceivedListener(null);
                            }
                        } else {
                            LogUtil.e("getRegion NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            regionReceivedListener.onRegionReceivedListener(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Region> call, Throwable t) {
                        LogUtil.e("getRegion " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        regionReceivedListener.onRegionReceivedListener(null);
                    }
                });
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getStationIdList() {
        return stationIdList;
    }

    public void setStationIdList(List<Integer> stationIdList) {
        this.stationIdList = stationIdList;
    }

    public List<Station> getStationsList() {
        return stationsList;
    }

    public void setStationsList(List<Station> stationsList) {
        this.stationsList = stationsList;
    }

    public IndexDateEntry getIndexDateEntryRegionLatest() {
        return indexDateEntryRegionLatest;
    }

    public void setIndexDateEntryRegionLatest(IndexDateEntry indexDateEntryRegionLatest) {
        this.indexDateEntryRegionLatest = indexDateEntryRegionLatest;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    /**
     * Pollutant ids whose decimal digits contain 321 take the index path; all others take the
     * station readings path. Null is returned whenever nothing qualifies.
     */
    @Nullable
    public Double getAverageColorByPollutantId(Integer pollutantId) {

        /* **************** REGION AQI **************** */
        if (pollutantId.toString().contains(String.valueOf(321))) {

            // Exactly 321 uses the region's own latest worst index as its int value; a missing
            // entry, a -9999 value or an out-of-range date gives null.
            if (pollutantId == 321) {
                // only a recent worst index counts
                if (getIndexDateEntryRegionLatest() != null && getIndexDateEntryRegionLatest().getWorstIndex() != null
                        && getIndexDateEntryRegionLatest().getWorstIndex().getIndexValue() != -9999 && DateUtils.isInRangeByHour(getIndexDateEntryRegionLatest().getDate()))
                    return getIndexDateEntryRegionLatest().getWorstIndex().getIndexValueInt().doubleValue();
                else
                    return null;

            } else {

                // Other ids containing 321, such as 1321, gather each station's index for that id,
                // dropping nulls and -9999 values, then take the largest after sorting in reverse
                // order. Station indexes 40, 75 and -9999 give 75.0.
                List<IndexValue> indexValueArrayList = new ArrayList<>();
                for (Station station : this.getStationsList()) {
                    IndexValue indexValue = station.getIndexByPollutantId(pollutantId);
                    if (indexValue != null && indexValue.getIndexValue() != -9999)
                        indexValueArrayList.add(indexValue);
                }

                Collections.sort(indexValueArrayList, Collections.reverseOrder());
                // An empty list returns null here, before get(0) can be reached.
                if (indexValueArrayList.size() == 0) return null;

                return indexValueArrayList.get(0).getIndexValueInt().doubleValue();
            }
            /* **************** REGION AQI **************** */

            /* **************** REGION POLLUTANTS **************** */
        } else {
            List<Station> stationsList = this.getStationsList();
            if (stationsList == null || stationsList.size() == 0)
                return null;

            // Only one station in this region
            if (stationsList.size() == 1 && stationsList.get(0).getActive() && stationsList.get(0).getMonitors() != null) {
                Monitor m = stationsList.get(0).getMonitorByPollutantId(pollutantId);
                // The latest reading is returned unrounded only when its monitor is active, the
                // reading is valid and its date passes the hour check with no explicit window.
                if (m != null && m.isActive() && m.getMonitorLatestValue() != null && m.getMonitorLatestValue().isValid() && DateUtils.isInRangeByHour(m.getMonitorLatestValue().getDate(), null)) {
                    return m.getMonitorLatestValue().getValue();
                } else
                    return null;

                // more than one station in this region
            } else {
                // Averages the qualifying latest readings across active stations that have
                // monitors. Readings of 10 and 20 give 15.0, and a station lacking the monitor
                // adds to neither the sum nor the count.
                double sum = 0;
                int counter = 0;
                for (Station s : stationsList) {
                    if (!s.getActive() || s.getMonitors() == null) continue;
                    Monitor m = s.getMonitorByPollutantId(pollutantId);
                    if (m != null && m.isActive() && m.getMonitorLatestValue() != null && m.getMonitorLatestValue().isValid() && DateUtils.isInRangeByHour(m.getMonitorLatestValue().getDate(), null)) {
                        counter++;
                        sum += m.getMonitorLatestValue().getValue();
                    }
                }
                if (counter == 0) return null;
                return (sum / counter);
            }
        }
    }

    public Integer getUidMap() {
        return uidMap;
    }

    public void setUidMap(int uidMap) {
        this.uidMap = uidMap;
    }

    @Override
    public String toString() {
        return "[" + regionId + "]" + name;
    }
}
