/*
 * Sends named analytics events through the application's analytics object. Each event carries the
 * time zone's short name, the app version code, the device manufacturer and model, the Android
 * release and an optional custom value. The shorter overloads use the application's stored
 * context.
 */
package com.zalnono.applocker.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;

import java.util.TimeZone;

public class EventLogger {

    public static String getTimeZoneName() {
        // Passing false requests the standard-time name, so the value does not change across
        // daylight saving.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static void logEvent(String event) {
        logEventWithValue(event ,AppLockerApplication.appContext,null);
    }

    public static void logEventWithValue(String event,String customValue) {
        logEventWithValue(event ,AppLockerApplication.appContext,customValue);
    }

    public static void logEventWithValue(String event,Context context,String customValue){
        // With a null context nothing is logged and no error is raised.
        if (context != null){
            String deviceName = Build.MANUFACTURER + "-" + Build.MODEL;
            // Manufacturer and model are joined with a hyphen and upper-cased.
            deviceName = deviceName.toUpperCase();

            String androidVersion = Build.VERSION.RELEASE;
            String version = Integer.toString(AppUtils.getVersionCode(context));
            String timeZoneName = getTimeZoneName();

            Bundle bundle = new Bundle();

            bundle.putString("gmt", timeZoneName);
            // Null or empty custom values are left out of the bundle.
            if (!TextUtils.isEmpty(customValue)) {
                bundle.putString("custom_value", customValue);
            }

            bundle.putString("version_code", version);
            bundle.putString("device_name", deviceName);
            bundle.putString("android_version", androidVersion);

            AppLockerApplication.getAnalytics().logEvent(event,bundle);
        }
    }
}
