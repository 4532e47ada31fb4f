/*
 * Builds Retrofit service proxies for an HTTP API on top of an OkHttp client. The client logs full
 * request and response bodies, adds a market header and an authorization header to every request,
 * uses 30-second timeouts and connects without any proxy. Callers go through the shared factory's
 * createService. Passing null makes the factory build a new Retrofit and client for that call,
 * while passing an existing Retrofit reuses it. The base URL is resolved each time a Retrofit is
 * built: a system property if set, otherwise the built-in default.
 */
package com.zalnono.applocker.background;

import com.zalnono.applocker.config.StoreConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public final class ApiClient {
    private static String baseUrl = "https://service.example/en/api/v1/";
    public static final ServiceFactory factory = new ServiceFactory();

    public static final class ServiceFactory {
        private ServiceFactory() {
        }

        private final Interceptor createAuthInterceptor() {
            return chain -> addAuthHeaders(chain);
        }

        private final Retrofit createRetrofit() {
            okhttp3.logging.HttpLoggingInterceptor httpLoggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Application interceptors run in the order they are added, so the logging interceptor
            // records the request before the auth interceptor adds its headers.
            clientBuilder.addInterceptor(httpLoggingInterceptor);
            clientBuilder.addInterceptor(createAuthInterceptor());
            clientBuilder.readTimeout(30, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            clientBuilder.proxy(Proxy.NO_PROXY);
            OkHttpClient client = clientBuilder.build();
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit rejects a base URL that does not end in "/", so an override set through the
            // system property must keep the trailing slash.
            builder.baseUrl(getBaseUrl());
            builder.client(client);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            return builder.build();
        }

        private final String getBaseUrl() {
            return ApiClient.getBaseUrl();
        }

        /**
         * Each null argument produces a new OkHttpClient and Retrofit, and each of those clients
         * has its own connection pool.
         */
        private final Retrofit retrofitOrDefault(Retrofit retrofit) {
            return retrofit != null ? retrofit : createRetrofit();
        }

        public final <T> T createService(Retrofit retrofit, Class<T> serviceClass) {
            T service;
            Retrofit instance = retrofitOrDefault(retrofit);
            if (instance == null) {
                service = null;
            } else {
                service = instance.create(serviceClass);
            }
            return service;
        }

        // Adds the market and authorization headers to every request
        private static final Response addAuthHeaders(Interceptor.Chain chain) throws java.io.IOException {
            Request.Builder builder = chain.request().newBuilder();
            // addHeader appends rather than replaces, so a request that already carries either
            // header is sent with both values.
            builder.addHeader("Market", StoreConfig.storeName);
            builder.addHeader("Authorization", "Token YOUR_API_TOKEN");
            return chain.proceed(builder.build());
        }

    }

    public static final String getBaseUrl() {
        // The property "applocker.backgrounds.url" is read on every call, so changing it only
        // affects Retrofit instances built afterwards.
        return System.getProperty("applocker.backgrounds.url", baseUrl);
    }
}
