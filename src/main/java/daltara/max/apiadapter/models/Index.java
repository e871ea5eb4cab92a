/*
 * Fetches index data for a station or a region through asynchronous Retrofit calls, stores what
 * arrives on the Station or Region objects involved, and then reports it to the matching listener.
 * Each fetch first checks the build flavor from EnviApi.getFlavor(). Flavors without an index get
 * a null answer at once and no request is sent. For the latest, region and daily requests, a set
 * of flavors is routed to fast-service endpoints instead of the regular ones. The station methods
 * read the station given to the constructor, while the region method works on the Region passed
 * in. A static helper picks the color of the lowest worst index among stations, and Parcelable
 * support carries only the station.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Index implements Parcelable {


    private Station station;
    /**
     * Only an Index built from a Station can run getLatest or getDaily, since both read station to
     * build the request and to store the result.
     */
    public Index(Station station) { this.station = station; }
    /**
     * Leaves station null; getLatestIndexAllByRegionId works on the Region passed to it and does
     * not read station.
     */
    public Index(Region region) { }

    /**
     * Any flavor not listed here, including an unknown name, counts as having an index.
     */
    private static Boolean isHaveIndex() {
        Boolean haveIndex = true;
        switch (EnviApi.getFlavor()) {
            //Flavors with no index
            case "Bangkok":
            case "IsraelFloods":
            case "IsraelMeteo":
                haveIndex = false;
                break;
        }
        return haveIndex;
    }
    /**
     * Chooses between fast-service and regular endpoints; any flavor not listed uses the regular
     * ones.
     */
    private static Boolean isUseIndexFastService() {
        Boolean isUseIndexFastService = false;
        switch (EnviApi.getFlavor()) {
            //Flavors using the fast index service
            case "appollution":
            case "SouthAfrica":
            case "Kent":
            case "UKAir":
            case "Haifa":
                isUseIndexFastService = true;
                break;
        }
        return isUseIndexFastService;
    }

    /**
     * On a 2xx reply with a body, the listener gets back the same stationList that was passed in,
     * unchanged, because the response body is not read. Every other outcome, including a flavor
     * without an index, yields null.
     */
    private static void getLatestIndexAll(final List<Station> stationList, final IndexLatestAllReceivedListener indexLatestAllReceivedListener) {
        if(!isHaveIndex()) {
            indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            return;
        }
        Call<IndexDataSet> call = ApiClient.getApi().getIndexLatestAll();
        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                    } else {
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(stationList);
                    }
                } else {
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatestIndexAll " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            }
        });
    }

    //region IndexLatestReceivedListener
    public interface IndexLatestReceivedListener {
         void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry);
    }
    /**
     * Stores the first entry of the returned list on station as its latest index and passes that
     * entry on. A null body, non-2xx status or failure gives null and leaves the station's latest
     * index as it was.
     */
    public void getLatest(final IndexLatestReceivedListener indexLatestReceivedListener) {
        if(!isHaveIndex()) {
            indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            return;
        }
        // The callback is built before the endpoint is chosen, so the fast-service and regular
        // requests share the same handling.
        Callback<IndexDataSet> indexDataSetCallback = new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                    } else {
                        IndexDataSet indexDataSet = response.body();
                        // An empty entry list from the server reaches the listener as null.
                        if (indexDataSet.getIndexDateEntryList().isEmpty()) {
                            indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                            return;
                        }
                        station.setIndexLatest(indexDataSet.getIndexDateEntryList().get(0));
                        indexLatestReceivedListener.onIndexLatestReceivedListener(station.getIndexLatest());
                    }
                } else {
                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            }
        };
        Call<IndexDataSet> call;
        if(isUseIndexFastService()) {
            call = ApiClient.getApi().getIndexFastServiceLatest(station.getStationId());
        }
        else {
            call = ApiClient.getApi().getIndexLatest(station.getStationId());
        }
        call.enqueue(indexDataSetCallback);
    }
    //endregion
    public interface IndexLatestAllReceivedListener {
        void onIndexLatestAllReceivedListener(List<Station> responseObject);
    }
    /**
     * Fills in latest index values for a region and its stations, and pollutantId, which may be
     * null, is forwarded to the endpoint. The listener gets the updated region on success and the
     * unchanged region on an empty body or a transport failure. It gets null only on a non-2xx
     * status, so null is not the only failure signal.
     */
    public void getLatestIndexAllByRegionId(final Region region,@Nullable Integer pollutantId, final Region.RegionIndexLatestReceivedListener regionIndexLatestReceivedListener) {
        if(!isHaveIndex()) {
            regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
            return;
        }
        Call<Region> call;
        if(isUseIndexFastService()) {
            call = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(), pollutantId);
        }
        else {
            call = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(), pollutantId);
        }
        call.enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    } else {
                        Region regionObj = response.body();
                        region.setIndexDataSet(regionObj.getIndexDataSet());
                        region.setIndexDateEntryRegionLatest(regionObj.getIndexDateEntryRegionLatest());
                        // Each station takes the entry whose station id equals its own. With
                        // several matches the last one in the list wins, and a station without a
                        // match keeps its previous latest index. For 5 stations and 40 entries
                        // this makes 200 comparisons.
                        for (Station station:region.getStationsList()) {
                            for (IndexDateEntry indexEntry:region.getIndexDataSet().getIndexDateEntryList()) {
                                if(station.getStationId().equals(indexEntry.getStationId())){
                                    station.setIndexLatest(indexEntry);
                                }
                            }
                        }
                        // The full data set serves only the matching above and is cleared
                        // afterwards, so the region handed to the listener keeps the per-station
                        // and regional latest entries but no data set.
                        region.setIndexDataSet(null);
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    }
                } else {
                    LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getLatestIndexAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }
        });
    }
    //region IndexDailyRecievedListener
    public interface IndexDailyReceivedListener {
        void onIndexDailyReceivedListener(IndexDataSet indexDataSet);
    }
    /**
     * Requests one day's index values for station, sending the day as the string form of
     * DateParts. It stores the whole returned data set on station before passing it to the
     * listener.
     */
    public void getDaily(final Date day, final IndexDailyReceivedListener indexDailyReceivedListener) {
        if(!isHaveIndex()) {
            indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            return;
        }
        DateParts dateParts = new DateParts(day);
        Call<IndexDataSet> call;
        if(isUseIndexFastService()) {
            call = ApiClient.getApi().getIndexFastServiceDaily(station.getStationId(), dateParts.toString());
        }
        else {
            call = ApiClient.getApi().getIndexDaily(station.getStationId(), dateParts.toString());
        }
        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                    } else {
                        IndexDataSet indexData = response.body();
                        station.setIndexDataSet(indexData);
                        indexDailyReceivedListener.onIndexDailyReceivedListener(station.getIndexDataSet());
                    }
                } else {
                    // The error body is read as text for the log; if reading it throws, res stays
                    // null and the log shows null in its place.
                    String res = null;
                    try {
                        res = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + res);
                    indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            }
        });
    }
    //endregion

    // Index pollutant ids combine 321 with the pollutant id
    private static boolean isIndexByPollutantId(String pollutantId) {
        // Matches 321 anywhere in the string, so 3215, 1321 and 321 itself all return true while
        // 32 returns false; a null argument throws NullPointerException.
        Boolean isIndexByPollutantId=false;
        if(pollutantId.contains(String.valueOf(321)))
    isIndexByPollutantId=true;
        return isIndexByPollutantId;
    }
    /**
     * An id equal to 321 maps to 321. Otherwise every occurrence of 321 is removed and the rest is
     * parsed, so 3215 gives 5, and an id without 321 gives null.
     */
    @Nullable
    private static Integer getPollutantIdFromIndexPollutantId(String indexByPollutantId) {
        if(indexByPollutantId.equals(String.valueOf(321)))
        return 321;
        if(indexByPollutantId.contains(String.valueOf(321)))
        return Integer.valueOf(indexByPollutantId.replaceAll(String.valueOf(321),""));
        return null;
    }


    /**
     * Returns the color of the station whose worst index has the smallest integer value, skipping
     * stations with no latest index or with an index value of -9999. An empty list, or one where
     * every station is skipped, gives white. With usable values 3, 1 and 1 the second station's
     * color is returned, because ties keep the earlier station.
     */
    public static String getLowerIndexColor(List<Station> stationsList) {
        String color = "white";
        if(stationsList.size() == 0) {
            return color;
        }
        if (stationsList.size() == 1) {
            if (stationsList.get(0).getIndexLatest() == null || stationsList.get(0).getIndexLatest().getWorstIndex().getIndexValue() == -9999) {
                return color;
            }
            return stationsList.get(0).getIndexLatest().getWorstIndex().getColor();
        }
        // The first loop seeds indexLevel and color from the first usable station, and the second
        // loop replaces them only when a strictly smaller value appears; if no station is usable,
        // color stays white.
        Integer indexLevel = Integer.MAX_VALUE;
        for (Station station: stationsList) {
            if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue() == -9999) {
                continue;
            }
            indexLevel = station.getIndexLatest().getWorstIndex().getIndexValueInt();
            color = station.getIndexLatest().getWorstIndex().getColor();
            break;
        }
        for (Station station:stationsList) {
            if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue() == -9999) {
                continue;
            }
            if (indexLevel > station.getIndexLatest().getWorstIndex().getIndexValueInt()) {
                indexLevel = station.getIndexLatest().getWorstIndex().getIndexValueInt();
                color = station.getIndexLatest().getWorstIndex().getColor();
            }
        }
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only station is written, so an Index built from a Region comes back from a Parcel with a
        // null station.
        dest.writeParcelable(this.station, 0);
    }

    protected Index(Parcel in) {
        // Reads the single field written by writeToParcel, using the class loader of Station to
        // rebuild it.
        this.station = in.readParcelable(Station.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild Index objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Index> CREATOR = new Parcelable.Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel source) {
            return new Index(source);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };
}
