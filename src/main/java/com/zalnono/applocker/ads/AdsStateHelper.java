/*
 * Keeps ad pacing state in preferences: the interstitial step per place, the first-open time
 * behind the days gate, and the last native ad request time. Every value is read and written
 * through AppUtils with the application context, so that context must be set before any call.
 * isNativeAllowed combines the native display and click limits.
 */
package com.zalnono.applocker.ads;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.Logger;

import java.util.concurrent.TimeUnit;

public class AdsStateHelper {

    /**
     * "theme" and "ram_cleaner" each have their own key, and every other place uses the in-app
     * key. A step that was never saved reads as 1, so the first call for a place may show an ad.
     */
    static int getInterstitialStep(String adPlace) {
        if (adPlace.equals("theme"))
            return AppUtils.getIntPreferenceOrDefault(AppLockerApplication.appContext, "interstitial_current_step", 1);
        else if (adPlace.equals("ram_cleaner"))
            return AppUtils.getIntPreferenceOrDefault(AppLockerApplication.appContext, "interstitial_current_step_boost", 1);
        return AppUtils.getIntPreferenceOrDefault(AppLockerApplication.appContext, "interstitial_current_step_in_app", 1);
    }

    /* *************** admob limit check *************** */

    static boolean isDaysLimitReached() {

        long currentTime = AppUtils.getCurrentTimeMillis();

        long firstOpenTime = AppUtils.getLongPreference(AppLockerApplication.appContext, "first_open_app_for_ads", 0L);
        long difference = AppUtils.convertTimeDifference(firstOpenTime, currentTime, TimeUnit.DAYS);

        Logger.logStatus("dateDifference: " + difference);
        Logger.logStatus("limited days spent? " + (Math.abs(difference) >= AdConfig.getLimitedDays()));

        return (difference < 0 || Math.abs(difference) >= AdConfig.getLimitedDays());
    }

    /* *************** admob native ad limit *************** */

    static long getLastNativeRequestTime() {
        return AppUtils.getLongPreference(AppLockerApplication.appContext, "admob_last_native_rq_time", 0L);
    }

    static void saveNativeRequestTime() {

        long endTime = AppUtils.getCurrentTimeMillis();
        AppUtils.saveLongPreference(AppLockerApplication.appContext, "admob_last_native_rq_time", endTime);
    }

    static void resetNativeRequestTime() {

        AppUtils.saveLongPreference(AppLockerApplication.appContext, "admob_last_native_rq_time", 0L);
    }

    public static void saveAdmobToken(String token) {
        AppUtils.saveStringPreference(AppLockerApplication.appContext, "admob_token", token);
    }

    /**
     * Only the first call stores a time. Later calls see the non-zero value and keep it, so the
     * days gate always counts from the first open.
     */
    public static void saveFirstOpenTime() {
        long firstOpenedTime = AppUtils.getLongPreference(AppLockerApplication.appContext, "first_open_app_for_ads", 0L);

        if (firstOpenedTime == 0L) {
            AppUtils.saveLongPreference(AppLockerApplication.appContext, "first_open_app_for_ads", AppUtils.getCurrentTimeMillis());
        }
    }

    /**
     * True when no request was recorded, when the difference is negative, or when at least the
     * configured minutes have passed. For example, with a limit of 30, a request 10 minutes ago
     * gives false.
     */
    static boolean isNativeAdIntervalOk() {

        long currentTime = AppUtils.getCurrentTimeMillis();

        long lastNativeRequestTime = getLastNativeRequestTime();

        long difference = AppUtils.convertTimeDifference(lastNativeRequestTime, currentTime, TimeUnit.MINUTES);
        Logger.logStatus("Native ad difference time: " + difference);

        return lastNativeRequestTime == 0 || difference < 0 || Math.abs(difference) >= AdConfig.getNativeLimitTime();
    }

    /**
     * Does nothing when the place is disabled. With a count of 3, a shown ad takes the step from 1
     * to 2, the next calls take it to 3, and then 4 wraps to 1. With a count of 1, the step
     * returns to 1 after each shown ad.
     */
    static void increaseInterstitialStep(boolean adViewed, String adPlace) {
        int step = getInterstitialStep(adPlace);
        Logger.logEmergency("increaseInterstitialStep 1: " + adPlace + " : " + step);
        if (AdiveryInterstitialAds.isEnabled(adPlace)) {
            // Step 1 only moves on once the ad has actually been shown
            if (step != 1 || adViewed) {
                step++;
                if (step > AdConfig.getInStep(adPlace)) {
                    step = 1;
                    Logger.logEmergency("increaseInterstitialStep 2: " + adPlace + " : " + step);
                } else
                    Logger.logEmergency("increaseInterstitialStep 3: " + adPlace + " : " + step);
            }
            // The step is written back even when unchanged, for example at step 1 with no ad
            // shown.
            if (adPlace.equals("theme"))
                AppUtils.saveIntPreferenceForContext(AppLockerApplication.appContext, "interstitial_current_step", step);
            else if (adPlace.equals("ram_cleaner"))
                AppUtils.saveIntPreferenceForContext(AppLockerApplication.appContext, "interstitial_current_step_boost", step);
            else
                AppUtils.saveIntPreferenceForContext(AppLockerApplication.appContext, "interstitial_current_step_in_app", step);
        }
    }

    static boolean isNativeAllowed() {
        return NativeDisplayLimit.isDisplayAllowed() && NativeClickLimit.isClickAllowed();
    }
}
