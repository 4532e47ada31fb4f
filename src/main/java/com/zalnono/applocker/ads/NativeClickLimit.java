/*
 * Caps clicks on AdMob native ads per day and spaces them apart. It keeps the click count, the
 * first click time and the last click time in preferences. isClickAllowed reads the count, which
 * resets once a day has passed since the first counted click, then checks it against the
 * configured maximum and checks the last click against the configured delay. recordClick updates
 * all three values after a click.
 */
package com.zalnono.applocker.ads;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.Logger;

import java.util.concurrent.TimeUnit;

public class NativeClickLimit {

    /* *************** admob native click limit *************** */

    static boolean isClickAllowed() {
        // Both limits must hold. A maximum of 0 blocks every click, since a count of 0 is not
        // below it. Example: with maximum 3 and delay 60 minutes, two clicks today with the last
        // 20 minutes ago gives false from the interval check.
        if (NativeClickLimit.getClickCount() < AdConfig.getAdmobMaxClicks()) {
            if (NativeClickLimit.isClickIntervalOk())
                Logger.logConfig("limitation click is ok");
            else {
                Logger.logConfig("Clicked time limited");
                return false;
            }
        } else {
            Logger.logConfig("Clicked number limited");
            return false;
        }
        return true;
    }


    private static long getFirstClickTime() {
        return AppUtils.getLongPreference(AppLockerApplication.appContext, "admob_first_native_clicked_time", 0L);
    }

    private static long getLastClickTime() {
        return AppUtils.getLongPreference(AppLockerApplication.appContext, "admob_last_native_clicked_time", 0L);
    }

    /**
     * Reading has a side effect: when a day or more has passed since the first click, a non-zero
     * count is saved back as 0.
     */
    private static int getClickCount() {
        int numOfClicks = AppUtils.getIntPreferenceOrDefault(AppLockerApplication.appContext, "admob_native_clicked_number", 0);

        if (isClickCountExpired() && numOfClicks != 0) {
            saveClickCount(0);
            numOfClicks = 0;
            Logger.logConfig("reset number of Click: " + numOfClicks);
        }

        Logger.logConfig("number of click in this day: " + numOfClicks);

        return numOfClicks;
    }

    private static boolean isClickCountExpired() {
        boolean expired;

        long currentTime = AppUtils.getCurrentTimeMillis();

        long firstClickTime = getFirstClickTime();

        long difference = AppUtils.convertTimeDifference(firstClickTime, currentTime, TimeUnit.DAYS);

        // Expired as soon as the whole-day difference is non-zero in either direction, so moving
        // the clock back a day also resets the count.
        expired = Math.abs(difference) > 0L;

        return expired;
    }

    private static boolean isClickIntervalOk() {

        long currentTime = AppUtils.getCurrentTimeMillis();

        long lastClickTime = getLastClickTime();
        Logger.logConfig("clicked last time: " + lastClickTime);
        Logger.logConfig("clicked current time: " + currentTime);
        long difference = AppUtils.convertTimeDifference(lastClickTime, currentTime, TimeUnit.MINUTES);
        Logger.logConfig("clicked time difference: " + difference);

        // The absolute value makes a clock moved backwards count the same as time passing
        // forwards.
        return (Math.abs(difference) >= AdConfig.getAdmobClickDelay());
    }

    private static void saveFirstClickTime() {

        long endTime = AppUtils.getCurrentTimeMillis();
        AppUtils.saveLongPreference(AppLockerApplication.appContext, "admob_first_native_clicked_time", endTime);
    }

    private static void saveLastClickTime() {

        long endTime = AppUtils.getCurrentTimeMillis();
        AppUtils.saveLongPreference(AppLockerApplication.appContext, "admob_last_native_clicked_time", endTime);
    }

    /**
     * The last click time is saved first. The count is read before the first click time is
     * rewritten, so expiry is judged against the old window. A count of 0 then starts a new window
     * at the current time.
     */
    static void recordClick() {

        saveLastClickTime();

        int numOfClicks = getClickCount();

        if (numOfClicks == 0) {
            saveFirstClickTime();
        }

        numOfClicks++;
        saveClickCount(numOfClicks);
    }


    private static void saveClickCount(int number) {

        AppUtils.saveIntPreferenceForContext(AppLockerApplication.appContext, "admob_native_clicked_number", number);
        Logger.logConfig("newNumber of Click: " + number);
    }
}
