/*
 * Refreshes the home-screen widget with the air-quality index of the nearest station that has a
 * valid recent reading. onStartCommand locates the device, reads the stations from the local table
 * sorted by distance (refilling the table from the remote station list when it is empty), then
 * starts LoadStationForWidget. Each run of that task takes the station at position iStation and
 * fetches its latest index. It then either fills the widget views and stops, or advances iStation
 * and starts a new task for the next station. When the list is exhausted, the widget gets the
 * plain views from buildViews and the service stops. The station list, defSt and iStation are
 * shared across these task runs and callbacks.
 */
package daltara.max.appollution.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.HalfScreenAppWidgetProvider;
import daltara.max.appollution.R;
import daltara.max.appollution.SimpleAppWidgetProvider;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class ServiceUpDateDbForWidget extends Service {

    /**
     * Set by the constructor or by onStartCommand; used to read resources and to build intents.
     */
    protected Context context;
    /**
     * Id of the station currently being tried; it is overwritten as the search moves along the
     * list.
     */
    int defSt;
    /**
     * Position in the distance-sorted list of the station being tried; each run starts at 0.
     */
    protected static int iStation = 0;
    /**
     * Stations ordered nearest first; LoadStationForWidget indexes into it with iStation.
     */
    List<Station> stationListSortedByDistanceFromMe;

    /**
     * The system creates services through the no-argument constructor, and there context stays
     * null until onStartCommand sets it.
     */
    public ServiceUpDateDbForWidget(Context applicationContext) {
        context = applicationContext;
    }

    public ServiceUpDateDbForWidget() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reassigned on every start, so later code never depends on which constructor ran.
        context = getApplicationContext();
        iStation = 0;
        final SharedPreferences prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        defSt = prefs.getInt("DefaultStation", 1);
        final Station userStation = new Station();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, then the network provider. Without either, the point (0,0) is used
        // as the reference for sorting by distance.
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
        stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(userStation);
        stationLocationDbAdapter.close();
        // When the local table is empty, the stations are fetched, the table refilled and the load
        // started from the nearest one.
        if (stationListSortedByDistanceFromMe.size() == 0) {
            Station.getStations(new Station.StationsReceivedListener() {
                @Override
                public void onStationsReceivedListener(List<Station> stationList) {
                    stationLocationDbAdapter.open();
                    stationLocationDbAdapter.deleteAllStationLocations();
                    // When the fetch returns null, the loop runs over the current list, which is
                    // empty here. The table then ends up cleared and the list stays empty, so the
                    // first task run hits the index error and pushes the plain views.
                    for (Station st : stationList != null ? stationList : stationListSortedByDistanceFromMe) {
                        stationLocationDbAdapter.createStationLocation(st.getStationId(), st.getName(),
                                st.getLocation().getLatitude(), st.getLocation().getLongitude(), st.getRegionId());
                    }
                    stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(userStation);
                    stationLocationDbAdapter.close();
                    if (stationListSortedByDistanceFromMe.size() >= 1) {
                        defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                    }
                    // The loaded station does not depend on the task's arguments; onPostExecute
                    // picks it by iStation.
                    new LoadStationForWidget().execute();
                }
            });
        } else {
            String str = "stationListSortedByDistanceFromMe.size:" + stationListSortedByDistanceFromMe.size() + " --> ";
            for (int i = 0; i < stationListSortedByDistanceFromMe.size(); i++) {
                str += stationListSortedByDistanceFromMe.get(i).getStationId() + " ";
            }
            Log.e("Daltara", "ServiceUpDateDbForWidget " + str);
            defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
            // The nearest station's id is already in defSt; the task still begins at position 0 of
            // the list.
            new LoadStationForWidget().execute("http://www.airdata.example/api/stations/" + defSt + "?index=fast&type=json");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * One step of the nearest-first search. Each instance tries the station at iStation, and on
     * failure starts a fresh instance, because an AsyncTask can be executed only once.
     */
    public class LoadStationForWidget extends AsyncTask<String, Void, Station> {

        @Override
        protected Station doInBackground(String... urlStation) {
            return new Station();
        }

        @Override
        protected void onPostExecute(Station station) {
            // Views are rebuilt on every run, so each exit path pushes at least the click bindings
            // with the layout's default texts.
            final RemoteViews remote_views = buildViews();
            int stationId;
            try {
                // Throws when iStation is past the end, as it is for an empty list. That case ends
                // the search with the plain views.
                stationId = stationListSortedByDistanceFromMe.get(iStation).getStationId();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                updateWidget(remote_views);
                stopSelf();
                return;
            }
            Station.getStation(stationId, new Station.StationReceivedListener() {
                @Override
                public void onStationReceivedListener(final Station station) {
                    // Only a non-null station continues to the index request.
                    if (station != null) {
                        station.index.getLatest(new Index.IndexLatestReceivedListener() {
                            @Override
                            public void onIndexLatestReceivedListener(final IndexDateEntry indexDateEntryLatest) {
                                int index;
                                IndexValue indexValueWorstOverall = null;
                                if (station.getIndexLatest() != null) {
                                    indexValueWorstOverall = station.getIndexLatest().getWorstIndex();
                                }
                                // A reading qualifies only when a worst index exists, its value is
                                // not -9999.0, and its date passes DateUtils.isInRangeByHour.
                                if (indexValueWorstOverall != null && indexValueWorstOverall.getIndexValue().doubleValue() != -9999.0 &&
                                        DateUtils.isInRangeByHour(station.getIndexLatest().getDate())) {
                                    String regId = "Bangkok";
                                    Log.e("Daltara", "ServiceUpDateDbForWidget onPostExecute=station-" + station.toString() + "\n for Class-" + HalfScreenAppWidgetProvider.TAG);
                                    // The integer part of the index selects the gauge icon.
                                    index = indexValueWorstOverall.getIndexValue(regId).intValue();
                                    remote_views.setTextViewText(R.id.tvWidgetSimpleZamerka, station.getName());
                                    remote_views.setTextViewText(R.id.tvWidgetIndex, indexValueWorstOverall.getIndexValue(regId) + "");
                                    remote_views.setImageViewResource(R.id.imgWidgetGauge, Pickers.getWidgetGaugeZikitIconByIndex(index));
                                    String tvVal = context.getResources().getString(R.string.Air_Quality) + " ";
                                    String tvName;
                                    if (regId.contains("appollution") || regId.contains("Haifa") || regId.contains("UKAir")) {
                                        tvName = getResources().getString(Pickers.getIndexDescriptionResource(indexValueWorstOverall));
                                    } else {
                                        tvName = getResources().getString(Pickers.getIndexDescriptionResource(indexValueWorstOverall));
                                    }
                                    tvVal += tvName;
                                    remote_views.setTextViewText(R.id.tvWidgetIndexText, tvVal);
                                    // Color.parseColor accepts strings such as "#FF0000" and
                                    // throws IllegalArgumentException on anything it cannot parse.
                                    int color = Color.parseColor(indexValueWorstOverall.getColor());
                                    remote_views.setTextColor(R.id.tvWidgetIndexText, color);
                                    String tvValue = DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext());
                                    // Keeps everything after the first space; for example, "A B C"
                                    // yields "B C". The formatted date must contain a space, or
                                    // index 1 is out of range.
                                    tvValue = tvValue.split(" ", 2)[1];
                                    remote_views.setTextViewText(R.id.tvWidgetDateUpdated, tvValue);

                                    // The widget is pushed first, and only then does the service
                                    // stop.
                                    updateWidget(remote_views);
                                    stopSelf();
                                } else {
                                    // no valid recent index here, try the next closest station
                                    iStation++;
                                    try {
                                        // Advances to the next nearest station. When the list runs
                                        // out, the default views are pushed and the service stops.
                                        defSt = stationListSortedByDistanceFromMe.get(iStation).getStationId();
                                        new LoadStationForWidget().execute("http://www.airdata.example/api/stations/" + defSt + "?index=fast&type=json");
                                    } catch (IndexOutOfBoundsException e) {
                                        updateWidget(remote_views);
                                        stopSelf();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Scans the station's monitors for pollutant id 15. For each match it requests the latest
         * data and passes that monitor to the listener in the callback. The method returns an
         * empty string right away, before any callback arrives.
         */
        private String getTempVal_UnitsFromStation(final Station station, final MonitorWithDAtaReceivedListener monitorWithDataReceivedListener) {
            List<Monitor> monitorsList = station.getMonitors();
            for (final Monitor monitor : monitorsList) {
                if (monitor.getPollutantId() == 15) {
                    station.data.getLatest(new Data.DataLatestReceivedListener() {
                        @Override
                        public void onDataLatestReceivedListener(List<Monitor> monitors_all) {
                            Monitor myMonitor = station.getMonitorByPollutantId(15);
                            monitorWithDataReceivedListener.onMonitorWithDataReceivedListener(myMonitor);
                        }
                    });
                }
            }
            return "";
        }
    }

    /**
     * Receives the monitor found by getTempVal_UnitsFromStation once its latest data has been
     * requested.
     */
    public interface MonitorWithDAtaReceivedListener {
        void onMonitorWithDataReceivedListener(Monitor monitor);
    }

    @Override
    public void onDestroy() {
        Log.e("Daltara", "ServiceUpDateDbForWidgetonDestroy Called");
        super.onDestroy();
    }

    /**
     * Builds the widget's base views. The refresh button restarts this service, and
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code. The gauge
     * opens the splash screen. Both use request code 0, but one is a service intent and the other
     * an activity intent, so they do not collide.
     */
    private RemoteViews buildViews() {

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.simple_app_widget_provider);

        // Bind click listeners
        remoteViews.setOnClickPendingIntent(R.id.btWidgetRefresh, PendingIntent.getService(this, 0, new Intent(context, ServiceUpDateDbForWidget.class), PendingIntent.FLAG_CANCEL_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.imgWidgetGauge, PendingIntent.getActivity(this, 0, new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        return remoteViews;

    }

    private void updateWidget(RemoteViews views) {
        // updateAppWidget with a ComponentName applies the views to every placed widget of
        // SimpleAppWidgetProvider; widgets of other providers are left unchanged.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        widgetManager.updateAppWidget(new ComponentName(this, SimpleAppWidgetProvider.class), views);
    }
}
