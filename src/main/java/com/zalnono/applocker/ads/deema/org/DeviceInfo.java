/*
 * Static readers of device, app and network facts, each returning a plain string or number for the
 * native ad request. None keeps state, so every call reads the current value.
 */
package com.zalnono.applocker.ads.deema.org;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts sent with each native ad request.
 */
public class DeviceInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The version name, or an empty string when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName comes from the manifest of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        // The API level as text, for example "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static int getScreenWidth(Context context) {
        // Width and height are in pixels for the current orientation, so they swap when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        // Build.DEVICE is the industrial design name, separate from the end-user MODEL above.
        return Build.DEVICE;
    }

    /**
     * "wifi", "cellular", "other" for any other connected network, or "none".
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A network that exists but is not connected also gives "none".
        if (info == null || !info.isConnected())
            return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return "cellular";
        // Ethernet, VPN and other transport types land here.
        return "other";
    }

    /**
     * Name of the mobile network operator; empty without a SIM or telephony.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is "", not null.
        return tm != null ? tm.getNetworkOperatorName() : "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Offset of the local time zone from UTC in minutes, daylight saving included.
     */
    public static int getTimeZone() {
        // getOffset includes daylight saving at the current instant: an offset of +3:30
        // (12,600,000 ms) gives 210, and one of -5:00 gives -300.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /**
     * The platform's HTTP user agent (null when the runtime sets none, in which case the query
     * leaves it out).
     */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }
}
