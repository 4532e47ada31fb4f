/*
 * Retrofit endpoint that fetches the remote config for a package, parsed into CachedConfig.
 */
package app.support;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigService {
    @GET("remote/config/application/{packageName}/")
    Call<CachedConfig> fetchConfig(@Path(value = "packageName") String packageName);
}
