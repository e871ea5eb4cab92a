/*
 * Refreshes the half-screen home widget with air-quality data from the nearest station that has a
 * fresh reading. onStartCommand takes the last known device location, reads the locally stored
 * stations sorted by distance from it, refills that table from the network when it is empty, and
 * starts LoadStationForWidget. The task walks the sorted list through the shared static iStation,
 * skipping stations whose latest index is missing or stale. It then fills the RemoteViews and
 * pushes them to every instance of HalfScreenAppWidgetProvider. The views are pushed again once
 * any listed station reports a usable temperature.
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
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class ServiceUpDateDbForWidgetHalfScreen extends Service {

    /**
     * Id of the station being requested; set to the nearest station's id before each load and
     * advanced with iStation on retries.
     */
    int defSt;
    /**
     * Replaced with the application context on every start, so the value passed to the
     * one-argument constructor does not outlast onStartCommand.
     */
    protected Context context;
    /**
     * Shared by onStartCommand, every LoadStationForWidget task and their callbacks; iStation
     * indexes into it, so it must not be replaced while a chain of tasks is running.
     */
    List<Station> stationListSortedByDistanceFromMe;
    /**
     * Position in the distance-sorted list of the station being tried; each run starts at 0.
     */
    protected static int iStation = 0;

    public ServiceUpDateDbForWidgetHalfScreen(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Public no-argument constructor that Android uses when it creates the service from an Intent.
     */
    public ServiceUpDateDbForWidgetHalfScreen() {
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Resetting iStation here makes each refresh start again from the nearest station, even if
        // an earlier run advanced it.
        context = getApplicationContext();
        iStation = 0;

        SharedPreferences prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // The stored default is overwritten below with the nearest station's id whenever the
        // sorted list has at least one entry.
        defSt = prefs.getInt("DefaultStation", 1); //1  is default value.
            {
                final Station userStation = new Station();

                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                // GPS fix first, then the network provider; both return only cached positions, so
                // no location update is requested.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    // The platform Location is copied into the API model so the adapter can sort
                    // stations by distance from this point.
                    userStation.setLocation(new daltara.max.apiadapter.models.Location(location.getLatitude(), location.getLongitude()));
                } else {
                    //if cant have location from both providers; just create a zero location
                    userStation.setLocation(new daltara.max.apiadapter.models.Location(0.0, 0.0));
                }
                final StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(context);
                stationLocationDbAdapter.open();

                // With no fix, stations are sorted by distance from latitude 0, longitude 0, so
                // the order is still defined but not local.
                stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(userStation);

                stationLocationDbAdapter.close();

                // An empty local table triggers a fetch of all stations, which rewrites the table,
                // then the load starts from the nearest one.
                if (stationListSortedByDistanceFromMe.size() == 0) {
                    Station.getStations(new Station.StationsReceivedListener() {
                        @Override
                        public void onStationsReceivedListener(List<Station> stations) {
                            stationLocationDbAdapter.open();
                            stationLocationDbAdapter.deleteAllStationLocations();
                            // A null response falls back to the current list, which is empty here,
                            // so nothing is inserted; the list stays empty, the task's get(0)
                            // throws, and only the bare views are pushed before the service stops.
                            for (Station s : stations != null ? stations : stationListSortedByDistanceFromMe) {
                                stationLocationDbAdapter.createStationLocation(s.getStationId(), s.getName(), s.getLocation().getLatitude(), s.getLocation().getLongitude(), s.getRegionId());
                            }
                            // The list is queried again after the inserts so it comes back sorted
                            // by distance like the non-empty path.
                            stationListSortedByDistanceFromMe = stationLocationDbAdapter.getAllStationLocationsSortedByDistanceFromStation(userStation);
                            stationLocationDbAdapter.close();
                            // Guard so an empty response leaves defSt at its earlier value instead
                            // of throwing on get(0).
                            if(stationListSortedByDistanceFromMe.size()>=1)
                                defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                            new LoadStationForWidget().execute();
                        }
                    });
                }
                else { //get first defSt
                    String str = "stationListSortedByDistanceFromMe.size:" + stationListSortedByDistanceFromMe.size() + " --> ";
                    // Builds a log line listing the station ids in distance order, e.g. "size:3
                    // --> 12 4 7 ".
                    for (int i = 0; i < stationListSortedByDistanceFromMe.size(); i++) str = str + stationListSortedByDistanceFromMe.get(i).getStationId() + " ";
                    Log.e("AirWidget", "ServiceUpDateDbForWidgetHalfScreen " + str);
                    defSt = stationListSortedByDistanceFromMe.get(0).getStationId();
                    LoadStationForWidget loadSt = new LoadStationForWidget();
                    loadSt.execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                }
            }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service; the
        // next refresh comes from a new start request.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service; it is only started.
        return null;
    }

    public void onDestroy() {
        Log.e("AirWidget", "ServiceUpDateDbForWidgetHalfScreen onDestroy Called");
        super.onDestroy();
    }

    private RemoteViews buildViews() { // gives RemoteViews object, which is the views of the widget
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.half_screen_app_widget_provider);

        Intent service = new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class);
        // Tapping the refresh text starts this service again; FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent with request code 0 for it.
        PendingIntent pEvents = PendingIntent.getService(this, 0, service, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.tvWidgetHalfScreenRefresh, pEvents);

        Intent activity = new Intent(context, SplashScreenActivity.class);
        // Tapping the gauge image opens the splash screen activity.
        PendingIntent activityIntent = PendingIntent.getActivity(this, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imgWidgetGaugeHalfScreen, activityIntent);

        return (views);
    }

    private void updateWidget(RemoteViews view) { // Update the App Widget pushing the widget views to be formatted and launched
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Targets the provider component, so every placed instance of this widget gets the same
        // views.
        ComponentName appWidget = new ComponentName(this, HalfScreenAppWidgetProvider.class);
        appWidgetManager.updateAppWidget(appWidget, view);
    }

    /**
     * Returns a fixed string; calls inside LoadStationForWidget pass two arguments and resolve to
     * the task's own overload.
     */
    private String getTempVal_UnitsFromStation(Station station) {
        return "NoTemp";
    }

    /**
     * Callback for the temperature search; it receives the monitor with pollutant id 15 after its
     * station's latest data has loaded, and may get null.
     */
    public interface MonitorWithDAtaReceivedListener {
        void onMonitorWithDataReceivedListener(Monitor monitor);
    }

    /**
     * One task per station attempt; a failed attempt increments iStation and starts a new task, so
     * attempts run one after another down the sorted list.
     */
    public class LoadStationForWidget extends AsyncTask<String, Void, Station> {

      /**
       * No work happens off the main thread; onPostExecute picks the station by iStation and
       * starts every network request through Station callbacks.
       */
      protected Station doInBackground(String... urls) {
            return new Station();
        }

          protected void onPostExecute(Station s) {
            final RemoteViews views = buildViews(); //create views for update widget
              final int stationId;
              try {
                  // When iStation is past the end of the list, which includes an empty list, the
                  // bare views with only click handlers are pushed and the service stops.
                  stationId = stationListSortedByDistanceFromMe.get(iStation).getStationId();
              }catch(IndexOutOfBoundsException e){
                  e.printStackTrace();
                  updateWidget(views);
                  stopSelf();
                  return;
              }
              Station.getStation(stationId, new Station.StationReceivedListener() {
                  @Override
                  public void onStationReceivedListener(Station station) {
                      if (station != null) {
                          // The index reading is read through station.getIndexLatest() after this
                          // callback rather than from the indexDateEntry argument.
                          station.index.getLatest(new Index.IndexLatestReceivedListener() {
                              @Override
                              public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {
                                  IndexValue indexVal = null;
                                  if (station.getIndexLatest() != null)
                                      indexVal = station.getIndexLatest().getWorstIndex();

                                  // An index of -9999 marks a missing reading, and a date outside
                                  // the hourly range counts as stale. Either way the next nearest
                                  // station is tried by advancing the shared iStation and starting
                                  // a new task. When the list runs out, the bare views are pushed
                                  // and the service stops.
                                  if (indexVal == null || indexVal.getIndexValue() == -9999 || !DateUtils.isInRangeByHour(station.getIndexLatest().getDate())) {
                                      iStation++;
                                      try {
                                          // Past the last station this throws, and the catch below
                                          // ends the chain.
                                          defSt = stationListSortedByDistanceFromMe.get(iStation).getStationId();
                                          LoadStationForWidget loadSt = new LoadStationForWidget();
                                          loadSt.execute("http://www.svivaaqm.net/api/stations/" + defSt + "?index=fast&type=json");
                                      } catch (IndexOutOfBoundsException e) { // no next station in the list
                                          updateWidget(views);
                                          stopSelf();
                                          e.printStackTrace();
                                      }
                                  } else {
                                      Log.e("AirWidget", "ServiceUpDateDbForWidgetHalfScreen onPostExecute=station-" + station.toString()+"\n for Class-"+ HalfScreenAppWidgetProvider.TAG);
                                      String s;
                                      views.setTextViewText(R.id.tvWidgetSimpleZamerka, station.getName());
                                      // The numeric text uses getIndexValue("Bangkok"), while the
                                      // gauge icon below is chosen from the plain getIndexValue().
                                      views.setTextViewText(R.id.tvWidgetIndex, "" + indexVal.getIndexValue("Bangkok"));
                                      views.setImageViewResource(R.id.imgWidgetGaugeHalfScreen, Pickers.getWidgetGaugeZikitIconByIndex(indexVal.getIndexValue()));

                                      s = "" + context.getResources().getString(R.string.Air_Quality);
                                      String indexString;
                                      // Both branches resolve the same description resource for
                                      // indexVal.
                                      if ("Bangkok".contains("appollution") || "Bangkok".contains("Haifa") || "Bangkok".contains("UKAir"))
                                          indexString = getResources().getString(Pickers.getIndexDescriptionResource(indexVal));
                                      else indexString = getResources().getString(Pickers.getIndexDescriptionResource(indexVal));
                                      s += " " + indexString;

                                      views.setTextViewText(R.id.tvWidgetIndexText, s);
                                      // getColor must return a string Color.parseColor accepts,
                                      // such as "#RRGGBB", or it throws IllegalArgumentException.
                                      int color = Color.parseColor(indexVal.getColor());
                                      views.setTextColor(R.id.tvWidgetIndexText, color);

                                      // Splits the formatted date once at its first space; the
                                      // part after it is shown on the first line and the part
                                      // before it on the second.
                                      String[] separated = DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()).split(" ", 2);

                                      views.setTextViewText(R.id.tvWidgetDateUpdated, separated[1] + "\n" + separated[0]);

                                      // the first station that delivers a valid temperature fills the temp field
                                      final boolean[] isTempLoaded = {false};
                                      // Every listed station is asked for a temperature. The
                                      // current station is queried directly and the others are
                                      // fetched first. For a list A, B, C with B current, three
                                      // requests run at once, and the shared isTempLoaded flag
                                      // lets only the first valid reply write the text.
                                      for (int i = 0; i < stationListSortedByDistanceFromMe.size(); i++)
                                          if (station.getStationId().equals(stationListSortedByDistanceFromMe.get(i).getStationId()))
                                          {
                                              getTempVal_UnitsFromStation(station, new MonitorWithDAtaReceivedListener() {
                                                  @Override
                                                  public void onMonitorWithDataReceivedListener(Monitor monitor) {
                                                      // A reading counts only when it exists, reports
                                                      // itself valid and is not the -9999 missing-value
                                                      // marker.
                                                      if (!isTempLoaded[0] && monitor != null && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue() != -9999) {
                                                          isTempLoaded[0] = true;
                                                          views.setTextViewText(R.id.tvWidgetTemp, HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueRoundInt().toString(), monitor.getUnits(), "#FFFFFF", 0.5f));
                                                          LogUtil.e("getTempVal_UnitsFromStation(firstStation):" + "temp for widget from station:" + station.toString() + " temp:" + Pickers.designValUnits(monitor.getMonitorLatestValue().getValueRoundInt().toString(), monitor.getUnits()).toString());
                                                          // Pushes the views a second time, now including the
                                                          // temperature.
                                                          updateWidget(views);
                                                          stopSelf();
                                                          stopService(new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class));
                                                      }
                                                  }
                                              });
                                          } else {
                                              // Other stations are fetched by id so their monitors
                                              // and data can be read.
                                              Station.getStation(stationListSortedByDistanceFromMe.get(i).getStationId(), new Station.StationReceivedListener() {

                                                  @Override
                                                  public void onStationReceivedListener(Station station) {
                                                      getTempVal_UnitsFromStation(station, new MonitorWithDAtaReceivedListener() {
                                                          @Override
                                                          public void onMonitorWithDataReceivedListener(Monitor monitor) {
                                                              if (!isTempLoaded[0] && monitor != null && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue() != -9999) {
                                                                  isTempLoaded[0] = true;
                                                                  views.setTextViewText(R.id.tvWidgetTemp, HelperMyViews.designValUnits(monitor.getMonitorLatestValue().getValueRoundInt().toString(), monitor.getUnits(), "#FFFFFF", 0.5f));
                                                                  LogUtil.e("getTempVal_UnitsFromStation(List):" + "temp for widget from station:" + station.toString() + " temp:" + Pickers.designValUnits(monitor.getMonitorLatestValue().getValueRoundInt().toString(), monitor.getUnits()).toString());
                                                                  updateWidget(views);
                                                                  stopSelf();
                                                                  stopService(new Intent(context, ServiceUpDateDbForWidgetHalfScreen.class));
                                                              }
                                                          }
                                                      });
                                                  }
                                              });
                                          }

                                      // Runs before any temperature reply can arrive, so the
                                      // widget first shows index, name and date; a later valid
                                      // temperature reply pushes again.
                                      updateWidget(views);
                                      stopSelf();
                                  }
                              }
                          });
                      }
                  }
              });

        } //end of func

        /**
         * Always returns an empty string; the result is reported only through the listener.
         */
        private String getTempVal_UnitsFromStation(final Station station, final MonitorWithDAtaReceivedListener monitorWithDataReceivedListener) { //get temp from the station if its monitors list has the temperature pollutant
                if (station == null) return "";
                // One data request is made for each monitor with pollutant id 15; if there are
                // none, the listener is never called and this station adds no temperature.
                for (Monitor m : station.getMonitors())
                    if (m.getPollutantId() == 15) {
                        station.data.getLatest(new Data.DataLatestReceivedListener() { //get latest data for the station
                                                                                         @Override
                                                                                         public void onDataLatestReceivedListener(List<Monitor> monitorList) {
                                                                                             // The monitor is looked up by pollutant id after the
                                                                                             // latest data has loaded, so it carries the newest
                                                                                             // value.
                                                                                             Monitor monitorTemp = station.getMonitorByPollutantId(15);
                                                                                             monitorWithDataReceivedListener.onMonitorWithDataReceivedListener(monitorTemp);
                                                                                         }
                                                                                     }
                        );
                    }
                return "";
            }

    }
}
