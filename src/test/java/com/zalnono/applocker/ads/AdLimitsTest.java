/*
 * Checks the native ad caps set through remote config against Robolectric's shadow clock in a
 * single run. Two recorded displays use up the daily display count, and a click blocks further
 * clicks until 30 minutes pass. The days limit of 2 turns true only after the clock moves two
 * days. Each clock advance carries into the later checks, so the steps must stay in this order.
 */
package com.zalnono.applocker.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Display and click caps of native ads and the days limit, over time. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalnono.applocker.classes") // AppUtils reads the clock
public class AdLimitsTest {

    @Test
    public void capsAndDaysLimitFollowTheClock() throws Exception {
        Ads.remoteConfig("admobNumOfDisplay", 2, "admobTimeOfDisplay", 0, "admobNumOfClick", 5,
                "admobTimeOfClick", 30, "limitAdBazaar", 2);

        // two displays a day
        NativeDisplayLimit.recordDisplay();
        assertTrue(NativeDisplayLimit.isDisplayAllowed());
        NativeDisplayLimit.recordDisplay();
        // The second display brings the count to admobNumOfDisplay (2), so the cap is reached.
        assertFalse(NativeDisplayLimit.isDisplayAllowed());

        // 30 minutes between clicks
        NativeClickLimit.recordClick();
        assertFalse(NativeClickLimit.isClickAllowed());
        // This advance is exactly admobTimeOfClick minutes, so it tests the boundary of the gap.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertTrue(NativeClickLimit.isClickAllowed());

        // ads of the configured networks only from the second day after the first start
        assertFalse(AdsStateHelper.isDaysLimitReached());
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertTrue(AdsStateHelper.isDaysLimitReached());
        // a new day resets the display count
        assertTrue(NativeDisplayLimit.isDisplayAllowed());
    }
}
