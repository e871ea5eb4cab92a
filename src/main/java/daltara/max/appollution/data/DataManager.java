/*
 * Keeps one process-wide cache of the active advisory and the region list, and fetches each only
 * when it is missing or a reload is forced. The listener passed in always receives either the
 * cached value or the newly fetched one. Fetching regions also rebuilds the local station-location
 * table from the received stations. It then asks each region for its latest data and latest index.
 */
package daltara.max.appollution.data;

import android.support.annotation.Nullable;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

import java.util.Calendar;
import java.util.List;

public class DataManager {

    /**
     * Created eagerly when the class loads. Both accessors return this instance and create one
     * only if it is null.
     */
    private static DataManager mInstance = new DataManager();

    private Advisory advisoryGlobal;
    private List<Region> regionListGlobal;

    public static synchronized DataManager getInstance(){
        if(mInstance==null){
            mInstance = new DataManager();
        }
        return mInstance;
    }

    public static DataManager getInstanceUsingDoubleLocking(){
        if(mInstance==null){
            synchronized(DataManager.class){
                if(mInstance==null){
                    mInstance = new DataManager();
                }
            }
        }
        return mInstance;
    }

    private DataManager() {

    }

    public Advisory getAdvisoryGlobal() {
        return advisoryGlobal;
    }

    public void getAdvisoryGlobal(Boolean forceReload, final Advisory.AdvisoryReceivedListener advisoryReceivedListener) {
        // if parameter == null == false
        forceReload = forceReload == null? false : forceReload;

        if (advisoryGlobal != null && !forceReload) {
            // Serves the cache without a fetch. A cached null counts as empty, so a null advisory
            // is fetched again next time.
            advisoryReceivedListener.onAdvisoryReceivedListener(advisoryGlobal);
        } else {
            // Wraps the caller's listener so the received advisory is stored before being passed
            // on; the advisory fetched is the one active at the current time.
            Advisory.AdvisoryReceivedListener cachingAdvisoryListener = new Advisory.AdvisoryReceivedListener() {
                @Override
                public void onAdvisoryReceivedListener(Advisory advisory) {
                    advisoryGlobal = advisory;
                    advisoryReceivedListener.onAdvisoryReceivedListener(advisory);
                }
            };
            Advisory.getAdvisoryActiveByDate(Calendar.getInstance().getTime(), cachingAdvisoryListener);
        }
    }

    public void setAdvisoryGlobal(Advisory advisoryGlobal) {
        this.advisoryGlobal = advisoryGlobal;
    }

    public List<Region> getRegionListGlobal() {
        return regionListGlobal;
    }

    public void getRegionListGlobal(@Nullable Boolean forceReload, final Region.RegionsReceivedListener regionsReceivedListener) {

        // if parameter == null == false
        forceReload = forceReload == null? false : forceReload;

        if( regionListGlobal != null && !forceReload) {
            regionsReceivedListener.onRegionsReceivedListener(regionListGlobal);
        } else {

            Region.RegionsReceivedListener cachingRegionsListener = new Region.RegionsReceivedListener() {
                @Override
                public void onRegionsReceivedListener(List<Region> receivedListOfRegions) {

                    // A null result is passed on unchanged and leaves the existing cache and the
                    // station-location table untouched.
                    if(receivedListOfRegions == null) {
                        regionsReceivedListener.onRegionsReceivedListener(null);
                        return;
                    }

                    LogUtil.e("received regionList.size=" + receivedListOfRegions.size());
                    regionListGlobal = receivedListOfRegions;

                    // DB
                    StationLocationDbAdapter stationLocationDb = new StationLocationDbAdapter(ApplicationMy.getAppContext());
                    stationLocationDb.open();
                    // The table is cleared before rows are added, so after this loop it holds only
                    // the stations of the regions just received.
                    stationLocationDb.deleteAllStationLocations();

                    LogUtil.e("for regionList requests(Index + Data)");
                    for(Region r: receivedListOfRegions) {
                        for(Station s: r.getStationsList()) {
                            stationLocationDb.open();
                            // Each station must have a non-null location, since its latitude and
                            // longitude are read for the row.
                            stationLocationDb.createStationLocation(s.getStationId(), s.getName(), s.getLocation().getLatitude(), s.getLocation().getLongitude(), s.getRegionId());
                        }
                        // The hours-back window comes from an integer resource. The callbacks for
                        // this and the index request do nothing, so the caller's listener does not
                        // depend on their results.
                        r.data.getLatestDataAllByRegionId(r, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionDataLatestReceivedListener() {
                            @Override
                            public void onRegionDataLatestReceivedListener(Region region) {
                                return;
                            }
                        });
                        r.index.getLatestIndexAllByRegionId(r, ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation), new Region.RegionIndexLatestReceivedListener() {
                            @Override
                            public void onRegionIndexLatestReceivedListener(Region region) {
                                return;
                            }
                        });
                    }

                    // Closed only after every region has been handled, and before the caller is
                    // notified.
                    stationLocationDb.close();

                    regionsReceivedListener.onRegionsReceivedListener(regionListGlobal);

                }
            };

            Region.getRegions(cachingRegionsListener);
        }
    }

    public void setRegionListGlobal(List<Region> regionListGlobal) {
        this.regionListGlobal = regionListGlobal;
    }
}
