/*
 * Retrofit declaration for posting a crash model as the request body to
 * crash/create/{packageName}/, returning the server's response model.
 */
package app.support;

import ir.elaan.elaanplus.CrashlyticsModel;
import ir.elaan.elaanplus.CrashlyticsResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CrashApi {
    @POST("crash/create/{packageName}/")
    Call<CrashlyticsResponseModel> postCrash(
            @Path("packageName") String packageName,
            @Body CrashlyticsModel crashlyticsModel);
}
