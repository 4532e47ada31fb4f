/*
 * Chooses which ad network fills a screen's banner container and sends the request to that
 * network's loader. The choice comes from comparing AdConfig's banner type string with fixed
 * names. showAd finds the container through AdsManager, clears it and stores it in
 * AdsManager.adContainer. It then branches on AdsStateHelper's days limit. Before the limit only
 * Tapsell is used, gated by AdConfig.isLimitAdEnabled. After it, the configured network is used,
 * gated by AdsManager.isNetworkAndVersionAllowed.
 */
package com.zalnono.applocker.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalnono.applocker.ads.deema.network.DeemaNativeAds;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.remoteconfig.AdConfig;

public class AdProviderHelper {


    /**
     * Shared flag that is read and written only through isAdShowing and setAdShowing; nothing in
     * this class sets it.
     */
    private static boolean adShowing = false;

    public static boolean isAdivery() {
        return AdConfig.getBannerType().equals("adivery");
    }

    /**
     * Unlike the other checks, this one calls AdConfig.empty() whenever the type is "admob", so
     * every call has that side effect, including the call made from isNoAdNetwork.
     */
    public static boolean isAdmob() {
        boolean show = AdConfig.getBannerType().equals("admob");
        if (show) {
            AdConfig.empty();
        }
        return show;
    }

    public static boolean isDeema() {
        return AdConfig.getBannerType().equals("deema");
    }

    static boolean isAdShowing() {
        return adShowing;
    }

    public static boolean isIron() {
        return AdConfig.getBannerType().equals("iron");
    }

    /**
     * True for "none" or for any type that matches none of the five names, such as "foo". Because
     * || short-circuits, isAdmob and its side effect run only when the type is not "none".
     */
    public static boolean isNoAdNetwork() {
        return AdConfig.getBannerType().equals("none") ||
                (!isAdmob() && !isTapsell() && !isDeema() && !isAdivery() && !isIron());

    }

    public static boolean isTapsell() {
        return AdConfig.getBannerType().equals("tapsell");
    }

    /**
     * Does nothing when there is no AdsHandlerActivity instance. If the banner is not yet
     * initialized, the request is only logged and dropped, with no retry here.
     */
    static void loadIronSourceBanner(ViewGroup adContainer, String where) {
        Logger.logFine("loadIronSourceAds 1");
        AdsHandlerActivity activity = AdsHandlerActivity.getInstance();
        if (activity != null) {
            if (activity.isBannerInitialized()) {
                activity.loadIronSourceAds(adContainer, where);
            } else {
                Logger.logFine("--- Iron source not yet initialized");
            }
        }
    }

    /**
     * Every exception is caught and printed, so callers never see a failure.
     */
    public static void showAd(Context context, View view, String where) {
        try {
            ViewGroup adContainer = AdsManager.findBannerContainer(view, where);
            if (adContainer != null) {
                // Removing old children keeps a previous ad from stacking with the new one.
                if (adContainer.getChildCount() > 0)
                    adContainer.removeAllViews();

                AdsManager.adContainer = adContainer;


                if (AdsStateHelper.isDaysLimitReached()) { // days limit reached - use the configured ad network
                    if (!AdsManager.isNetworkAndVersionAllowed()) return;

                    // The checks run in order and the first match wins; a type that matches none
                    // of them leaves the cleared container empty.
                    if (isAdmob()) {
                        NativeAdsUtils.displayAdmobAd(adContainer, where);
                    } else if (isTapsell()) {
                        NativeAdsUtils.loadTapsellAd(adContainer, where);
                    } else if (isIron()) {
                        loadIronSourceBanner(adContainer, where);
                    } else if (isDeema()) {
                        DeemaNativeAds.loadAd(context, "n", AdConfig.getDeemaNativeId(), adContainer, where);
                    } else if (isAdivery()) {
                        NativeAdsUtils.loadAdiveryAd(adContainer, where);
                    }
                } else { // Load when limit time is not passed
                    if (!AdConfig.isLimitAdEnabled()) return;

                    // Only this branch forces the container visible; in the configured-network
                    // branch visibility is left to the loaders.
                    adContainer.setVisibility(View.VISIBLE);
                    NativeAdsUtils.loadTapsellAd(adContainer, where);
                }
            } else {
                Logger.logConfig("ad cannot display: adContainer is not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void setAdShowing(boolean adShowing) {
        AdProviderHelper.adShowing = adShowing;
    }
}
