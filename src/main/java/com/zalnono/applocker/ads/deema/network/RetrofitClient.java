/*
 * Builds Retrofit instances for the Deema API. Each uses 30-second connect, read and write
 * timeouts, no proxy, and a Gson converter. create reuses one instance that is built on first use,
 * while createFresh builds a new client and Retrofit on every call. The base URL comes from the
 * system property "applocker.deema.url", with a fixed default.
 */
package com.zalnono.applocker.ads.deema.network;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitClient {

    /**
     * Built on the first getRetrofit call and then kept. Later changes to the base-URL property
     * reach only createFresh.
     */
    private static Retrofit cachedRetrofit;

    private static void initRetrofit() {
        // Proxy.NO_PROXY makes OkHttp connect directly and bypass any proxy selector.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();

        // Retrofit requires the base URL to end in "/". A property value without it makes build()
        // throw IllegalArgumentException.
        cachedRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("applocker.deema.url", "https://admin.deema.agency/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static Retrofit buildRetrofit() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("applocker.deema.url", "https://admin.deema.agency/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static <T> T create(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

    /**
     * Each call gets its own OkHttpClient, so its connection pool is not shared with the cached
     * instance.
     */
    static <T> T createFresh(Class<T> clazz) {
        return buildRetrofit().create(clazz);
    }

    private static Retrofit getRetrofit() {
        if (cachedRetrofit == null) {
            initRetrofit();
        }
        return cachedRetrofit;
    }
}
