/*
 * Fetches measurement data for one station from a remote API and writes it into that station's
 * Monitor objects. Most fetch methods build request parameters, enqueue an asynchronous Retrofit
 * call through ApiClient.getApi(), and in the callback store the returned DataSet on each monitor
 * by its channel id. They then hand the monitors, the region, or a single monitor to a listener.
 * The station field is the state the station-level fetches read and change in place, so a listener
 * gets the same objects the caller already holds. The class is Parcelable and carries only that
 * station through a Parcel.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.ExceptionMy.ApiRequestException;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Apart from getLatest's Bangkok branch, listeners run later from the Retrofit callback, so every
 * fetch method returns before its data arrives. Callers must read results inside the listener, not
 * right after the call.
 */
public class Data implements Parcelable {

    /**
     * Target of every station-level fetch, set by the Station constructor or restored from a
     * Parcel. The Region constructor leaves it null, so on such an instance only
     * getLatestDataAllByRegionId, which works from its region argument instead, avoids
     * dereferencing it.
     */
    protected Station station;

    public Data(final Station station) {
        this.station = station;
    }

    /**
     * The region argument is ignored and station stays null; the region must be passed again to
     * getLatestDataAllByRegionId.
     */
    public Data(final Region region){

    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads back what
     * writeToParcel wrote.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    /**
     * The flavor string picks the path; a null flavor would make the string switch throw
     * NullPointerException. In the Bangkok flavor no request is made and the listener is called
     * synchronously with the monitors as they are. Otherwise the latest data set for the station
     * id is requested. The listener gets the monitor list on success, on an empty body and on an
     * HTTP error, and null only when the call fails outright.
     */
    public void getLatest(@NonNull final DataLatestReceivedListener dataLatestReceivedListener) {
        switch (EnviApi.getFlavor()){

            case "Bangkok":
                dataLatestReceivedListener.onDataLatestReceivedListener(this.station.getMonitors());
                break;
            default:
                ApiClient.getApi().getDataLatest(this.station.getStationId())
                        .enqueue(new Callback<DataSet>() {
                            @Override
                            public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                                if (response.isSuccessful()) {
                                    if (response.body() != null) {
                                        DataSet dataSet = response.body();
                                        if (dataSet == null) {
                                            dataLatestReceivedListener.onDataLatestReceivedListener(Data.this.station.getMonitors());
                                            return;
                                        }
                                        // Each monitor gets a fresh MonitorValue built from the
                                        // whole data set and keyed by its own channel id,
                                        // replacing whatever latest value it held before.
                                        for (Monitor monitor : Data.this.station.getMonitors()) {
                                            MonitorValue monitorLatestValue = new MonitorValue(dataSet,monitor.getChannelId());
                                            monitor.setMonitorLatestValue(monitorLatestValue);

                                        }
                                        dataLatestReceivedListener.onDataLatestReceivedListener(Data.this.station.getMonitors());
                                    } else {
                                        dataLatestReceivedListener.onDataLatestReceivedListener(((Data.this.station.getMonitors())));
                                    }
                                } else {
                                    // On a non-2xx status the error is only logged, and the
                                    // monitors go back with their earlier latest values untouched.
                                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                                    dataLatestReceivedListener.onDataLatestReceivedListener(Data.this.station.getMonitors());
                                }
                            }

                            @Override
                            public void onFailure(Call<DataSet> call, Throwable t) {
                                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                                t.printStackTrace();
                                // This is the only outcome of getLatest that passes null instead
                                // of the monitor list, so listeners must handle both.
                                dataLatestReceivedListener.onDataLatestReceivedListener(null);
                                return;
                            }
                        });
                break;
        }
    }

