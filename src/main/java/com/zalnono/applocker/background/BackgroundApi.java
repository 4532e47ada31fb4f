/*
 * Retrofit endpoints. checkBackground puts the current background id in the path and gets an
 * integer back; fetchBackgrounds requests a full URL passed by the caller.
 */
package com.zalnono.applocker.background;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface BackgroundApi {
    @GET("applock/lock-screen/background/check/{background_id}/")
    Call<Integer> checkBackground(@Path("background_id") int backgroundId);

    @GET("")
    Call<BackgroundsListResponse> fetchBackgrounds(@Url String url);
}
