/*
 * Fills the lock page's top or bottom ad container through AdProviderHelper.showAd, for each
 * native ad type that remote config can name. The cases are Tapsell, Adivery with a display type,
 * AdMob until its click cap and then the alternative type, an ironSource banner through
 * AdsHandlerActivity, and the gates for the days limit and the version range. show() runs the main
 * looper so posted UI work ends before the container is read. A fresh page is inflated before each
 * test so children added by another case are not counted.
 */
package com.zalnono.applocker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.locker.services.LockPageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The banner of the lock page (layout service_main) for each banner type remote config gives. */
@RunWith(RobolectricTestRunner.class)
public class LockPageBannerTest {

    private Context context;
    private View page;

    @Before
    public void setUp() {
        Ads.resetStatics();
        context = AppLockerApplication.appContext;
        page = LayoutInflater.from(context).inflate(R.layout.service_main, null);
    }

    private ViewGroup show(String position) {
        AdProviderHelper.showAd(context, page, position);
        ShadowLooper.idleMainLooper();
        // Any position other than "top" reads the bottom container.
        return page.findViewById(position.equals("top") ? R.id.native_ad_layout_top : R.id.native_ad_layout_bottom);
    }

    @Test
    public void tapsellAndAdiveryFillTheirContainers() throws Exception {
        Ads.remoteConfig("naTypeBazaar83", "tapsell");
        ViewGroup top = show("top");
        assertEquals(View.VISIBLE, top.getVisibility());
        // The title must equal the fixed sample text that the test SDK returns for Tapsell.
        assertEquals("تبلیغ نمونه", ((TextView) top.findViewById(R.id.nativeAdTitle)).getText().toString());

        // This config replaces the previous one completely, so the bottom container is filled by
        // Adivery.
        Ads.remoteConfig("naTypeBazaar83", "adivery", "naDisplayType", "type3");
        ViewGroup bottom = show("bottom");
        // Adivery wraps the ad in its own native ad view, which must be the container's first
        // child.
        assertTrue(bottom.getChildAt(0) instanceof com.adivery.sdk.AdiveryNativeAdView);
        assertEquals("تبلیغ نمونه", ((TextView) bottom.findViewById(R.id.adivery_native_title)).getText().toString());
        // type3 hides the description
        assertEquals(View.GONE, bottom.findViewById(R.id.adivery_native_desc).getVisibility());
    }

    @Test
    public void admobNativeIsShownUntilClickCapThenAlternativeBanner() throws Exception {
        // A click cap of 1 and naAdBazaarAn83 set to tapsell mean that the first click switches
        // later pages to Tapsell.
        Ads.remoteConfig("naTypeBazaar83", "admob", "admobToken", "ca-app-pub-1~1", "admobNumOfClick", 1,
                "naAdBazaarAn83", "tapsell");
        Ads.setLock();
        // Prepares ads with a lock set, for a locked package, before the AdMob native ad is shown.
        AdsManager.prepareAds(context, "com.example.locked");
        ShadowLooper.idleMainLooper();

        ViewGroup top = show("top");
        assertEquals("تبلیغ نمونه", ((TextView) top.findViewById(R.id.maxTitle)).getText().toString());
        // Showing the ad counts one display in the stored preference.
        assertEquals(1, AppUtils.getIntPreferenceOrDefault(context, "admob_native_displayed_number", 0));

        top.findViewById(R.id.ctaButton).performClick();
        // A click hides the container with INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(1, AppUtils.getIntPreferenceOrDefault(context, "admob_native_clicked_number", 0));

        // one click is the cap: the next lock page gets the alternative banner
        ViewGroup again = show("top");
        // maxTitle belongs to the AdMob layout and nativeAdTitle to Tapsell's, so one must be
        // absent and the other filled.
        assertNull(again.findViewById(R.id.maxTitle));
        assertEquals("تبلیغ نمونه", ((TextView) again.findViewById(R.id.nativeAdTitle)).getText().toString());
    }

    @Test
    public void ironSourceBannerComesThroughAdsHandlerActivity() throws Exception {
        Ads.remoteConfig("naTypeBazaar83", "iron", "ironBaId", "iron-banner");
        // Registers a running LockPageService with the shadow ActivityManager. With it present,
        // prepareAds is expected to start AdsHandlerActivity.
        ActivityManager.RunningServiceInfo lockPage = new ActivityManager.RunningServiceInfo();
        lockPage.service = new ComponentName(context, LockPageService.class);
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(lockPage));
        Ads.setLock();
        AdsManager.prepareAds(context, "com.example.locked");
        Intent launch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdsHandlerActivity.class.getName(), launch.getComponent().getClassName());
        // Builds the activity from the intent it was launched with; the banner must be set up
        // during setup().
        AdsHandlerActivity activity = Robolectric.buildActivity(AdsHandlerActivity.class, launch).setup().get();
        assertTrue(activity.isBannerInitialized());

        ViewGroup top = show("top");
        assertTrue(top.getChildAt(0) instanceof IronSourceBannerLayout);
        // The static instance must still be set after showing, since the banner came from that
        // activity.
        assertNotNull(AdsHandlerActivity.getInstance());
    }

    @Test
    public void daysLimitAndVersionRangeDecide() throws Exception {
        // before the days limit only Tapsell shows, and only when limit ads are on
        Ads.remoteConfig("naTypeBazaar83", "adivery", "limitAdBazaar", 3, "showLimitAdBazaar", false);
        assertEquals(0, show("top").getChildCount());
        Ads.remoteConfig("naTypeBazaar83", "adivery", "limitAdBazaar", 3, "showLimitAdBazaar", true);
        // With limit ads on, Tapsell's title view appears even though the configured type is
        // Adivery.
        assertNotNull(show("top").findViewById(R.id.nativeAdTitle));

        // outside the version range nothing shows
        int version = AppUtils.getVersionCode(context);
        // A minimum version one above the installed version code puts the app outside the range.
        Ads.remoteConfig("naTypeBazaar83", "tapsell", "adMinVer", version + 1);
        page = LayoutInflater.from(context).inflate(R.layout.service_main, null);
        ViewGroup top = show("top");
        assertEquals(0, top.getChildCount());
        // Either GONE or INVISIBLE passes; this check only requires the container not to be shown.
        assertTrue(top.getVisibility() != View.VISIBLE);
    }
}
