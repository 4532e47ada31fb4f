/*
 * Shows Adivery interstitial ads for three kinds of ad place and opens the lock background lists.
 * loadInterstitial and showInterstitial both require that the place is enabled in remote config
 * and that its saved step, kept by AdsStateHelper, is 1 with a network available. Loading prepares
 * the ad; showing displays it if it is ready and then advances the step, so an ad appears at most
 * once per cycle of steps. Ad events reach EventLogger through logEvent, both from the request
 * path and from a placement listener added once per placement id. initializeAdiveryUi sets up an
 * animated image that opens the backgrounds list when tapped.
 */
package com.zalnono.applocker.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryListener;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.activities.LockDownloadedBackgroundsListActivity;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.background.BackgroundFiles;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.Logger;

import java.util.HashSet;
import java.util.Set;

public class AdiveryInterstitialAds {

    /** Placements whose listener is added already; a later load adds none. */
    private static final Set<String> listenedPlacements = new HashSet<>();

    /**
     * True only with a network and step 1, so each cycle offers one chance. For example, with a
     * cycle of 3, steps 2 and 3 reject and only step 1 loads or shows.
     */
    private static boolean canShowStep(Context context, String adPlace) {
        Logger.logEmergency("step: " + adPlace + " : " + AdsStateHelper.getInterstitialStep(adPlace));
        return AppUtils.isNetworkAvailable(context) && AdsStateHelper.getInterstitialStep(adPlace) == 1;
    }


    /**
     * "theme" and "ram_cleaner" get their own placement ids. Every other place shares the in-app
     * id, and with it one loaded ad and one listener. A null place throws here.
     */
    private static String getPlacementId(String adPlace) {

        if (adPlace.equals("theme"))
            return "YOUR_ADIVERY_THEME_PLACEMENT_ID";
        else if (adPlace.equals("ram_cleaner"))
            return "YOUR_ADIVERY_RAM_CLEANER_PLACEMENT_ID";
        return "YOUR_ADIVERY_IN_APP_PLACEMENT_ID";
    }


    /**
     * The view must hold the loading text and an image whose drawable is an AnimationDrawable; the
     * cast throws otherwise. The frame animation and the background_anim view animation run
     * together. Tapping the image hides the loading text, if present, and opens the backgrounds
     * list.
     */
    public static ImageView initializeAdiveryUi(Context context, View view, boolean fromExternal) {
        Logger.logEmergency("Interstitial initializeAdiveryUi 1");
        TextView loadingText = view.findViewById(R.id.textView_ads_show_interstitial_text);
        ImageView image = view.findViewById(R.id.imageView_ads_show_interstitial_gif);
        image.setVisibility(View.VISIBLE);


        AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
        // The callback lets the drawable redraw the image, and setVisible with restart true
        // rewinds it to its first frame before start().
        animationDrawable.setCallback(image);
        animationDrawable.setVisible(true, true);
        animationDrawable.start();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.background_anim);
        image.startAnimation(animation);

        image.setOnClickListener(v -> {
            if (loadingText != null)
                loadingText.setVisibility(View.GONE);

            openLockBackgroundsList(context, fromExternal);
        });


        BackgroundFiles.companion.checkNewBackgrounds(context, loadingText);

