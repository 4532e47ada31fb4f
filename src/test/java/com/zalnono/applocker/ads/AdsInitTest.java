package com.zalnono.applocker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.adivery.sdk.Adivery;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;

/** The app start initialises the ad SDKs (AdsManager.initAllAds) and the ad clock. */
@RunWith(RobolectricTestRunner.class)
public class AdsInitTest {

    @Test
    public void appStartInitialisesAds() {
        Context context = AppLockerApplication.appContext;
        assertEquals(AdConfig.getAdmobToken(), AppUtils.getStringPreference(context, "admob_token", null));
        assertTrue(AppUtils.getLongPreference(context, "first_open_app_for_ads", 0L) > 0);

        final TapsellAd[] tapsell = new TapsellAd[1];
        Tapsell.requestAd(context, "zone", new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED),
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(TapsellAd ad) {
                        tapsell[0] = ad;
                    }
                });
        Adivery.prepareInterstitialAd(context, "init-check");
        ShadowLooper.idleMainLooper();
        assertTrue(tapsell[0] != null);
        assertTrue(Adivery.isLoaded("init-check"));
    }
}
