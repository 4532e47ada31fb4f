/*
 * Retrofit service definition for Deema. One call fetches a native ad as JSON, and the other sends
 * a GET to a tracker URL. RetrofitClient.create or createFresh can build an implementation that
 * supplies the base URL and the Gson converter.
 */
package com.zalnono.applocker.ads.deema.network;

import com.zalnono.applocker.ads.deema.org.SuccessNativeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DmaRestApiInterface {
    @GET("")
    Call<Void> getDeemaTrackerResponse(@Url String url);

    /**
     * A GET to the base URL's root with every argument sent as a query pair. Retrofit omits String
     * arguments passed as null, while int and double arguments are always sent; for example, lat
     * 0.0 appears as "lat=0.0". The Gson converter turns the body into SuccessNativeResponse.
     */
    @GET("/")
    Call<SuccessNativeResponse> getDeemaAdResponse(@Query("c") String campaignId, @Query("res") String res, @Query("m") String media, @Query("placementId") int placementId,
                                                   @Query("ip") String ip, @Query("ua") String ua, @Query("app") int isApp,
                                                   @Query("name") String name, @Query("bundle") String bundle, @Query("os") String os, @Query("make") String make,
                                                   @Query("models") String models, @Query("w") int width, @Query("h") int height,
                                                   @Query("ifa") String deviceId, @Query("hwv") String hwv, @Query("osv") String osv,
                                                   @Query("macsha1") String macsha1, @Query("js") int js, @Query("carrier") String carrier,
                                                   @Query("paid") int paid, @Query("ver") String ver, @Query("country") String country,
                                                   @Query("geo_type") int geoType, @Query("city") String city, @Query("lat") double lat,
                                                   @Query("lon") double lon, @Query("utcoffset") int utcoffset, @Query("region") String region,
                                                   @Query("bidfloor") int bidFloor, @Query("gdpr_consent") String gdprConsent);
}