        Logger.logEmergency("Interstitial initializeAdiveryUi 5");
        return image;
    }


    /**
     * A place is enabled when its configured step count is above zero. The same count is the cycle
     * length that AdsStateHelper.increaseInterstitialStep wraps at.
     */
    public static boolean isEnabled(String adPlace) {
        return AdConfig.getInStep(adPlace) > 0;
    }

    /**
     * Registers the listener before requesting, so the loaded callback of this request can reach
     * it. An ad that is already loaded is kept for showInterstitial, and no new request is made.
     */
    public static void loadInterstitial(Context context, String adPlace) {

        if (!isEnabled(adPlace)) {
            Logger.logEmergency("Adivery Interstitial load rejected: disabled " + adPlace);
            return;
        }

        if (!canShowStep(context, adPlace)) {
            Logger.logEmergency("Adivery Interstitial load rejected: step not allowed " + adPlace);
            return;
        }

        Logger.logEmergency("Interstitial requestAdiveryInterstitialAd " + adPlace);
        String placementId = getPlacementId(adPlace);
        // The callbacks report events under the adPlace captured here, not the placement string
        // they receive. Each placement gets its listener once, at its first load.
        if (listenedPlacements.add(placementId)) Adivery.addPlacementListener(placementId, new AdiveryListener() {
            @Override
            public void log(String placement, String message) {
                Logger.logEmergency("Interstitial log: " + message);
            }

            @Override
            public void onInterstitialAdClosed(String placement) {
                super.onInterstitialAdClosed(placement);
                Logger.logEmergency("Interstitial onAdClosed " + adPlace);
                logEvent(context, "_closed", adPlace);
            }

            @Override
            public void onInterstitialAdLoaded(String placement) {
                Logger.logEmergency("Interstitial onAdLoaded " + adPlace);
                logEvent(context, "_loaded", adPlace);
            }

            @Override
            public void onInterstitialAdClicked(String placement) {
                super.onInterstitialAdClicked(placement);
                Logger.logEmergency("Interstitial onAdClicked " + adPlace);
                logEvent(context, "_clicked", adPlace);
            }

            @Override
            public void onInterstitialAdShown(String placement) {
                super.onInterstitialAdShown(placement);
                Logger.logEmergency("Interstitial onAdShown " + adPlace);
                logEvent(context, "_displayed", adPlace);
            }
        });

        if (Adivery.isLoaded(placementId)) {
            Logger.logEmergency("Interstitial before loaded " + adPlace);
        } else {
            Logger.logEmergency("Interstitial before not loaded " + adPlace);
            Adivery.prepareInterstitialAd(context, placementId);
            // Logged when the request is made, not when it completes; completion arrives through
            // onInterstitialAdLoaded.
            logEvent(context, "_rq_sent", adPlace);
        }
    }

    /**
     * Builds the event name from place and suffix. For example, place "theme" with "_loaded" gives
     * "ad_adivery_in_theme_loaded". The value is the simple class name of the context, or null
     * when there is none.
     */
    private static void logEvent(Context context, String suffix, String adPlace) {
        String eventN = "ad_adivery_in_" + adPlace + suffix;
        Logger.logEmergency("CorrectedEvent: " + eventN);
        EventLogger.logEventWithValue(
                eventN,
                context != null ? context.getClass().getSimpleName() : null
        );
    }


    /***Shows the interstitial if it has already been loaded***/
    public static void showInterstitial(Context context, String adPlace) {
        try {
            boolean showInterstitial = false;
            if (isEnabled(adPlace)) {
                if (canShowStep(context, adPlace)) {
                    Logger.logEmergency("Interstitial showing 1 " + adPlace);

                    String placementId = getPlacementId(adPlace);


                    if (Adivery.isLoaded(placementId)) {
                        Logger.logEmergency("Interstitial showing 2 " + adPlace);

                        Adivery.showAd(placementId);
                        showInterstitial = true;
                        logEvent(context, "_displaying", adPlace);
                    } else {
                        Logger.logEmergency("Interstitial is null " + adPlace);
                    }

                } else
                    Logger.logEmergency("Adivery Interstitial display rejected: step not allowed " + adPlace);

                // Runs on every enabled call, shown or not, which is what carries steps 2 and
                // above back toward 1. At step 1 the step moves on only after a shown ad, so an ad
                // that is not ready is tried again on the next call.
                AdsStateHelper.increaseInterstitialStep(showInterstitial, adPlace);

            } else
                Logger.logEmergency("Adivery Interstitial is not enabled " + adPlace);

        } catch (Exception e) {
            // An exception skips the step update and logs a _displaying_error event instead.
            e.printStackTrace();
            Logger.logEmergency("Adivery Interstitial encountered an error " + adPlace);
            logEvent(context, "_displaying_error", adPlace);
        }
    }


    /**
     * When fromExternal is set, the intent gets NEW_TASK, which Android needs when the context is
     * not an activity, and opens without animation. Otherwise MainActivity.skipResumeCheck is
     * cleared before launch. SINGLE_TOP reuses the list if it is already on top.
     */
    public static void openLockBackgroundsList(Context context, boolean fromExternal) {
        Logger.logEmergency("Interstitial initializeAdiveryUi 2");
        Intent showLockBackgroundsIntent = new Intent(context, LockBackgroundsListActivity.class);
        if (fromExternal) {
            showLockBackgroundsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            showLockBackgroundsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else
            MainActivity.skipResumeCheck = false;

        showLockBackgroundsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(showLockBackgroundsIntent);
    }

    public static void openLockDownloadedBackgroundsList(Activity activity, boolean fromExternal) {
        Intent showLockDownloadedBackgroundsIntent = new Intent(activity, LockDownloadedBackgroundsListActivity.class);
        if (fromExternal) {
            showLockDownloadedBackgroundsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            showLockDownloadedBackgroundsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else
            MainActivity.skipResumeCheck = false;

        showLockDownloadedBackgroundsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result returns to the activity's onActivityResult under request code 846, so the
        // receiving code must check that same code.
        activity.startActivityForResult(showLockDownloadedBackgroundsIntent, 846);
    }
}