    /**
     * One request covers every station of the region, with an optional limit passed through as
     * given. Data lands in place on the monitors of region.getStationsList(). The listener always
     * receives the same region object, on success, empty body, HTTP error and transport failure
     * alike. Callers therefore cannot tell success from failure by the argument alone and must
     * read the monitors' values.
     */
    public void getLatestDataAllByRegionId(Region region, @Nullable Integer limit, final Region.RegionDataLatestReceivedListener regionDataLatestReceivedListener) {
        ApiClient.getApi().getRegionDataLatest(region.getRegionId(), limit)
                .enqueue(new Callback<List<DataSet>>() {
                    @Override
                    public void onResponse(Call<List<DataSet>> call, Response<List<DataSet>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                List<DataSet> dataSets = response.body();
                                if (dataSets != null) {
                                    // Each returned data set is matched to a region station by
                                    // stationId. Sets for stations not in the region are skipped.
                                    // If two sets name the same station, the later one overwrites
                                    // the earlier values.
                                    for (DataSet dataSet : dataSets) {
                                        Station station = getStationByStationId(dataSet.stationId);
                                        if (station == null) continue;
                                        for (Monitor monitor : station.getMonitors()) {
                                            // Unlike getLatest, the value is built from the
                                            // station id and the set's regionDataLatestDateEntry
                                            // rather than the whole DataSet.
                                            MonitorValue monitorValue = new MonitorValue(dataSet.stationId,dataSet.regionDataLatestDateEntry,monitor.getChannelId());
                                            monitor.setMonitorLatestValue(monitorValue);
                                        }
                                    }

                                    regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                                } else {
                                    regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                                }
                            } else {
                                regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                            }
                        } else {
                            LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DataSet>> call, Throwable t) {
                        LogUtil.e("getLatestDataAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                        return;
                    }

                    // Find Station by station id
                    private Station getStationByStationId(int stationId) {
                        for (Station station : region.getStationsList()) {
                            if (stationId == station.getStationId()) {
                                return station;
                            }
                        }
                        return null;
                    }

                    private DataSet getDataSetByStationId(int stationId, List<DataSet> dataSets) {
                        for (DataSet dataSet : dataSets) {
                            if (dataSet.stationId == stationId) {
                                return dataSet;
                            }
                        }
                        return null;
                    }
                });


    }

