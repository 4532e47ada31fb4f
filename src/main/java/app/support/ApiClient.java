/*
 * Builds Retrofit service proxies for the SDK's server through one shared Retrofit instance, kept
 * in a static field. That instance is rebuilt only when the base address read from the system
 * property differs from the one it was built with. Each rebuild also makes a new OkHttp client
 * with 30-second connect, read and write timeouts.
 */
package app.support;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the SDK's server. The address can be changed with the system property
 * "elaanplus.api.url", read whenever a service is made.
 */
public class ApiClient {

    public static final String BASE_URL = "https://sdk-api.example/api/v1/";

    private static Retrofit retrofit;

    public static <T> T createService(Class<T> serviceClass) {
        String baseUrl = System.getProperty("elaanplus.api.url", BASE_URL);
        // The property is compared on every call, so a changed address takes effect for the next
        // service made; services made earlier keep the old instance and address.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
