/*
 * Fetches one pollutant's map layer file through the shared API client and passes its contents to
 * a listener the caller supplies. The call is asynchronous, so getFtpKmlFile returns before any
 * result. The whole body is read into memory first, and the listener then gets a new in-memory
 * stream over those bytes.
 */
package daltara.max.apiadapter.models;

import android.content.Context;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map layer files served by the API: a KML file, or an image for the raster layers.
 */
public class KmlFile {

    /**
     * Relative path prefix; the pollutant id is appended, so pollutant 37 requests
     * /v1/envista/kmlFiles/37.
     */
    public static final String API_URL_KML_FILES = "/v1/envista/kmlFiles/";

    public interface KmlFileReceivedListener {
        void onKmlFileReceivedListener(InputStream inputStream);
    }

    /**
     * The listener runs on a background thread, and only when the file arrived; a failure is
     * logged.
     */
    public static void getFtpKmlFile(Context context, int pollutantId, final KmlFileReceivedListener kmlFileReceivedListener) {
        ApiClient.getApi().getKmlFile(API_URL_KML_FILES + pollutantId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx status or a missing body stops here after logging URL, code
                        // and message.
                        if (!response.isSuccessful() || response.body() == null) {
                            LogUtil.e("getFtpKmlFile NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message());
                            return;
                        }
                        byte[] bytes;
                        try {
                            // bytes() reads the whole body and closes it, so the listener's stream
                            // stays readable afterwards.
                            bytes = response.body().bytes();
                        } catch (IOException e) {
                            LogUtil.e("getFtpKmlFile " + call.request().url() + " " + e);
                            return;
                        }
                        kmlFileReceivedListener.onKmlFileReceivedListener(new ByteArrayInputStream(bytes));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures end here; the listener is not called.
                        LogUtil.e("getFtpKmlFile " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                    }
                });
    }
}
