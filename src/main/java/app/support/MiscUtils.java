/*
 * Small static helpers for the SDK: the stored device UUID, time arithmetic, the blocked-package
 * filter for incoming message data, a numeric-text check and a blocking image download.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MiscUtils {

    /**
     * The device UUID that DeviceId stored under "elaan_plus_uuid", or "" before one was made.
     */
    public static String getDeviceId() {
        return Prefs.getString("elaan_plus_uuid", "");
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The time from start to end (both in milliseconds) in the given unit.
     */
    public static long getTimeDifference(long start, long end, TimeUnit unit) {
        // The conversion truncates, so start 1000 and end 2999 in SECONDS gives 1; an end before
        // the start gives a negative result.
        return unit.convert(end - start, TimeUnit.MILLISECONDS);
    }

    /**
     * A message whose target package is one of BlockedApps.blockedPackages is filtered out.
     */
    public static boolean isFiltered(JSONObject data) {
        // isNull is true both when the key is absent and when it holds JSON null, so such data is
        // never filtered.
        if (data.isNull("targetPackage")) return false;
        return Arrays.asList(BlockedApps.blockedPackages).contains(data.optString("targetPackage"));
    }

    public static boolean isNumeric(String text) {
        // Accepts "-3", "+.5" and "1.5"; rejects "", "1.", "1e3" and null.
        return text != null && text.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Downloads and decodes an image, or returns null when that fails.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        // The download runs on the calling thread and blocks it until done; try-with-resources
        // closes the stream on success and on failure.
        try (InputStream input = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            Logger.log("Image not loaded: " + url, Logger.LogLevel.ERROR);
            return null;
        }
    }
}
