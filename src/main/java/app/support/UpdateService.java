/*
 * Retrofit endpoint for the update check. The package name goes into the path with encoded set to
 * true, so Retrofit does not percent-encode it. The other values travel as query parameters in the
 * order given.
 */
package app.support;

import ir.elaan.elaanplus.UpdateResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UpdateService {
    @GET("update/check/{packageName}/")
    Call<UpdateResponseModel> checkUpdate(@Path(value = "packageName", encoded = true) String packageName,
                                          @Query("android_ver") String androidVer,
                                          @Query("app_ver") String appVer,
                                          @Query("elaan_ver") String elaanVer,
                                          @Query("market") String marketName,
                                          @Query("language") String language);

}
