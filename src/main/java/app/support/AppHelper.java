/*
 * Static helpers used across the push and crash code. Resource strings are resolved through the
 * context kept in TopicManager, so they come back null until that context is set; dialog width
 * follows the device's screen-size bucket; analytics events go through the shared analytics
 * instance, each one enriched with a timestamp, device and version details, and are skipped when
 * that instance is null.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.elaan.elaanplus.ElaanPlus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper methods for resources, dialog sizing and analytics events.
 */
public class AppHelper {

    /**
     * Tries to get the context's string
     *
     * @param resId resource id
     * @return the string, or null when no context is set
     */
    public static String getString(int resId) {
        if (TopicManager.appContext != null)
            return TopicManager.appContext.getString(resId);
        else
            return null;
    }

    /**
     * Sets the view width according to the device screen size
     *
     * @param context the context which provides the resources
     * @param view    the view object
     */
    public static void setDialogWidth(Context context, View view) {

        // The masked value is the screen-size bucket (small, normal, large or xlarge), while
        // screenWidthDp gives the current screen width in dp units.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int screenDpi = context.getResources().getConfiguration().screenWidthDp;

        // The view must already carry layout params, because they are read, changed in place and
        // then reapplied.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 410, displayMetrics);
                break;
            // Normal screens use five sixths of the width: with 360dp, 360 / 1.2 = 300dp, which
            // applyDimension turns into 600px at density 2.0.
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                double divisor = 1.2;
                float width = (float) (screenDpi / divisor);
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 530, displayMetrics);
                break;
            // Small or undefined sizes keep wrap content.
            default:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        view.setLayoutParams(params);

    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void logAnalyticsEvent(String eventName) {
        FirebaseAnalytics analytics = ElaanPlus.firebaseAnalytics;
        if (analytics != null) {
            final String device_id = MiscUtils.getDeviceId();

            // Locale.US keeps ASCII digits whatever the device language, and GMT makes timestamps
            // comparable across time zones.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            String gmt = formatter.format(new Date());

            int appVersionCode = AppUtils.getVersionCode();

            Bundle b = new Bundle();
            b.putString("gmt", gmt);
            // device_id is added only when present; the other fields are always set.
            if (!isEmpty(device_id)) b.putString("device_id", device_id);
            b.putString("app_version_code", Integer.toString(appVersionCode));

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // When the model already starts with the manufacturer (a case-sensitive check) the
            // manufacturer is not repeated: manufacturer abc with model abc X1 gives
            // capitalizeWords("abc X1"), while model X1 gives capitalizeWords("abc") + " X1".
            if (model.startsWith(manufacturer)) {
                model = AppUtils.capitalizeWords(model);
            } else {
                model = AppUtils.capitalizeWords(manufacturer) + " " + model;
            }
            b.putString("device_name", model);

            b.putString("android_version", Integer.toString(Build.VERSION.SDK_INT));

            analytics.logEvent(eventName, b);
        }
    }
}
