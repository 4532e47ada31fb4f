/*
 * Loads Deema native ads into the lock page layout from DeemaServer, which records ad requests and
 * hits on its tracker paths. The first test fills placement 2052 and checks the request's query
 * fields, the rendered texts, and the impression, image and click trackers. It also checks the
 * ACTION_VIEW intent a click starts, and that a click opens nothing when no app can take the link.
 * The second test uses placement 77, which yields no ad, so Tapsell fills the container; it then
 * feeds the parser a response that lacks impression trackers. Server hits and analytics events
 * build up across tests, so each test first records baselines.
 */
package com.zalnono.applocker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.ads.deema.org.NativeLoader;
import com.zalnono.applocker.locker.LockTestUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.DeemaServer;

/** Deema native ads on the lock page, from the loopback stand-in of the Deema ad server. */
@RunWith(RobolectricTestRunner.class)
public class DeemaAdsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        DeemaServer.start();
        // Clears static "ad showing" flags that an earlier test in this JVM may have left set.
        Ads.resetStatics();
        context = AppLockerApplication.appContext;
    }

    @Test
    public void lockPageShowsDeemaAdAndSendsTrackers() throws Exception {
        Ads.remoteConfig("naTypeBazaar83", "deema", "deemaNaId", "2052");
        // These baselines let the test count only its own requests and hits. The index requests is
        // the position of the first request this test makes.
        int requests = DeemaServer.adRequests().size();
        int imps = DeemaServer.hits("imp");
        int clicks = DeemaServer.hits("click");
        View page = LayoutInflater.from(context).inflate(R.layout.service_main, null);
        final ViewGroup container = page.findViewById(R.id.native_ad_layout_top);

        AdProviderHelper.showAd(context, page, "top");
        // Loading is asynchronous, so the test waits both for the ad view to be added and for the
        // impression tracker hit.
        LockTestUtil.waitFor(() -> container.getChildCount() > 0 && DeemaServer.hits("imp") > imps);

        // get(requests) picks the first request made after the baseline, which is this test's ad
        // request.
        Map<String, String> request = DeemaServer.adRequests().get(requests);
        assertEquals("2052", request.get("placementId"));
        assertEquals("n", request.get("c"));
        assertEquals(context.getPackageName(), request.get("bundle"));
        assertEquals("android", request.get("os"));
        assertEquals(Build.MANUFACTURER, request.get("make"));
        assertEquals(Build.MODEL, request.get("models"));
        // The width sent must be the display width in pixels taken from the app's resources.
        assertEquals(String.valueOf(context.getResources().getDisplayMetrics().widthPixels), request.get("w"));
        assertEquals(Build.VERSION.RELEASE, request.get("osv"));

        TextView headline = container.findViewById(R.id.ad_headline);
        TextView body = container.findViewById(R.id.ad_body);
        TextView button = container.findViewById(R.id.ad_button);
        assertFalse(headline.getText().toString().isEmpty());
        assertFalse(body.getText().toString().isEmpty());
        // The button text must differ from this fixed string, which shows it was set from the ad
        // rather than left at a preset label.
        assertNotEquals("مشاهده کنید", button.getText().toString());
        // Exactly one more impression hit: the ad view reports its impression once, not again when
        // it is re-laid out.
        assertEquals(imps + 1, DeemaServer.hits("imp"));
        // The image is fetched after the text views are filled, so its hit is awaited separately.
        LockTestUtil.waitFor(() -> DeemaServer.hits("image") > 0);

        container.findViewById(R.id.clickable_content_area_ads).performClick();
        LockTestUtil.waitFor(() -> DeemaServer.hits("click") > clicks);
        assertEquals(clicks + 1, DeemaServer.hits("click"));
        // getNextStartedActivity removes the intent from the shadow's queue, so the later check
        // sees only intents started after this one.
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The landing link carries both the ad and a from parameter set to the app's package name.
        assertTrue(opened.getDataString().contains("/landing?ad="));
        assertTrue(opened.getDataString().contains("from=" + context.getPackageName()));

        // with no app for the link, a click opens nothing and the lock page stays
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        container.findViewById(R.id.clickable_content_area_ads).performClick();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void zoneWithoutAdFallsBackToTapsellAndJsonErrorsReachListener() throws Exception {
        Ads.remoteConfig("naTypeBazaar83", "deema", "deemaNaId", "77");
        View page = LayoutInflater.from(context).inflate(R.layout.service_main, null);
        final ViewGroup container = page.findViewById(R.id.native_ad_layout_bottom);
        int notAvailable = Ads.count("ad_deema_native_not_available");

        AdProviderHelper.showAd(context, page, "bottom");
        // Only a child is awaited. With no Deema ad for placement 77, the fallback provider is
        // what adds it.
        LockTestUtil.waitFor(() -> container.getChildCount() > 0);

        assertEquals(notAvailable + 1, Ads.count("ad_deema_native_not_available"));
        // nativeAdTitle is the title view of the Tapsell layout, as in LockPageBannerTest.
        assertNotNull(container.findViewById(R.id.nativeAdTitle));

        final List<String> errors = new ArrayList<>();
        NativeLoader loader = new NativeLoader(context);
        loader.setErrorListener(errors::add);
        // This JSON has a link with empty clicktrackers and empty assets but no imptrackers key.
        // parseNativeAd returns null and reports exactly one error, naming that field.
        JSONObject noTrackers = new JSONObject("{\"ver\":\"1.2\",\"link\":{\"url\":\"u\",\"clicktrackers\":[]},\"assets\":[]}");
        assertNull(loader.parseNativeAd(noTrackers));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("imptrackers"));
    }
}
