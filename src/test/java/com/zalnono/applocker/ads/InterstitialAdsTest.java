/*
 * Tests full-screen ads, counting shows through their "displayed" analytics events. MainActivity
 * is started four times, and only the third start shows a Tapsell interstitial.
 * AdiveryInterstitialAds keeps one step counter per place, so each place shows only on the tries
 * its configured step count allows. loadAndShow loads, runs the main looper, shows and runs it
 * again, and returns Y or N depending on whether a new display event was logged.
 */
package com.zalnono.applocker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Full-screen ads: MainActivity's every third start, and Adivery's per place step counters. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Before
    public void setUp() {
        Ads.resetStatics();
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the work the back key posted, so any ad it shows is logged before the count is
        // read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainActivityShowsTapsellInterstitialOnEveryThirdStart() throws Exception {
        Ads.remoteConfig("inAdBazaar", "tapsell");
        // Each loop builds a new MainActivity. The start count survives between them, so the
        // displayed count must rise only on the third loop.
        for (int start = 1; start <= 4; start++) {
            int shown = Ads.count("ad_tapsell_in_displayed");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            back(main);
            assertEquals("start " + start, start == 3 ? shown + 1 : shown, Ads.count("ad_tapsell_in_displayed"));
        }
    }

    @Test
    public void adiveryInterstitialsCycleTheirOwnSteps() throws Exception {
        // Traced through the expected strings: theme shows on its 1st and 3rd tries (a cycle of
        // 2), ram_cleaner on its 1st and 4th (a cycle of 3), and in-app never shows.
        Ads.remoteConfig("inStep90", 2, "inStepBoost91", 3, "inStepInApp90", 0);
        Context activity = AppLockerApplication.appContext;
        StringBuilder theme = new StringBuilder();
        StringBuilder ram = new StringBuilder();
        // a show with nothing loaded keeps step 1
        AdiveryInterstitialAds.showInterstitial(activity, "ram_cleaner");
        // The step is still 1 after this show, because a show with no ad loaded does not advance
        // it.
        assertEquals(1, AppUtils.getIntPreferenceOrDefault(activity, "interstitial_current_step_boost", 0));
        int themeShown = Ads.count("ad_adivery_in_theme_displayed");
        // The two places are interleaved, so matching strings prove that one place's tries don't
        // move the other's counter.
        for (int i = 0; i < 4; i++) {
            theme.append(loadAndShow(activity, "theme"));
            ram.append(loadAndShow(activity, "ram_cleaner"));
        }
        assertEquals("YNYN", theme.toString());
        // The two Y results of theme add exactly two display events.
        assertEquals(themeShown + 2, Ads.count("ad_adivery_in_theme_displayed")); // each show logged once
        assertEquals("YNNY", ram.toString());

        // a place with a step count of 0 is off: nothing is requested and its step is not written
        assertEquals("N", loadAndShow(activity, "in-app"));
        // App_Settings is the preferences file opened in mode 0 (private). The step key being
        // absent shows the disabled place never wrote its counter.
        assertFalse(activity.getSharedPreferences("App_Settings", 0).contains("interstitial_current_step_in_app"));
        assertTrue(Ads.count("ad_adivery_in_in-app_rq_sent") == 0);
    }

    private static String loadAndShow(Context activity, String place) {
        int shown = Ads.count("ad_adivery_in_" + place + "_displayed");
        AdiveryInterstitialAds.loadInterstitial(activity, place);
        ShadowLooper.idleMainLooper();
        AdiveryInterstitialAds.showInterstitial(activity, place);
        ShadowLooper.idleMainLooper();
        // The result is Y only when this place's display event count grew during this call.
        return Ads.count("ad_adivery_in_" + place + "_displayed") > shown ? "Y" : "N";
    }
}
