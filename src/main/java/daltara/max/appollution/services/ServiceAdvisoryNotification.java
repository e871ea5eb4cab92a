/*
 * Fetches the advisory active at the current time, finds the station nearest the device's last
 * known location, looks up that station's region, and posts one notification for each advisory
 * item whose comma-separated country list matches the region name. The steps are chained
 * callbacks: onStartCommand starts the advisory request, getClosestStation and
 * getRegionMyByStationClosest each report through their own listener interface, and
 * showNotification builds and posts each notification. The nearest station is read from the local
 * station table, which is refilled from the remotely fetched station list when it is empty. Each
 * branch that ends the chain calls stopSelf.
 */
package daltara.max.appollution.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.utils.LogUtil;

import java.util.Calendar;
import java.util.List;

public class ServiceAdvisoryNotification extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("ServiceAdvisoryNotification:onCreate Called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The current moment is the date used to select the active advisory; the rest of the work
        // happens inside this callback after onStartCommand has returned.
        Advisory.getAdvisoryActiveByDate(Calendar.getInstance().getTime(), new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(final Advisory advisory) {
                // A null advisory, or no nearest station, ends the chain with no notification; the
                // service stops at whichever step ends it.
                if (advisory != null) {
                    getClosestStation(new StationClosestToMeFindListener() {
                        @Override
                        public void onStationClosestToMeFindListener(Station stationMyClosest) {
                            if (stationMyClosest != null) {
                                getRegionMyByStationClosest(stationMyClosest, new RegionMyFindListener() {
                                    @Override
                                    public void onRegionMyFindListener(Region regionMy) {
                                        if (regionMy != null) {
                                            // Numbers the posted notifications. The first matching
                                            // item gets id 0, the next 1, and so on, so the
                                            // notifications stay separate. A later run starts
                                            // again at 0, and notify with an existing id replaces
                                            // that notification.
                                            int n = 0;
                                            LogUtil.e("ServiceAdvisoryNotification: onRegionMyFindListener: " + regionMy.getName());
                                            List<Advisory.AdvisoryItem> advisoryItems = advisory.getAdvisoryItemList();
                                            for (Advisory.AdvisoryItem advisoryItem : advisoryItems) {
                                                // The country field is split on commas; each entry
                                                // is trimmed, so "A, B" yields "A" and "B".
                                                String[] country = advisoryItem.getCountry().split(",");
                                                for (String aCountry : country) {
                                                    // Matching is by substring of the region name. For
                                                    // example, the country "North, South" and the region
                                                    // "South District" match on the second entry. The
                                                    // break posts at most one notification per item even
                                                    // when several entries match.
                                                    if (regionMy.getName().contains(aCountry.trim())) {
                                                        String title = advisoryItem.getTitle();
                                                        showNotification(n, title, advisoryItem.toString());
                                                        n++;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        ServiceAdvisoryNotification.this.stopSelf();
                                    }
                                });
                            } else {
                                ServiceAdvisoryNotification.this.stopSelf();
                            }
                        }
                    });
                } else {
                    ServiceAdvisoryNotification.this.stopSelf();
                }
            }
        });
        // Returns at once with the default start result while the callbacks are still pending.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A null station tells the caller that no nearest station could be found.
     */
    public interface StationClosestToMeFindListener {
        void onStationClosestToMeFindListener(Station station);
    }

    /**
     * A null region tells the caller that the region lookup returned nothing.
     */
    public interface RegionMyFindListener {
        void onRegionMyFindListener(Region region);
    }

    /**
     * Reports the station nearest the device through the listener, either at once from the local
     * table or later after the remote station list has been stored. When the remote fetch fails or
     * the refilled table is still empty, it reports null.
     */
    public void getClosestStation(final StationClosestToMeFindListener stationClosestToMeFindListener) {
        final Context context = getApplicationContext();
        final SharedPreferences prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        int defSt = prefs.getInt("DefaultStation", 1);
        final Station userStation = new Station();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, then the network provider. With neither available, the point (0,0)
        // is used, so stations are still sorted, but by distance from that point.
        Location locStr = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (locStr == null) {
            locStr = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (locStr != null) {
             userStation.setLocation(new daltara.max.apiadapter.models.Location(locStr.getLatitude(), locStr.getLongitude()));
        } else {
            userStation.setLocation(new daltara.max.apiadapter.models.Location(0.0, 0.0));
        }
        final StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getApplicationContext());
        stationLocationDbAdapter.open();
        List<Station> stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(userStation, 1);
        stationLocationDbAdapter.close();
        if (stationListSortedByDistanceFromMe.size() == 0) {
            Station.getStations(new Station.StationsReceivedListener() {
                @Override
                public void onStationsReceivedListener(List<Station> stationList) {
                    if (stationList == null) {
                        stationClosestToMeFindListener.onStationClosestToMeFindListener(null);
                    } else {
                        stationLocationDbAdapter.open();
                        // The table is cleared before inserting, so it holds exactly the fetched
                        // stations with no duplicates from earlier fills.
                        stationLocationDbAdapter.deleteAllStationLocations();
                        for (Station st : stationList) {
                            stationLocationDbAdapter.createStationLocation(st.getStationId(), st.getName(),
                                    st.getLocation().getLatitude(), st.getLocation().getLongitude(), st.getRegionId());
                        }
                        // The table is re-queried after the refill, so the sorting is done by the
                        // adapter, the same as on the fast path.
                        stationListSortedByDistanceFromMe.addAll(stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(userStation, 1));
                        stationLocationDbAdapter.close();
                        if (stationListSortedByDistanceFromMe.size() >= 1) {
                            stationClosestToMeFindListener.onStationClosestToMeFindListener(stationListSortedByDistanceFromMe.get(0));      //closest station
                        } else {
                            stationClosestToMeFindListener.onStationClosestToMeFindListener(null);
                        }
                    }
                }
            });
        } else {
            // Logs the ids in distance order for debugging; the nearest one is then handed to the
            // listener.
            String str = "stationListSortedByDistanceFromMe.size:" + stationListSortedByDistanceFromMe.size() + " --> ";
            for (int i = 0; i < stationListSortedByDistanceFromMe.size(); i++) {
                str += stationListSortedByDistanceFromMe.get(i).getStationId() + " ";
            }
            LogUtil.e("ServiceAdvisoryNotification " + str);
            defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
            stationClosestToMeFindListener.onStationClosestToMeFindListener(stationListSortedByDistanceFromMe.get(0));      //closest station
        }
    }

    /**
     * Passes the region for the station's region id to the listener, or null when the lookup
     * returns none.
     */
    public void getRegionMyByStationClosest(final Station station, final RegionMyFindListener regionMyFindListener) {
        Region.getRegion(station.getRegionId(), new Region.RegionReceivedListener() {
            @Override
            public void onRegionReceivedListener(Region region) {
                if (region != null) {
                    regionMyFindListener.onRegionMyFindListener(region);
                } else {
                    regionMyFindListener.onRegionMyFindListener(null);
                }
            }
        });
    }

    /**
     * The id serves both as the PendingIntent request code and as the notification id. Distinct
     * ids therefore give each notification its own intent, and FLAG_UPDATE_CURRENT refreshes an
     * existing intent with the same code instead of making a new one.
     */
    public void showNotification(int id, String title, String advisoryText) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        Notification.Builder builder = new Notification.Builder(this);

        Notification notification = builder.setTicker(title)
                .setContentTitle(title).setContentText(advisoryText)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setSound(uri)
                .addAction(R.mipmap.ic_launcher, this.getApplicationContext().getResources().getString(R.string.app_name), pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(advisoryText))
                .build();

        NotificationManager manager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
        // Auto-cancel dismisses the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(id, notification);
        // The service is asked to stop after each notification it posts.
        this.stopSelf();
    }

    /**
     * Removes a notification posted by showNotification, using the same 0-based id.
     */
    public void cancelNotification(int notificationId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(ns);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("ServiceAdvisoryNotification:onDestroy Called");
    }
}
