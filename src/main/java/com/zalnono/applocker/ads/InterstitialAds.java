package com.zalnono.applocker.ads;

import android.app.Activity;

/**
 * Interstitials by ad place for screens outside the main tabs; each place is served through
 * AdiveryInterstitialAds with its own placement and step counter.
 */
public class InterstitialAds {

    public static void loadInterstitial(Activity activity, String adPlace) {
        AdiveryInterstitialAds.loadInterstitial(activity, adPlace);
    }

    public static void showInterstitial(Activity activity, String adPlace) {
        AdiveryInterstitialAds.showInterstitial(activity, adPlace);
    }
}
