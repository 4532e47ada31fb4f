/*
 * Caps displays of AdMob native ads per day and spaces them apart. It keeps the display count, the
 * first display time and the last display time in preferences. isDisplayAllowed reads the count,
 * which resets once a day has passed since the first counted display, then checks it against the
 * configured maximum and checks the last display against the configured delay. Setting either
 * limit to 0 turns that limit off. recordDisplay updates all three values after a display.
 */
package com.zalnono.applocker.ads;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.Logger;

import java.util.concurrent.TimeUnit;

public class NativeDisplayLimit {

    /* *************** admob native display limit *************** */

    static boolean isDisplayAllowed() {
        // Example: with maximum 5, a count of 5 gives false. A count of 4 with delay 0 gives true,
        // as does any count when the maximum is 0.
        if ((getDisplayCount() < AdConfig.getAdmobMaxDisplays()) || (AdConfig.getAdmobMaxDisplays() == 0)) {
            if (NativeDisplayLimit.isDisplayIntervalOk())
                Logger.logConfig("+++ limitation Display is ok");
            else {
                Logger.logConfig("+++ Displayed time limited");
                return false;
            }
        } else {
            Logger.logConfig("+++ Displayed number limited");
            return false;
        }
        return true;
    }


    private static long getFirstDisplayTime() {
        return AppUtils.getLongPreference(AppLockerApplication.appContext, "admob_first_native_displayed_time", 0L);
    }

    private static long getLastDisplayTime() {
        return AppUtils.getLongPreference(AppLockerApplication.appContext, "admob_last_native_displayed_time", 0L);
    }

    /**
     * Reading has a side effect: when a day or more has passed since the first display, a non-zero
     * count is saved back as 0.
     */
    private static int getDisplayCount() {
        int numOfDisplays = AppUtils.getIntPreferenceOrDefault(AppLockerApplication.appContext, "admob_native_displayed_number", 0);

        if (isDisplayCountExpired() && numOfDisplays != 0) {
            saveDisplayCount(0);
            numOfDisplays = 0;
            Logger.logConfig("+++ reset number of Display: " + numOfDisplays);
        }

        Logger.logConfig("+++ number of Display in this day: " + numOfDisplays);

        return numOfDisplays;
    }

    private static boolean isDisplayCountExpired() {
        boolean expired;

        long currentTime = AppUtils.getCurrentTimeMillis();

        long firstDisplayTime = getFirstDisplayTime();

        long difference = AppUtils.convertTimeDifference(firstDisplayTime, currentTime, TimeUnit.DAYS);

        // Expired as soon as the whole-day difference is non-zero in either direction, so moving
        // the clock back a day also resets the count.
        expired = Math.abs(difference) > 0L;

        return expired;
    }

    private static boolean isDisplayIntervalOk() {

        long currentTime = AppUtils.getCurrentTimeMillis();

        long lastDisplayTime = getLastDisplayTime();
        Logger.logConfig("+++ display last time: " + lastDisplayTime);
        Logger.logConfig("+++ display current time: " + currentTime);
        long difference = AppUtils.convertTimeDifference(lastDisplayTime, currentTime, TimeUnit.MINUTES);
        Logger.logConfig("+++ display time difference: " + difference);

        // A delay of 0 lets displays follow each other with no gap. Otherwise the absolute minute
        // difference must reach the delay, whichever way the clock moved.
        return (AdConfig.getAdmobDisplayDelay() == 0 || Math.abs(difference) >= AdConfig.getAdmobDisplayDelay());
    }

    private static void saveFirstDisplayTime() {

        long endTime = AppUtils.getCurrentTimeMillis();
        AppUtils.saveLongPreference(AppLockerApplication.appContext, "admob_first_native_displayed_time", endTime);
    }

    private static void saveLastDisplayTime() {

        long endTime = AppUtils.getCurrentTimeMillis();
        AppUtils.saveLongPreference(AppLockerApplication.appContext, "admob_last_native_displayed_time", endTime);
    }

    /**
     * The last display time is saved first. The count is read before the first display time is
     * rewritten, so expiry is judged against the old window. A count of 0 then starts a new window
     * at the current time.
     */
    static void recordDisplay() {

        saveLastDisplayTime();

        int numOfDisplays = getDisplayCount();

        if (numOfDisplays == 0) {
            saveFirstDisplayTime();
        }

        numOfDisplays++;
        saveDisplayCount(numOfDisplays);
    }


    private static void saveDisplayCount(int number) {

        AppUtils.saveIntPreferenceForContext(AppLockerApplication.appContext, "admob_native_displayed_number", number);
        Logger.logConfig("+++ newNumber of Display: " + number);
    }
}
