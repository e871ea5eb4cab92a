/*
 * Builds and holds the one Retrofit implementation of Api that callers obtain through getApi. A
 * static initializer runs setupRestClient when the class is first used. That method takes a
 * builder set to the platform's default certificate and host-name checks, sets timeouts, and adds
 * an interceptor that stamps auth, Accept and data-source headers on each request. It then creates
 * a Gson with the model adapters and binds client and Gson into Retrofit. Settings come from
 * EnviApi through static getters: the base URL is read once at setup, while the interceptor reads
 * the auth header, endpoint and data source again on every request.
 */
package daltara.max.apiadapter.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexDateEntryDeserializer;
import daltara.max.apiadapter.models.MonitorRunningAvgValue;
import daltara.max.apiadapter.models.MonitorRunningAvgValueDeserializer;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.RegionDeserializer;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.apiadapter.utils.ImprovedDateTypeAdapter;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Shared proxy, set by setupRestClient; getApi rebuilds it only while it is null.
     */
    private static Api api;
    /**
     * getUnsafeOkHttpClientBuilder configures this builder in place and setupRestClient extends
     * it. The client given to Retrofit is built from it at the end of setupRestClient, so settings
     * added to the builder afterwards do not reach that client.
     */
    private static OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    protected Context context;

    static{
        // Runs on first use of the class, so EnviApi must already hold a valid endpoint. If
        // base-URL parsing or the TLS setup throws here, class initialization fails and later uses
        // of ApiClient fail as well.
        setupRestClient();
    }

    /**
     * The constructors are private, so callers reach everything through the static members.
     */
    private ApiClient() { }

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Returns the instance built by the static initializer, so every caller shares one client, one
     * Gson and one thread pool.
     */
    public static Api getApi() {
        if (api == null)
            setupRestClient();
        return api;
    }

    private static void setupRestClient() {

        okHttpClientBuilder = getUnsafeOkHttpClientBuilder();

        // here we can change up/down the timeout for the server calls
        okHttpClientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        // OkHttp treats zero as no timeout, so connect, write and read may each wait without
        // limit.
        okHttpClientBuilder.connectTimeout(0, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(0, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(0, TimeUnit.SECONDS);

        // adds the auth and data source headers to every call
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // The auth header is fetched from EnviApi on every request, so a credential change
                // applies to the next call without rebuilding the client.
                String authHeaderDetails = getAuthHeader().getAuthHeaderDetails();

                Request request = chain.request();
                // header() replaces any existing header of the same name rather than adding a
                // second one. method(...) keeps the original method and body.
                Request.Builder b = request.newBuilder()
                        .header("Authorization", authHeaderDetails)
                        .header("Accept", "application/json")
                        .method(request.method(), request.body());

                // The data source header is included on all calls except for the beta endpoint
                // when the datasource is WDNR.
                if (getDataSource() != null && !(getApiEndpoint().equalsIgnoreCase("https://api-beta.example") && getDataSource().equalsIgnoreCase("WDNR"))) {
                    b.header("Envi-Data-Source", getDataSource());
                }
                request = b.build();
                return chain.proceed(request);
            }
        });

        // serializeNulls makes request bodies carry null fields as JSON null. Each registered
        // adapter takes over parsing of its type from Gson's reflective default.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .serializeNulls()
                .registerTypeAdapter(Date.class, new ImprovedDateTypeAdapter())
                .registerTypeAdapter(Region.class, new RegionDeserializer())
                .registerTypeAdapter(IndexDateEntry.class, new IndexDateEntryDeserializer())
                .registerTypeAdapter(IndexDataSet.class, new IndexDataSet())
                .registerTypeAdapter(MonitorRunningAvgValue.class, new MonitorRunningAvgValueDeserializer())
                .create();

        // Limits the client to HTTP/1.1 and runs enqueue callbacks on a cached thread pool instead
        // of Retrofit's Android main-thread default. Callback code that touches views must
        // therefore switch back to the main thread itself.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getApiEndpoint())
                .client(okHttpClientBuilder.protocols(Arrays.asList(Protocol.HTTP_1_1)).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(Executors.newCachedThreadPool())
                .build();

        // The base URL passed above is fixed in this proxy; a later change to EnviApi's endpoint
        // affects only the beta header check in the interceptor.
        api = retrofit.create(Api.class);
    }

    /**
     * Each of these getters reads EnviApi on every call and stores nothing here.
     */
    public static String getAdapterVersion() {
        return EnviApi.getAdapterVersion();
    }

    public static String getApiEndpoint() {
        return EnviApi.getApiEndpoint();
    }

    public static String getDataSource() {
        return EnviApi.getDataSource();
    }

    public static AuthHeader getAuthHeader() {
        return EnviApi.getAuthHeader();
    }

    /**
     * Sets up certificate checking that defers to the platform: a TrustManagerFactory initialized
     * with a null KeyStore loads the system trust store, and the wrapper passes each check
     * straight to that default manager. It mutates and returns the shared okHttpClientBuilder
     * instead of a new builder. Any failure is rethrown unchecked, which inside the static
     * initializer stops class loading.
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        try {
            // The platform's trust store checks the server's certificate chain
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager and casts it to X509; if it is of another kind, the
            // cast throws and is wrapped below.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };

            final TrustManager[] trustAllCerts = new TrustManager[] { trustManager };

            // Install the validating trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing null key managers lets the provider choose its defaults; trust decisions go
            // through the wrapper only.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with that trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // This is the shared builder itself, so the TLS settings land on the object
            // setupRestClient goes on to configure.
            OkHttpClient.Builder builder = okHttpClientBuilder;
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            // Delegates to OkHttp's own host-name verifier, the same one OkHttp applies when none
            // is set.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // the certificate must be issued for the host that was called
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });

            // builder already refers to okHttpClientBuilder, so the field keeps pointing at the
            // same configured object.
            okHttpClientBuilder = builder;

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Create a trust manager that does not validate certificate chains
            final X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            final TrustManager[] trustAllCerts = new TrustManager[]{ trustManager };

            final TrustManager[] unusedTrustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                    }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            builder.connectTimeout(20, TimeUnit.SECONDS);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private SocketFactory trustSelfSignedCertificates() throws NoSuchAlgorithmException, KeyManagementException {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
                }
        };

        // Install the all-trusting trust manager
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, trustAllCerts, new SecureRandom());

        return sc.getSocketFactory();
    }

    private void trustAllDomains() {
        // Create a hostname verifier that accepts every host name
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

    public static <S> S createService(Class<S> serviceClass) {
        return null;
    }
}
