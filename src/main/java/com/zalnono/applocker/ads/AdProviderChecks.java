/*
 * Picks which alternative banner network fills a native ad container, based on the banner type
 * string from remote config. Each of the four type checks compares that string to one provider
 * name. setAlternativeBannerAd tries them in a fixed order and hands the container and ad place to
 * the first loader that matches. A type that matches none of them loads nothing.
 */
package com.zalnono.applocker.ads;

import android.view.ViewGroup;

import com.zalnono.applocker.ads.deema.network.DeemaNativeAds;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.Logger;

public class AdProviderChecks {


    public static boolean isTapsell() {
        return AdConfig.getAlternativeBannerType().equals("tapsell");
    }

    public static boolean isIron() {
        return AdConfig.getAlternativeBannerType().equals("iron");
    }

    public static boolean isDeema() {
        return AdConfig.getAlternativeBannerType().equals("deema");
    }

    public static boolean isAdivery() {
        return AdConfig.getAlternativeBannerType().equals("adivery");
    }

    /**
     * Runs only when the network and app version allow ads and the container exists. Old views are
     * cleared first so that the new ad replaces the previous one instead of stacking on it. Any
     * exception is printed and swallowed.
     */
    public static void setAlternativeBannerAd(ViewGroup nativeContainer, String adPlace) {

        Logger.logFine("*** setAlternativeBannerAd");
        if (AdsManager.canRequestAlternativeAd() && nativeContainer != null) {
            try {
                if (nativeContainer.getChildCount() > 0) {
                    nativeContainer.removeAllViews();
                }

                // Despite its name, this flag holds the days check, so an ad loads only once the
                // configured number of days since first open has passed.
                boolean isAllowed = AdsStateHelper.isDaysLimitReached();

                if (isAllowed) {
                    if (isTapsell()) {
                        EventLogger.logEvent("ad_alternative_started");
                        NativeAdsUtils.loadTapsellAd(nativeContainer, adPlace);
                    } else if (isIron()) {
                        EventLogger.logEvent("ad_alternative_started");
                        AdProviderHelper.loadIronSourceBanner(nativeContainer, adPlace);
                    } else if (isDeema()) {
                        // Unlike the other three branches, this one logs no ad_alternative_started
                        // event before loading.
                        DeemaNativeAds.loadAd(nativeContainer.getContext(), "n", AdConfig.getDeemaNativeId(), nativeContainer, adPlace);
                    } else if (isAdivery()) {
                        EventLogger.logEvent("ad_alternative_started");
                        NativeAdsUtils.loadAdiveryAd(nativeContainer, adPlace);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
