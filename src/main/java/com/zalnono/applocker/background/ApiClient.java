package com.zalnono.applocker.background;

import com.zalnono.applocker.config.StoreConfig;

import j.c0;
import j.e0;
import j.g0;
import j.z;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import l.u;

public final class ApiClient {
    private static String baseUrl = "https://service.example/en/api/v1/";
    public static final ServiceFactory factory = new ServiceFactory();

    public static final class ServiceFactory {
        private ServiceFactory() {
        }

        private final z createAuthInterceptor() {
            return chain -> addAuthHeaders(chain);
        }

        private final u createRetrofit() {
            j.l0.a httpLoggingInterceptor = new j.l0.a(null, 1, null);
            httpLoggingInterceptor.c(j.l0.a.a_2.BODY);
            c0.a clientBuilder = new c0.a();
            clientBuilder.a(httpLoggingInterceptor);
            clientBuilder.a(createAuthInterceptor());
            clientBuilder.J(30, TimeUnit.SECONDS);
            clientBuilder.K(30, TimeUnit.SECONDS);
            clientBuilder.d(30, TimeUnit.SECONDS);
            clientBuilder.I(Proxy.NO_PROXY);
            c0 client = clientBuilder.c();
            u.b builder = new u.b();
            builder.b(getBaseUrl());
            builder.g(client);
            builder.a(l.z.a.a.f());
            return builder.d();
        }

        private final String getBaseUrl() {
            return ApiClient.getBaseUrl();
        }

        private final u retrofitOrDefault(u retrofit) {
            return retrofit != null ? retrofit : createRetrofit();
        }

        public final <T> T createService(u retrofit, Class<T> serviceClass) {
            Object object;
            u instance = retrofitOrDefault(retrofit);
            if (instance == null) {
                object = null;
            } else {
                object = instance.b(serviceClass);
            }
            return (T)object;
        }

        // Adds the market and authorization headers to every request
        private static final g0 addAuthHeaders(z.a chain) {
            e0.a builder = chain.a().h();
            String str = StoreConfig.storeName;
            builder.a("Market", str);
            builder.a("Authorization", "Token YOUR_API_TOKEN");
            return chain.b(builder.b());
        }

    }

    public static final String getBaseUrl() {
        return baseUrl;
    }
}
