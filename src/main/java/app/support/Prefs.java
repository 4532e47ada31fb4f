/*
 * Thin static wrapper over one private SharedPreferences file. Every call looks the file up again
 * through TopicManager.appContext, so that context must be set before any read or write.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, opened on TopicManager.appContext.
 */
public class Prefs {

    private static SharedPreferences preferences() {
        return TopicManager.appContext.getSharedPreferences("elaan_plus_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background; later reads see the new value at once.
        preferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
