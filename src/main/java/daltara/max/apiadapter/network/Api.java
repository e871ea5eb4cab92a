/*
 * Declares, as a Retrofit service interface, every HTTP call the adapter makes: station and region
 * data and index readings (latest, daily, monthly, custom range), averages, factors, forecasts,
 * messages, advisories, notifications, and server time and version. ApiClient turns it into a
 * working object with retrofit.create. Each method then returns an unexecuted Call, which the
 * caller runs with execute or enqueue. Most paths sit in String constants so that one path can
 * serve overloads with and without a fixed query suffix. Every path starts with a slash, so
 * Retrofit resolves it against the host of the base URL and drops any path the base URL carries.
 */
package daltara.max.apiadapter.network;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.ApiServerVersion;
import daltara.max.apiadapter.models.DataSet;
import daltara.max.apiadapter.models.FactorsRangesResponse;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.MessageAlert;
import daltara.max.apiadapter.models.NotificationRootFCM;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.TimeServer;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {
    /**
     * The suffix is joined into the annotation at compile time, so every call asks for 8760 hours
     * back, which is 365 × 24 hours, a year.
     */
    String API_URL_LATEST = "/v1/envista/stations/{stationId}/data/latest";
    @GET(API_URL_LATEST + "?hoursback=8760")
    Call<DataSet> getDataLatest(@Path("stationId") Integer stationId);

    /**
     * The response is parsed by the IndexDataSet adapter that ApiClient registers on its Gson, not
     * by plain reflection.
     */
    String API_URL_LATEST_INDEX = "/v1/envista/stations/{stationId}/index/latest";
    @GET(API_URL_LATEST_INDEX)
    Call<IndexDataSet> getIndexLatest(@Path("stationId") Integer stationId);

    /**
     * Takes no path parameter; one call returns the latest index for all stations in a single
     * IndexDataSet.
     */
    String API_URL_LATEST_ALL_INDEX = "/v1/envista/stations/index/latest";
    @GET(API_URL_LATEST_ALL_INDEX)
    Call<IndexDataSet> getIndexLatestAll();

    /**
     * dateStr is marked encoded, so Retrofit places it in the path exactly as given. The caller
     * must pass text that is already valid in a URL path, and a slash in it would add a path
     * segment.
     */
    String API_URL_DAILY = "/v1/envista/stations/{stationId}/data/daily/{dateStr}";
    @GET(API_URL_DAILY)
    Call<DataSet> getDataDaily(@Path("stationId") Integer stationId, @Path(value = "dateStr", encoded = true) String dateStr);

    String API_URL_MONTHLY = "/v1/envista/stations/{stationId}/data/monthly/{dateStr}";
    @GET(API_URL_MONTHLY)
    Call<DataSet> getDataMonthly(@Path("stationId") Integer stationId, @Path(value = "dateStr", encoded = true) String dateStr);


    String API_URL_LATEST_INDEX_DAILY = "/v1/envista/stations/{stationId}/index/daily/{dateStr}";
    @GET(API_URL_LATEST_INDEX_DAILY)
    Call<IndexDataSet> getIndexDaily(@Path("stationId") Integer stationId, @Path(value = "dateStr", encoded = true) String dateStr);


    /**
     * from and to are also marked encoded, so they go out unchanged and any character that needs
     * escaping must be escaped by the caller.
     */
    String API_URL_CUSTOM = "/v1/envista/stations/{stationId}/data";
    @GET(API_URL_CUSTOM)
    Call<DataSet> getDataCustom(@Path("stationId") Integer stationId, @Query(value = "from", encoded = true) String fromDateRange, @Query(value = "to", encoded = true) String toDateRange);


    /**
     * This station endpoint has no overload that takes hoursBack, so its year-long window is
     * fixed.
     */
    String API_URL_FASTSRV_LATEST_INDEX = "/v1/envista/stations/{stationId}/indexFastSRV/latest";
    @GET(API_URL_FASTSRV_LATEST_INDEX + "?hoursBack=8760")
    Call<IndexDataSet> getIndexFastServiceLatest(@Path("stationId") Integer stationId);

    String API_URL_FASTSRV_DAILY = "/v1/envista/stations/{stationId}/indexFastSRV/daily/{dateStr}";
    @GET(API_URL_FASTSRV_DAILY)
    Call<IndexDataSet> getIndexFastServiceDaily(@Path("stationId") Integer stationId, @Path(value = "dateStr", encoded = true) String dateStr);


    String API_URL_FAST_INDEX = "/v1/envista/regions/{regionId}/indexFast/latest";
    @GET(API_URL_FAST_INDEX + "?hoursBack=8760")
    Call<Region> getRegionIndexFastLatest(@Path("regionId") Integer regionId);
    @GET(API_URL_FAST_INDEX)
    Call<Region> getRegionIndexFastLatest(@Path("regionId") Integer regionId, @Query ("hoursBack") Integer hoursBack);

    String API_URL_REGION_DATA = "/v1/envista/regions/{regionId}/data/latest";
    /**
     * The JSON array in the response becomes a list with one DataSet per element.
     */
    @GET(API_URL_REGION_DATA + "?hoursBack=8760")
    Call<List<DataSet>> getRegionDataLatest(@Path("regionId") Integer regionId);
    @GET(API_URL_REGION_DATA)
    Call<List<DataSet>> getRegionDataLatest(@Path("regionId") Integer regionId, @Query ("hoursBack") Integer hoursBack);

    String API_URL_REGION_FASTSRV_INDEX = "/v1/envista/regions/{regionId}/indexFastSRV/latest";
    /**
     * Same two-overload pattern as the region fast index: a fixed year or a caller-chosen
     * hoursBack.
     */
    @GET(API_URL_REGION_FASTSRV_INDEX + "?hoursBack=8760")
    Call<Region> getRegionIndexFastServiceLatest(@Path("regionId") Integer regionId);
    @GET(API_URL_REGION_FASTSRV_INDEX)
    Call<Region> getRegionIndexFastServiceLatest(@Path("regionId") Integer regionId, @Query ("hoursBack") Integer hoursBack);


    String API_URL_REGION_INDEX = "/v1/envista/regions/{regionId}/index/latest";
    @GET(API_URL_REGION_INDEX + "?hoursBack=8760")
    Call<Region> getRegionIndexLatest(@Path("regionId") Integer regionId);
    @GET(API_URL_REGION_INDEX)
    Call<Region> getRegionIndexLatest(@Path("regionId") Integer regionId, @Query ("hoursBack") Integer hoursBack);

    String API_URL_REGION = "/v1/envista/regions/{regionId}";
    /**
     * Region bodies here and in the other region calls are parsed by the RegionDeserializer that
     * ApiClient registers.
     */
    @GET(API_URL_REGION)
    Call<Region> getRegion(@Path("regionId") Integer regionId);

    String API_URL_REGIONS = "/v1/envista/regions";
    @GET(API_URL_REGIONS)
    Call<List<Region>> getRegions();

    String API_URL_STATION = "/v1/envista/stations/{stationId}";
    @GET(API_URL_STATION)
    Call<Station> getStation(@Path("stationId") Integer stationId);

    String API_URL_STATIONS = "/v1/envista/stations";
    @GET(API_URL_STATIONS)
    Call<List<Station>> getStations();

    String API_URL_DATA_AVERAGE = "/v1/envista/stations/{stationId}/Average/";
    /**
     * Both overloads hit the same path, which keeps its trailing slash. This one takes
     * fromTimebase as an Integer, the other as a String. toTimebase has no encoded flag, so
     * Retrofit percent-encodes it, while the other values go out verbatim.
     */
    @GET(API_URL_DATA_AVERAGE)
    Call<DataSet> getDataAverage(@Path("stationId") Integer stationId, @Query(value = "from", encoded = true) String fromDateRange, @Query(value = "to", encoded = true) String toDateRange, @Query(value = "fromTimebase", encoded = true) Integer fromTimebase, @Query("toTimebase") String toTimebase);

    /**
     * Adds timeBeginning and maxMin as strings; any null argument leaves its parameter out of the
     * query.
     */
    @GET(API_URL_DATA_AVERAGE)
    Call<DataSet> getDataAverage(@Path("stationId") Integer stationId, @Query(value = "from", encoded = true) String fromDateRange, @Query(value = "to", encoded = true) String toDateRange, @Query(value = "fromTimebase", encoded = true) String fromTimebase, @Query("toTimebase") String toTimebase, @Query(value = "timeBeginning", encoded = true) String timeBeginning, @Query(value = "maxMin", encoded = true) String maxMin);

    String API_URL_DATA_DAILY_RUNNING_AVERAGE = "/v1/envista/stations/{stationId}/RunningAverage/{channelId}";
    /**
     * Integer and Boolean values are written as their text form, such as 60 or true. Each null
     * argument drops its parameter.
     */
    @GET(API_URL_DATA_DAILY_RUNNING_AVERAGE)
    Call<DataSet> getDataDailyRunningAverageByChannelId(@Path("stationId") Integer stationId, @Path("channelId") Integer channelId, @Query(value = "from", encoded = true) String fromDateRange, @Query(value = "to", encoded = true) String toDateRange, @Query(value = "fromTimebase", encoded = true) Integer fromTimebase, @Query("toTimebase") Integer toTimebase, @Query(value = "reportTimebase", encoded = true) Integer reportTimebase, @Query(value = "timeBeginning", encoded = true) Boolean timeBeginning, @Query(value = "maxMin", encoded = true) Boolean maxMin, @Query(value = "precentValid", encoded = true) Integer precentValid, @Query(value = "useBackWard", encoded = true) Boolean useBackWard);

    String API_URL_FACTORS = "/v1/envista/Factors";
    @GET(API_URL_FACTORS)
    Call<FactorsRangesResponse> getFactors();

    @GET
    Call<ResponseBody> getKmlFile(@Url String downloadUrl);

    String API_URL_FCST_LATEST_KML = "/v1/envista/kml";
    @GET(API_URL_FCST_LATEST_KML)
    Call<DataSet> getForecastByLatLongTarget(@Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("target") String target);

    /**
     * Like getKmlFile, the address comes entirely from the argument.
     */
    @GET
    Call<File> getZipFile(@Url String downloadUrl);

    String API_URL_GET_STATION = "/v1/envista/stations/{stationId}/data/latest";
    /**
     * Uses the same path as API_URL_LATEST but sends no hoursback parameter.
     */
    @GET(API_URL_GET_STATION)
    Call<DataSet> getResponseDataLatest(@Path("stationId") Integer stationId);

    /**
     * ApiClient's Gson uses serializeNulls, so null fields of the notification body are sent as
     * JSON null rather than omitted.
     */
    @POST("/v1/envista/Notification")
    Call<String> sendRealTimeNotification(@Body NotificationRootFCM body);

    /**
     * Sends the same body shape as sendRealTimeNotification, to the mock path.
     */
    @POST("/v1/envista/NotificationMock")
    Call<String> sendRealTimeNotificationMock(@Body NotificationRootFCM body);

    /**
     * This path lies outside /v1/envista, directly under the host root.
     */
    @POST("/users/new")
    Call<Station> createUser(@Body Station user);

    @GET("/v1/time")
    Call<TimeServer> getTimeServer();

    @GET("/v1/version")
    Call<ApiServerVersion> getApiServerVersion();

    /**
     * A null modelType drops the parameter from the query.
     */
    @GET("/v1/envista/Floods/ModelTime/")
    Call<String> getModelRunTime(@Query(value = "modelType", encoded = true) @Nullable Integer modelType);


    String API_URL_DAILY_RUNNING_AVERAGE_BY_POLLUTANT = "/v1/envista/stations/{stationId}/runningAvg/{pollutantId}/daily/{dateStr}";
    /**
     * dateStr and hours are both sent unescaped; a null hours leaves that parameter out.
     */
    @GET(API_URL_DAILY_RUNNING_AVERAGE_BY_POLLUTANT)
    Call<DataSet> getDataDailyRunningAvgByPollutant(@Path("stationId") Integer stationId, @Path("pollutantId") Integer pollutantId, @Path(value = "dateStr", encoded = true) String dateStr, @Query(value = "hours", encoded = true) Integer hours);

    String API_URL_MESSAGES = "/v1/envista/Messages";
    /**
     * A null status sends the request with no status filter parameter.
     */
    @GET(API_URL_MESSAGES)
    Call<List<MessageAlert>> getMessagesForecast(@Query(value = "status", encoded = true) @Nullable Boolean status);

    String API_URL_ADVISORY = "/v1/envista/advisory/{dateStr}";
    /**
     * The date goes into the path verbatim, under the same encoded rule as the daily data calls.
     */
    @GET(API_URL_ADVISORY)
    Call<Advisory> getAdvisoryActiveByDate(@Path(value = "dateStr", encoded = true) String dateStr);
}
