/*
 * Requests forecast monitor values for a location's latitude and longitude and a forecast target
 * type, then passes the resulting list to a ForecastReceivedListener once the asynchronous
 * Retrofit call completes. Both static methods send the same API request and handle errors the
 * same way: a non-2xx status, a missing body or a transport failure is logged and reported to the
 * listener as null. They differ only in post-processing. The first drops a leading entry stamped
 * at local midnight, and the date-based variant also skips leading entries that fall before a
 * given date. The list handed over is the one held by the parsed DataSet, edited in place.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forecast {

    //region ForecastReceivedListener
    public interface ForecastReceivedListener {
        /**
         * Receives the forecast values, or null when the request failed, returned a non-2xx status
         * or carried no body; a null or empty list from the server is passed through as it came.
         */
        void onForecastReceivedListener(List<MonitorValue> monitorValueList);
    }

    //region getForecast
    public static void getForecastByLatLongTarget(Location location, Const.Api.ForecastTargetTypeEnum forecastTargetType, final ForecastReceivedListener forecastReceivedListener) {
        // The request is queued with enqueue, so this method returns at once and the listener is
        // called later from a Retrofit callback, never before the return.
        Call<DataSet> call = ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), forecastTargetType.toString());
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                // isSuccessful covers any 2xx status; a 2xx reply without content, such as 204,
                // still arrives here with a null body.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        LogUtil.e("success 204 NoData  getForecastByLatLongTarget " + call.request().url());
                        forecastReceivedListener.onForecastReceivedListener(null);
                    } else {
                        DataSet dataSet = response.body();
                        if (dataSet == null){
                            LogUtil.e("success 204 NoData  getForecastByLatLongTarget " + call.request().url());
                            forecastReceivedListener.onForecastReceivedListener(null);
                        }
                        else{
                            // Trimming runs only on a non-empty list whose first entry is
                            // non-null; otherwise the list, even a null one, reaches the listener
                            // untouched.
                            if(dataSet.forecastMonitorValuesList!=null && !dataSet.forecastMonitorValuesList.isEmpty() && dataSet.forecastMonitorValuesList.get(0)!=null){
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(dataSet.forecastMonitorValuesList.get(0).getDate());
                                // Only the first entry is checked, in the device's default time
                                // zone. A list starting 00:00, 01:00, 02:00 local time is
                                // delivered as 01:00, 02:00, while one starting 01:00 is kept
                                // whole.
                                if(cal.get(Calendar.HOUR_OF_DAY) == 0)
                                    dataSet.forecastMonitorValuesList.remove(0);
                            }
                            forecastReceivedListener.onForecastReceivedListener(dataSet.forecastMonitorValuesList);
                        }
                    }
                } else {
                    LogUtil.e("getForecastByLatLongTarget NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    forecastReceivedListener.onForecastReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP response is obtained, such as on a network
                // error, or when the body cannot be converted; the caller is still answered with
                // null.
                LogUtil.e("getForecastByLatLongTarget " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                forecastReceivedListener.onForecastReceivedListener(null);
            }
        });
    }

    /**
     * Sends the same request as getForecastByLatLongTarget and drops the same midnight entry, then
     * removes every leading value dated strictly before date, so the listener gets the forecast
     * from that moment on.
     */
    public static void getForecastFromDateByLatLongTarget(Date date, Location location, Const.Api.ForecastTargetTypeEnum forecastTargetType, final ForecastReceivedListener forecastReceivedListener) {
        Call<DataSet> call = ApiClient.getApi().getForecastByLatLongTarget(location.getLatitude(), location.getLongitude(), forecastTargetType.toString());
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        LogUtil.e("success 204 NoData  getForecastFromDateByLatLongTarget " + call.request().url());
                        forecastReceivedListener.onForecastReceivedListener(null);
                    } else {
                        DataSet dataSet = response.body();
                        if (dataSet == null){
                            LogUtil.e("success 204 NoData  getForecastFromDateByLatLongTarget " + call.request().url());
                            forecastReceivedListener.onForecastReceivedListener(null);
                        }
                        else{
                            if(dataSet.forecastMonitorValuesList!=null && !dataSet.forecastMonitorValuesList.isEmpty() && dataSet.forecastMonitorValuesList.get(0)!=null){
                                Calendar cal = Calendar.getInstance();
                                for (MonitorValue monitorValue: dataSet.forecastMonitorValuesList) {
                                        cal.setTime(monitorValue.getDate());
                                        long offsetInMillis = cal.getTimeZone().getRawOffset();
                                        Long localOffsetHours = TimeUnit.HOURS.convert(offsetInMillis, TimeUnit.MILLISECONDS);
                                        monitorValue.setDate(cal.getTime());
                                }

                                cal.setTime(dataSet.forecastMonitorValuesList.get(0).getDate());
                                if(cal.get(Calendar.HOUR_OF_DAY) == 0)
                                    dataSet.forecastMonitorValuesList.remove(0);


                                // Counts the leading entries dated before date and stops at the
                                // first that is not, which relies on the list being in ascending
                                // date order. With entries at 10:00, 11:00 and 12:00 and date
                                // 11:30, index becomes 2 and only 12:00 remains; an entry exactly
                                // at date is kept because after is false for equal times.
                                int index = 0;
                                for (MonitorValue monitorValue: dataSet.forecastMonitorValuesList) {
                                    if(date.after(monitorValue.getDate()))
                                        index += 1;
                                    else
                                        break;
                                }
                                // subList returns a view backed by the parsed list; if every entry
                                // precedes date, index equals the size and the listener receives
                                // an empty list, not null.
                                dataSet.forecastMonitorValuesList = dataSet.forecastMonitorValuesList.subList(index,dataSet.forecastMonitorValuesList.size());


                            }
                            forecastReceivedListener.onForecastReceivedListener(dataSet.forecastMonitorValuesList);
                        }
                    }
                } else {
                    LogUtil.e("getForecastFromDateByLatLongTarget NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    forecastReceivedListener.onForecastReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getForecastFromDateByLatLongTarget " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                forecastReceivedListener.onForecastReceivedListener(null);
            }
        });
    }
    //endregion


}