    /**
     * Requests one day's data starting from fromDate, formatted by DateParts, and fills each
     * monitor's value list from the DataSet by channel id. The listener gets the monitors on
     * success and null on an empty body or HTTP error. On a transport failure it still gets the
     * unchanged monitors, the reverse of getLatest's null-on-failure rule.
     */
    public void getDaily(Date fromDate, @NonNull final DataDailyReceivedListener dataDailyReceivedListener) {
        final DateParts dateParts = new DateParts(fromDate);
        ApiClient.getApi().getDataDaily(Data.this.station.getStationId(),
                dateParts.toString())
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                for (Monitor monitor : Data.this.station.getMonitors()) {
                                    monitor.setMonitorValuesList(dataSet,monitor.getChannelId());
                                }
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                            } else {
                                dataDailyReceivedListener.onDataDailyReceivedListener(null);
                            }
                        } else {
                            LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyReceivedListener.onDataDailyReceivedListener(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        return;
                    }
                });
    }

    /**
     * A null rangeHours falls back to getDaily. Otherwise it asks for a custom window from
     * fromDate over rangeHours hours, at minute precision in the yyyy/MM/dd'T'HH:mm format. The
     * listener outcomes match getDaily: monitors on success and on transport failure, null on an
     * empty body or HTTP error.
     */
    public void getDataFromDate_RangeHours(final Date fromDate, final Integer rangeHours, @NonNull final DataDailyReceivedListener dataDailyReceivedListener) {
        if (rangeHours == null){
            this.getDaily(fromDate,dataDailyReceivedListener);
            return;
        }
        final String dateFormat = "yyyy/MM/dd'T'HH:mm";
        String fromStr = DateUtils.dateToString(fromDate, dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        // Calendar rolls over days and months as needed. With a start of 22:00 and a range of 5,
        // the end is 03:00 the next day. With a start of 10:00 and a range of -3, the end is
        // 07:00, and the swap below sends 07:00 as from and 10:00 as to.
        calendar.add(Calendar.HOUR_OF_DAY, rangeHours);
        Date toDate = calendar.getTime();
        String toStr = DateUtils.dateToString(toDate, dateFormat);
        // a negative range means the end lies before the start, so swap them
        if (rangeHours < 0){
            String temp = toStr;
            toStr = fromStr;
            fromStr = temp;
        }

        // Logged at error level on every call, not only on failure.
        LogUtil.e("fromDate:"+ fromDate + " range:" + rangeHours + " fromStr-" + fromStr + " toStr-" + toStr);
        ApiClient.getApi().getDataCustom(this.station.getStationId(),
                fromStr,
                toStr)
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                for (Monitor monitor : Data.this.station.getMonitors()) {
                                    monitor.setMonitorValuesList(dataSet,monitor.getChannelId());
                                }
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                            } else {
                                ApiRequestException exception = new ApiRequestException(response);
                                dataDailyReceivedListener.onDataDailyReceivedListener(null);
                            }
                        } else {
                            // These log lines carry the getDaily label, so entries from this
                            // method and from getDaily look alike in the log.
                            LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyReceivedListener.onDataDailyReceivedListener(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        return;
                    }
                });
    }

    /**
     * Sends both dates through DateParts, along with the station's time base and the interval as
     * text. A null interval throws NullPointerException in interval.toString() before any request
     * is made. Every outcome, including an empty body, an HTTP error and a transport failure,
     * passes the monitor list, never null.
     */
    public void getDataAverage(Date fromDate, Date toDate, Integer interval, @NonNull final DataDailyReceivedListener dataDailyReceivedListener) {
        DateParts dateParts = new DateParts(fromDate);
        DateParts toDateParts = new DateParts(toDate);
        ApiClient.getApi().getDataAverage(Data.this.station.getStationId(),
                dateParts.toString(),
                toDateParts.toString(),
                Data.this.station.getTimeBase(),
                interval.toString())
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                for (Monitor monitor : Data.this.station.getMonitors()) {
                                    monitor.setMonitorValuesList(dataSet,monitor.getChannelId());
                                }
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                            } else {
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());

                            }
                        } else {
                            LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        return;
                    }
                });
    }

    /**
     * Builds a one-day window for the day containing fromDate and requests averages over it, using
     * the same endpoint and listener rules as getDataAverage. interval must be non-null because it
     * is turned into text.
     */
    public void getDataDailyAverage(Date fromDate, Integer interval, @NonNull final DataDailyReceivedListener dataDailyReceivedListener) {
        Calendar calendar = Calendar.getInstance();
        Date fromDayStart = DateUtils.clearTime(fromDate);
        calendar.setTime(fromDayStart);
        // If clearTime yields the day's 00:00, this makes the start 00:01. A fromDate of 14:37
        // then gives a from string of 00:01 that same day.
        calendar.add(Calendar.MINUTE,1);
        Date fromDateLocal = calendar.getTime();

        final String dateFormat = "yyyy/MM/dd'T'HH:mm";
        String fromStr = DateUtils.dateToString(fromDateLocal, dateFormat);
        // The calendar still holds 00:01, so adding a day gives 00:01 on the next day. clearTime
        // then pulls it back to that day's start, making the window run from 00:01 to the next
        // day's 00:00.
        calendar.add(Calendar.DATE,1);
        Date toDate = calendar.getTime();
        toDate = DateUtils.clearTime(toDate);
        String toStr = DateUtils.dateToString(toDate, dateFormat);

        LogUtil.e("getDataDailyAverage: timeBase:" +
                station.getTimeBase() +
                "->" +
                interval +
                " fromStr-" +
                fromStr +
                " toStr-" +
                toStr);

        ApiClient.getApi().getDataAverage(Data.this.station.getStationId(),
                fromStr,
                toStr,
                Data.this.station.getTimeBase(),
                interval.toString())
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                for (Monitor monitor : Data.this.station.getMonitors()) {
                                    monitor.setMonitorValuesList(dataSet,monitor.getChannelId());
                                }
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                            } else {
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());

                            }
                        } else {
                            LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        return;
                    }
                });
    }

    /**
     * Requests a running average for one monitor over the one-day span starting at fromDate. The
     * window length depends on the pollutant, and every outcome returns the station's own monitor
     * for that channel id. timeBeginning is sent as false for every flavor, the Wisconsin case
     * included.
     */
    public void getDataDailyRunningAverageByChannelId(@NonNull final Monitor monitor
            , final Date fromDate
            , @NonNull final DataDailyRunningAvgByPollutantReceivedListener dataDailyRunningAvgByPollutantReceivedListener
    ) {

        String appName = EnviApi.getFlavor();
        Boolean timeBeginning = false;
        switch (appName){
            case "Wisconsin":
                timeBeginning = false;
                break;
            default:
                break;
        }


        // The window defaults to 8 hours and is reset by the pollutant switch below.
        Integer runningAvgWindowHours = 8;
        // The format is date only, so any time of day in fromDate is dropped. The to date is one
        // calendar day after from.
        final String dateFormat = "yyyy-MM-dd";
        String fromStr = DateUtils.dateToString(fromDate, dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        calendar.add(Calendar.DATE,1);
        Date toDate = calendar.getTime();
        String toDateStr = DateUtils.dateToString(toDate,dateFormat);
        // getPollutantId returns an Integer, so a null id throws NullPointerException when the
        // switch unboxes it.
        Integer pollutantId = monitor.getPollutantId();
        switch (pollutantId){
            // Pollutant ids 21 and 22 use a 24-hour window and every other id uses 8 hours.
            case 21:
            case 22:
                runningAvgWindowHours = 24;
                break;
            default:
                runningAvgWindowHours = 8;
                break;
        }

        // For example, 24 hours gives 1440 minutes and 8 hours gives 480, the unit the request
        // expects.
        int runningAvgWindowMinutes = runningAvgWindowHours * 60;
        // These are fixed request parameters sent together with a null argument in its fixed
        // position. Their order must match the API method's parameter list.
        int timeSpanMinutes = 60;
        Integer percentValid = 75;
        Boolean useBackward = true;

        ApiClient.getApi().getDataDailyRunningAverageByChannelId(Data.this.station.getStationId(),
                monitor.getChannelId(),
                fromStr,
                toDateStr,
                Data.this.station.getTimeBase(),
                runningAvgWindowMinutes,
                timeSpanMinutes,timeBeginning,null,percentValid,useBackward)
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                // A body without dateEntryList leaves the monitor unchanged, and
                                // it is still handed back.
                                if (dataSet == null || dataSet.dateEntryList == null) {
                                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByChannelId(monitor.getChannelId()));
                                    return;
                                }
                                // The station's own monitor with this channel id is updated and
                                // passed on, which need not be the same object as the monitor
                                // argument.
                                Data.this.station.getMonitorByChannelId(monitor.getChannelId()).setMonitorValuesListRunningAvg(dataSet,monitor.getChannelId());
                                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByChannelId(monitor.getChannelId()));
                            } else {
                                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByChannelId(monitor.getChannelId()));
                            }
                        } else {
                            LogUtil.e("getDataDailyRunningAverageByChannelId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByChannelId(monitor.getChannelId()));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getDataDailyRunningAverageByChannelId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByChannelId(monitor.getChannelId()));
                        return;
                    }
                });

    }

    private void getDataDailyRunningAvgByPollutant(final int pollutantId, final Date fromDate
            , @NonNull final DataDailyRunningAvgByPollutantReceivedListener dataDailyRunningAvgByPollutantReceivedListener
    ) {
        Integer runningAvgWindowHours = 8;
        DateParts dateParts = new DateParts(fromDate);
        switch (pollutantId) {
            case 21:
            case 22:
                runningAvgWindowHours = 24;
                break;
            default:
                runningAvgWindowHours = 8;
                break;
        }
        ApiClient.getApi().getDataDailyRunningAvgByPollutant(Data.this.station.getStationId(),
                pollutantId,
                dateParts.toString(),
                runningAvgWindowHours)
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                if (dataSet == null || dataSet.monitorValuesListRunningAvg == null) {
                                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByPollutantId(pollutantId));
                                    return;
                                }
                                Data.this.station.getMonitorByPollutantId(pollutantId).setMonitorValuesListRunningAvg(dataSet.monitorValuesListRunningAvg);
                                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByPollutantId(pollutantId));
                            } else {
                                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByPollutantId(pollutantId));
                            }
                        } else {
                            LogUtil.e("getDataDailyRunningAvgByPollutant NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByPollutantId(pollutantId));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getDataDailyRunningAvgByPollutant " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(Data.this.station.getMonitorByPollutantId(pollutantId));
                        return;
                    }
                });
    }

    /**
     * Requests a month of data, with DateParts reducing fromDate to its year and month. Monitors
     * are filled by channel id as in getDaily. The listener gets null on an empty body or HTTP
     * error and the unchanged monitors on a transport failure.
     */
    public void getMonthly(Date fromDate, @NonNull final DataDailyReceivedListener dataDailyReceivedListener) {
        DateParts dateParts = new DateParts(fromDate);
        ApiClient.getApi().getDataMonthly(Data.this.station.getStationId(),
                dateParts.toStringYearMonth())
                .enqueue(new Callback<DataSet>() {
                    @Override
                    public void onResponse(Call<DataSet> call, Response<DataSet> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                DataSet dataSet = response.body();
                                for (Monitor monitor : Data.this.station.getMonitors()) {
                                    monitor.setMonitorValuesList(dataSet,monitor.getChannelId());
                                }
                                dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                            } else {
                                dataDailyReceivedListener.onDataDailyReceivedListener(null);
                            }
                        } else {
                            LogUtil.e("getMonthly NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                            dataDailyReceivedListener.onDataDailyReceivedListener(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataSet> call, Throwable t) {
                        LogUtil.e("getMonthly " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                        t.printStackTrace();
                        dataDailyReceivedListener.onDataDailyReceivedListener(Data.this.station.getMonitors());
                        return;
                    }
                });
    }

    /**
     * Zero means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the station is written. The Parcel constructor must read the same fields in the same
     * order, or unparcelling gets the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.station, 0);
    }

    /**
     * Uses Station's class loader so readParcelable can find the Station CREATOR when the Parcel
     * crosses a process boundary.
     */
    protected Data(Parcel in) {
        this.station = in.readParcelable(Station.class.getClassLoader());
    }

    public interface DataReceivedListener {
        void onDataReceivedListener(DataSet dataSet);
    }

    /**
     * Receives the station's monitor list. getLatest also passes null when the request fails
     * outright.
     */
    public interface DataLatestReceivedListener {
        void onDataLatestReceivedListener(List<Monitor> monitors);
    }

    /**
     * Shared by getDaily, getDataFromDate_RangeHours, getDataAverage, getDataDailyAverage and
     * getMonthly. The list may be null for getDaily, getDataFromDate_RangeHours and getMonthly,
     * but never for the two average methods.
     */
    public interface DataDailyReceivedListener {
        void onDataDailyReceivedListener(List<Monitor> monitors);
    }

    /**
     * Receives the single monitor whose running average was requested, updated or left as it was
     * depending on the response.
     */
    public interface DataDailyRunningAvgByPollutantReceivedListener {
        void onDataDailyRunningAvgByPollutantReceivedListener(Monitor monitor);
    }

}
