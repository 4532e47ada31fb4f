// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): remote config. getData fetches the
// config through app.support.ConfigService and keeps it (app.support.CachedConfig as JSON); the
// getters read the kept values, or the default when a key is missing.
package ir.elaan.elaanplus;

import app.support.ApiClient;
import app.support.AppUtils;
import app.support.CachedConfig;
import app.support.ConfigService;
import app.support.Logger;
import app.support.Prefs;

import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteConfig {

    private static final String KEY = "elaan_plus_remote_config";

    private static JSONObject values() {
        String stored = Prefs.getString(KEY, "");
        if (stored == null || stored.isEmpty()) return new JSONObject();
        try {
            CachedConfig config = new Gson().fromJson(stored, CachedConfig.class);
            return new JSONObject(config.data);
        } catch (Exception e) {
            Logger.log("Remote config not readable: " + e.getMessage(), Logger.LogLevel.ERROR);
            return new JSONObject();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return values().optBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return values().optInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        JSONObject values = values();
        return values.isNull(key) ? defaultValue : values.optString(key, defaultValue);
    }

    /**
     * Fetches the config of this app and keeps it; the listener (may be null) hears the result.
     */
    public static void getData(final OnResultListener listener) {
        ConfigService service = ApiClient.createService(ConfigService.class);
        service.fetchConfig(AppUtils.getPackageName()).enqueue(new Callback<CachedConfig>() {
            @Override
            public void onResponse(Call<CachedConfig> call, Response<CachedConfig> response) {
                CachedConfig config = response.body();
                if (response.isSuccessful() && config != null) {
                    Prefs.putString(KEY, new Gson().toJson(config));
                    Logger.log("Remote config received", Logger.LogLevel.INFO);
                    if (listener != null) listener.onSuccess(config, config.data);
                } else {
                    Logger.log("Remote config response error. code: " + response.code(), Logger.LogLevel.ERROR);
                    if (listener != null) listener.onFailed(response, response.message());
                }
            }

            @Override
            public void onFailure(Call<CachedConfig> call, Throwable t) {
                Logger.log("Remote config request failed: " + t.getLocalizedMessage(), Logger.LogLevel.ERROR);
                if (listener != null) listener.onFailed(call, t.getLocalizedMessage());
            }
        });
    }
}
