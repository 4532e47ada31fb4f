/*
 * Inflates an Adivery native ad view, sets its layout and placement from a screen key, starts a
 * load, and adds the view to the given container only when the SDK reports the ad loaded. The same
 * key ("through") picks the layouts and the placement id and also forms the analytics event names
 * in logAdEvent. Listener callbacks report click, load, show and error as events. The request-sent
 * event is logged after the load attempt whether or not configuration threw.
 */
package com.zalnono.applocker.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryNativeAdView;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.misc.Logger;

import java.util.Objects;

public class AdiveryNativeLoader {

    /**
     * Maps a screen key to a placement id. "menu" and "settings" share one id, and any other
     * unlisted key falls to the default. A null key makes the String switch throw
     * NullPointerException, which loadNativeAd's try block turns into a "_displaying_error" event.
     */
    private static String placementIdFor(String id) {
        switch (id) {
            case "theme_details":
                return "YOUR_ADIVERY_THEME_DETAILS_PLACEMENT_ID";
            case "menu":
            case "settings":
                return "YOUR_ADIVERY_MENU_PLACEMENT_ID";
            case "intruder":
                return "YOUR_ADIVERY_INTRUDER_PLACEMENT_ID";
            case "theme":
                return "YOUR_ADIVERY_THEME_PLACEMENT_ID";
            case "main":
                return "YOUR_ADIVERY_MAIN_PLACEMENT_ID";
            default:
                return "YOUR_ADIVERY_DEFAULT_PLACEMENT_ID";
        }
    }

    /**
     * Only "theme_details" gets the theme layout. Objects.equals tolerates a null key here, but
     * placementIdFor does not.
     */
    private static void configureAdView(final AdiveryNativeAdView adiveryNativeAdView, String through) {
        Logger.logSevere("Adivery 7");
        int nativeAdLayout = Objects.equals(through, "theme_details") ? R.layout.view_theme_adivery_ad_home : R.layout.view_adivery_ad_home;
        adiveryNativeAdView.setNativeAdLayout(nativeAdLayout);
        adiveryNativeAdView.setPlacementId(placementIdFor(through));
        // If the layout lacks one of these ids, findViewById returns null and the calls below
        // throw. The caller's try block then logs "_displaying_error".
        TextView tvMainText = adiveryNativeAdView.findViewById(R.id.tvText);
        TextView tvDescription = adiveryNativeAdView.findViewById(R.id.tvDescription);
        Button tvCallToAction = adiveryNativeAdView.findViewById(R.id.tvCallToAction);
        // The description is hidden but still receives a typeface below.
        tvDescription.setVisibility(View.GONE);

        tvMainText.setTypeface(AppLockerApplication.primaryTypeface);
        tvDescription.setTypeface(AppLockerApplication.primaryTypeface);
        tvCallToAction.setTypeface(AppLockerApplication.secondaryTypeface);

        Logger.logSevere("Adivery 8");
    }

    /**
     * The event name is the prefix, then where, then event. For example, where "main" and event
     * "_loaded" give "ad_adivery_na_main_loaded".
     */
    private static void logAdEvent(String event, String where) {

        String correctedEvent = "ad_adivery_na_" + where + event;
        Logger.logSevere("correctedEvent: " + correctedEvent);
        EventLogger.logEvent(correctedEvent);
    }

    public static void loadNativeAd(ViewGroup container, final String through) {
        Logger.logSevere("Adivery 1: " + through);
        if (container != null) {
            Logger.logSevere("Adivery 2");
            final AdiveryNativeAdView adView;
            // Inflated with a null root, so the XML layout_ attributes of the root are not applied
            // until addView gives it a parent.
            adView = (AdiveryNativeAdView) LayoutInflater.from(AppLockerApplication.appContext)
                    .inflate(Objects.equals(through, "theme_details") ? R.layout.view_theme_adivery_native_ad : R.layout.view_adivery_native_ad,
                            null);
            adView.setListener(new AdiveryAdListener() {
                @Override
                public void onAdClicked() {
                    Logger.logSevere("Clicked");
                    logAdEvent("_clicked", through);
                }

                @Override
                public void onAdLoaded() {
                    Logger.logSevere("loaded");
                    try {
                        if (container != null) {
                            // The view joins the container only once an ad has loaded, so no empty
                            // ad frame is shown. If addView throws, for example because the view
                            // already has a parent, the event becomes "_displaying_error" instead
                            // of "_loaded".
                            container.addView(adView);
                        }
                        logAdEvent("_loaded", through);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logAdEvent("_displaying_error", through);
                    }
                }

                @Override
                public void onAdShown() {
                    Logger.logSevere("Shown");
                    logAdEvent("_displayed", through);
                }

                @Override
                public void onError(String reason) {
                    Logger.logSevere("Load Failed: " + reason);
                    logAdEvent("_failed", through);
                }
            });
            try {
                configureAdView(adView, through);
                adView.loadAd();
            } catch (Exception e) {
                Logger.logSevere("Error: " + e.getMessage());
                e.printStackTrace();
                logAdEvent("_displaying_error", through);
            }

            // Logged unconditionally after the try, so a failed configuration produces both
            // "_displaying_error" and "_rq_sent".
            logAdEvent("_rq_sent", through);

        }
    }
}
