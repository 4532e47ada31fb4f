/*
 * Checks that the application's own start-up has run the ad setup. No step in the test starts
 * anything itself, yet the AdMob token from AdConfig must already be copied into the "admob_token"
 * preference, and a positive first-open time for ads must be stored.
 */
package com.zalnono.applocker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app start initialises the ad SDKs (AdsManager.initAllAds) and the ad clock. */
@RunWith(RobolectricTestRunner.class)
public class AdsInitTest {

    @Test
    public void appStartInitialisesAds() {
        Context context = AppLockerApplication.appContext;
        assertEquals(AdConfig.getAdmobToken(), AppUtils.getStringPreference(context, "admob_token", null));
        // With a default of 0, a missing preference fails this check just as a zero value would.
        assertTrue(AppUtils.getLongPreference(context, "first_open_app_for_ads", 0L) > 0);
    }
}
