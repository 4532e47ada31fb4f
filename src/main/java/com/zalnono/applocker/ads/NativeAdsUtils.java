/*
 * Loads native ads from three networks and puts them into caller-supplied containers. AdMob is the
 * main path: loadAdmobAd checks the gates, then builds a shared AdLoader and sends a request.
 * displayAdmobAd either binds the ad being held, queues the container while a request is in
 * flight, or hands off to AdProviderChecks.setAlternativeBannerAd. When an ad arrives, the
 * loader's listener stores it and renders it into every queued container. Adivery and Tapsell are
 * loaded straight into a container, and an Adivery failure falls back to Tapsell in the same
 * container. The three static fields at the end hold the state that all these calls share.
 */
package com.zalnono.applocker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adivery.sdk.AdiveryAdListener;
import com.adivery.sdk.AdiveryNativeAdView;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the loader, the held ad and the container queue are shared by all
 * callers in the process.
 */
public class NativeAdsUtils {
    /**
     * Entry point used by the loaded callback; it renders the new ad into every queued container
     * using the place captured by that load call.
     */
    static void displayAdmobForPlace(String place) {
        displayAdmobInContainers(place);
    }

    /**
     * Does nothing unless isAdmobAllowed passes. A null context falls back to the application
     * context. Each call builds a new loader that replaces the previous one. Any exception while
     * building or requesting is swallowed and only logged as an event.
     */
    static void loadAdmobAd(Context context, final String adPlace) {
        try {
            Logger.logConfig("Create admob loader method started ");
            if (isAdmobAllowed()) {
                if (context == null) {
                    context = AppLockerApplication.appContext;
                }
                // Destroying and clearing the held ad makes displayAdmobAd calls during the new
                // request queue their container instead of reusing the old ad.
                if (admobNativeAd != null) {
                    admobNativeAd.destroy();
                    admobNativeAd = null;
                }
                // Dropping queued containers means they will not get the new ad unless
                // displayAdmobAd is called for them again.
                adContainers.clear();
                Logger.logConfig("Creating admob loader *************************");
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .build();

                // The listeners capture adPlace, so all queued containers are bound with the place
                // of this load call, even if they were queued with another one.
                admobLoader = new AdLoader.Builder(context, AdConfig.getAdmobNativeId())
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                Logger.logConfig("--- admob onUnifiedNativeAdLoaded");
                                // If a loaded callback fires while an ad is still held, that
                                // earlier ad is destroyed before the reference is replaced.
                                if (admobNativeAd != null) {
                                    admobNativeAd.destroy();
                                }
                                admobNativeAd = unifiedNativeAd;
                                // The container list is not emptied here, so it keeps these
                                // containers until the next loadAdmobAd clears it.
                                displayAdmobForPlace(adPlace);
                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // A click is counted toward the click limit and the request time
                                // is reset. Then the shared AdsManager.adContainer is hidden;
                                // INVISIBLE keeps its layout space.
                                NativeClickLimit.recordClick();
                                Logger.logConfig("--- admob onAdClicked");
                                EventLogger.logEvent("ad_admob_native_clicked");
                                AdsStateHelper.resetNativeRequestTime();
                                AdsManager.setViewVisibility(AdsManager.adContainer, View.INVISIBLE);
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Logger.logConfig("--- admob onAdClosed");
                                // Empties the views of the queued containers and drops the held
                                // ad, so later displayAdmobAd calls queue or fall back until a new
                                // ad loads.
                                NativeAdsUtils.clearAdContainers();
                                EventLogger.logEvent("ad_admob_native_closed");
                                AdsStateHelper.resetNativeRequestTime();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Logger.logConfig("--- admob onAdFailedToLoad: " + loadAdError.getCode());
                                Logger.logConfig("--- admob onAdFailedToLoad: " + loadAdError.getMessage());
                                // With no held ad, later displayAdmobAd calls fall back too. This
                                // fallback targets AdsManager.adContainer rather than the queued
                                // containers.
                                admobNativeAd = null;
                                EventLogger.logEvent("ad_admob_native_failed");
                                AdProviderChecks.setAlternativeBannerAd(AdsManager.adContainer, adPlace);
                                super.onAdFailedToLoad(loadAdError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                Logger.logConfig("--- admob onAdImpression");
                                EventLogger.logEvent("ad_admob_native_impression");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Logger.logConfig("--- admob onAdLeftApplication");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Logger.logConfig("--- admob onAdLoaded");
                                EventLogger.logEvent("ad_admob_native_loaded");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                Logger.logConfig("--- admob onAdOpened");
                                EventLogger.logEvent("ad_admob_native_opened");
                                AdsStateHelper.resetNativeRequestTime();
                                // Opening the ad is handled like a click: the request time is
                                // reset and the shared container is hidden.
                                AdsManager.setViewVisibility(AdsManager.adContainer, View.INVISIBLE);
                            }
                        })
                        .withNativeAdOptions(adOptions)
                        .build();
                requestAdmobAd();
            }
        } catch (Exception e) {
            // Failures here, such as a loader build error, leave admobLoader as it was before this
            // call.
            e.printStackTrace();
            EventLogger.logEvent("ad_admob_native_request_error");
        }
    }

    /**
     * Registers the layout's asset views with the UnifiedNativeAdView and fills them from
     * admobNativeAd. It needs a non-null held ad; displayAdmobAd checks this before calling.
     * setNativeAd runs last so every asset view is registered before the ad is attached.
     */
    private static void bindAdmobBottomView(UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.mediaView);
        // Set other ad assets.
        adView.setMediaView(mediaView);
        // The layout must contain these ids. A missing headline view makes the cast and setText
        // below throw, and displayAdmobAd's try catches that.
        adView.setHeadlineView(adView.findViewById(R.id.maxTitle));
        adView.setBodyView(adView.findViewById(R.id.descriptionTextView));
        adView.setCallToActionView(adView.findViewById(R.id.ctaButton));
        adView.setIconView(adView.findViewById(R.id.iconImage));

        ((TextView) adView.getHeadlineView()).setText(admobNativeAd.getHeadline());

        if (mediaView != null) {
            // When the SDK adds an ImageView into the media view, it is set to adjust bounds and
            // centre-crop. Other child types are left as the SDK made them.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView view = (ImageView) child;
                        view.setAdjustViewBounds(true);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }

        // Optional assets are checked before they are displayed.
        if (admobNativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the body's space, so the other views do not shift
            // when an ad has no body.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(admobNativeAd.getBody());
        }

        if (admobNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.findViewById(R.id.ctaButton)).setText(admobNativeAd.getCallToAction());
        }

        // The bottom layout shows either the icon or the media view. With no icon, media is shown;
        // with an icon, media is removed with GONE.
        if (admobNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
            adView.getMediaView().setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(admobNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            adView.getMediaView().setVisibility(View.GONE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(admobNativeAd);
        Logger.logConfig("admob ad displayed");
    }

    /**
     * Same binding as the bottom view, with two differences. A missing icon hides only the icon
     * view (GONE) and leaves the media view as the layout set it. Errors while setting the icon
     * drawable are ignored.
     */
    private static void bindAdmobTopView(UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.mediaView);
        ImageView iconImage = adView.findViewById(R.id.iconImage);

        // Set other ad assets.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.maxTitle));
        adView.setBodyView(adView.findViewById(R.id.descriptionTextView));
        adView.setCallToActionView(adView.findViewById(R.id.ctaButton));
        adView.setIconView(iconImage);

        ((TextView) adView.getHeadlineView()).setText(admobNativeAd.getHeadline());

        if (mediaView != null) {
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView view = (ImageView) child;
                        view.setAdjustViewBounds(true);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }

        // Optional assets are checked before they are displayed.
        if (admobNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(admobNativeAd.getBody());
        }

        if (admobNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.findViewById(R.id.ctaButton)).setText(admobNativeAd.getCallToAction());
        }

        if (admobNativeAd.getIcon() == null) {
            // Without an icon the media view keeps the visibility the inflated layout gave it.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            adView.getIconView().setVisibility(View.VISIBLE);
            adView.getMediaView().setVisibility(View.GONE);
            // If setting the drawable throws, the icon view stays VISIBLE and shows whatever the
            // layout holds.
            try {
                ((ImageView) adView.getIconView()).setImageDrawable(admobNativeAd.getIcon().getDrawable());
            } catch (Exception e) {
            }
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(admobNativeAd);
    }

    /**
     * Sets the placement id, then picks a layout from AdConfig's display type, compared
     * case-insensitively. For example "TYPE3" selects item_adivery_bottom_layout_3, while "type1"
     * or any unknown value selects the default layout. The lookups below expect the chosen
     * layout's ids to be present in adView.
     */
    private static void bindAdiveryBottomLayout(final ViewGroup container, AdiveryNativeAdView adView) {
        adView.setPlacementId("YOUR_ADIVERY_BOTTOM_PLACEMENT_ID");
        Logger.logNotice("Adivery 7");
        adView.setNativeAdLayout(AdConfig.getDisplayType().equalsIgnoreCase("type2")
                ? R.layout.item_adivery_bottom_layout_2
                : AdConfig.getDisplayType().equalsIgnoreCase("type3")
                ? R.layout.item_adivery_bottom_layout_3
                : AdConfig.getDisplayType().equalsIgnoreCase("type4")
                ? R.layout.item_adivery_bottom_layout_4
                : AdConfig.getDisplayType().equalsIgnoreCase("type5")
                ? R.layout.item_adivery_bottom_layout_5
                : R.layout.item_adivery_bottom_layout);

        TextView title = adView.findViewById(R.id.adivery_native_title);
        TextView desc = adView.findViewById(R.id.adivery_native_desc);
        Button cta = adView.findViewById(R.id.adivery_native_cta);
        FrameLayout mainLayout = adView.findViewById(R.id.root_layout_ad_layout);
        // Only type1 and type2 animate the root layout upward and keep the description. Every
        // other type, unknown ones included, hides the description.
        if ((AdConfig.getDisplayType().equalsIgnoreCase("type2") || AdConfig.getDisplayType().equalsIgnoreCase("type1"))) {
            mainLayout.startAnimation(AnimationUtils.loadAnimation(container.getContext(), R.anim.bottom_up));
        } else {
            desc.setVisibility(View.GONE);
        }
        title.setTypeface(AppLockerApplication.secondaryTypeface);
        desc.setTypeface(AppLockerApplication.primaryTypeface);
        cta.setTypeface(AppLockerApplication.secondaryTypeface);
        Logger.logNotice("Adivery 8");
    }

    /**
     * Resizes the Tapsell bottom template's text by its length after binding. It does nothing, not
     * even the displayed event, if any of the three views is missing or primaryTypeface is null.
     * Example: a 35-character headline gets 13sp; after layout, if it wraps to two or more lines,
     * the description is hidden.
     */
    private static void styleTapsellBottomBanner(final ViewGroup container) {
        final TextView headlineText = container.findViewById(R.id.nativeAdTitle);
        final TextView descText = container.findViewById(R.id.nativeAdDescription);
        final Button ctaButton = container.findViewById(R.id.nativeAdButton);
        if (headlineText == null || descText == null || ctaButton == null) {
            return;
        }
        if (AppLockerApplication.primaryTypeface != null) {
            CharSequence headline = headlineText.getText();
            CharSequence desc = descText.getText();
            CharSequence cta = ctaButton.getText();

            if (TextUtils.isEmpty(headline) || headline.length() <= 30) {
                headlineText.setTextSize(14);
            } else {
                headlineText.setTextSize(13);
                // Posting defers the check until after layout, since getLineCount is only
                // meaningful once the text has been measured.
                headlineText.post(new Runnable() {
                    @Override
                    public void run() {
                        descText.setVisibility(headlineText.getLineCount() > 1 ? View.GONE : View.VISIBLE);
                    }
                });
            }
            // A description of 30 characters or fewer gets 12sp over up to two lines; a longer one
            // gets 11sp on a single line.
            if (TextUtils.isEmpty(desc) || desc.length() <= 30) {
                descText.setTextSize(12);
                descText.setMaxLines(2);
            } else {
                descText.setTextSize(11);
                descText.setMaxLines(1);
            }

            // The button's threshold is 10 characters: "Install" (7) stays at 12sp, while a
            // 14-character label drops to 11sp on one line.
            if (TextUtils.isEmpty(cta) || cta.length() <= 10) {
                ctaButton.setTextSize(12);
                ctaButton.setMaxLines(2);
            } else {
                ctaButton.setTextSize(11);
                ctaButton.setMaxLines(1);
            }

            headlineText.setTypeface(AppLockerApplication.secondaryTypeface);
            descText.setTypeface(AppLockerApplication.primaryTypeface);
            ctaButton.setTypeface(AppLockerApplication.primaryTypeface);

            EventLogger.logEvent("ad_tapsell_native_displayed");
        }
    }

    /**
     * Top-banner version of the Tapsell styling. The headline threshold is 28 characters instead
     * of 30, and the button uses the secondary typeface.
     */
    private static void styleTapsellTopBanner(final ViewGroup container) {
        final TextView headlineText = container.findViewById(R.id.nativeAdTitle);
        final TextView descText = container.findViewById(R.id.nativeAdDescription);
        final Button ctaButton = container.findViewById(R.id.nativeAdButton);
        if (headlineText == null || descText == null || ctaButton == null) {
            return;
        }
        if (AppLockerApplication.primaryTypeface != null) {
            CharSequence headline = headlineText.getText();
            CharSequence desc = descText.getText();
            CharSequence cta = ctaButton.getText();

            if (TextUtils.isEmpty(headline) || headline.length() <= 28) {
                headlineText.setTextSize(14);
            } else {
                headlineText.setTextSize(13);
                headlineText.post(new Runnable() {
                    @Override
                    public void run() {
                        descText.setVisibility(headlineText.getLineCount() > 1 ? View.GONE : View.VISIBLE);
                    }
                });
            }
            if (TextUtils.isEmpty(desc) || desc.length() <= 30) {
                descText.setTextSize(12);
                descText.setMaxLines(2);
            } else {
                descText.setTextSize(11);
                descText.setMaxLines(1);
            }

            if (TextUtils.isEmpty(cta) || cta.length() <= 10) {
                ctaButton.setTextSize(12);
                ctaButton.setMaxLines(2);
            } else {
                ctaButton.setTextSize(11);
                ctaButton.setMaxLines(1);
            }

            headlineText.setTypeface(AppLockerApplication.secondaryTypeface);
            descText.setTypeface(AppLockerApplication.primaryTypeface);
            ctaButton.setTypeface(AppLockerApplication.secondaryTypeface);

            EventLogger.logEvent("ad_tapsell_native_displayed");
        }
    }

    /**
     * Top counterpart of the Adivery bottom binding: it uses the top layouts and a top_down
     * animation for type1 and type2, and hides the description for the other types.
     */
    private static void bindAdiveryTopLayout(final ViewGroup container, AdiveryNativeAdView adView) {
        adView.setPlacementId("YOUR_ADIVERY_TOP_PLACEMENT_ID");
        Logger.logNotice("Adivery 5");
        adView.setNativeAdLayout(AdConfig.getDisplayType().equalsIgnoreCase("type2")
                ? R.layout.item_adivery_top_layout_2
                : AdConfig.getDisplayType().equalsIgnoreCase("type3")
                ? R.layout.item_adivery_top_layout_3
                : AdConfig.getDisplayType().equalsIgnoreCase("type4")
                ? R.layout.item_adivery_top_layout_4
                : AdConfig.getDisplayType().equalsIgnoreCase("type5")
                ? R.layout.item_adivery_top_layout_5
                : R.layout.item_adivery_top_layout);

        TextView title = adView.findViewById(R.id.adivery_native_title);
        TextView desc = adView.findViewById(R.id.adivery_native_desc);
        Button cta = adView.findViewById(R.id.adivery_native_cta);
        FrameLayout mainLayout = adView.findViewById(R.id.root_layout_ad_layout);
        if ((AdConfig.getDisplayType().equalsIgnoreCase("type2") || AdConfig.getDisplayType().equalsIgnoreCase("type1"))) {
            mainLayout.startAnimation(AnimationUtils.loadAnimation(container.getContext(), R.anim.top_down));
        } else {
            desc.setVisibility(View.GONE);
        }

        title.setTypeface(AppLockerApplication.secondaryTypeface);
        desc.setTypeface(AppLockerApplication.primaryTypeface);
        cta.setTypeface(AppLockerApplication.secondaryTypeface);
        Logger.logNotice("Adivery 6");
    }

    /**
     * Four checks run in order and short-circuit: network/version, AdMob version, provider is
     * AdMob, daily native limit, then native interval. The first failure skips the rest and logs
     * only the cancel line.
     */
    private static boolean isAdmobAllowed() {
        if (AdsManager.isNetworkAndVersionAllowed() && AdsManager.isAdmobVersionAllowed()) {
            Logger.logConfig("Admob version allowed");
            if (AdProviderHelper.isAdmob()) {
                Logger.logConfig("Ad type is admob");
                if (AdsStateHelper.isNativeAllowed()) {
                    Logger.logConfig("Native time and number limitation in day allowed to sending request");
                    if (AdsStateHelper.isNativeAdIntervalOk()) {
                        Logger.logConfig("Native cache time allowed to sending request");
                        return true;
                    }
                }
            }
        }
        Logger.logConfig("admob ad request canceled");
        return false;
    }

    /**
     * Posts to the main looper so binding and styling run on the UI thread whatever thread calls
     * this. Only the first ad id is bound; an empty array throws and is logged as a displaying
     * error. "top" picks the top styling and any other position the bottom one.
     */
    private static void bindTapsellAd(final String[] ads, final ViewGroup container, final TapsellNativeBannerViewManager bannerViewManager, final String position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerViewManager != null) {
                        // A null view manager skips binding and styling silently, with no event
                        // logged.
                        TapsellNativeBannerManager.bindAd(AppLockerApplication.appContext, bannerViewManager, "YOUR_TAPSELL_ZONE_ID", ads[0]);
                        if (position.equals("top")) {
                            styleTapsellTopBanner(container);
                        } else {
                            styleTapsellBottomBanner(container);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventLogger.logEvent("ad_tapsell_native_displaying_error");
                }
            }
        });
    }

    /**
     * Removes the child views from each queued container but keeps the list itself. The held ad
     * reference is cleared without destroy.
     */
    private static void clearAdContainers() {
        try {
            if (adContainers != null) {
                for (ViewGroup adContainer : adContainers) {
                    if (adContainer != null && adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                }
                admobNativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no loader has been built. After sending, it stores the request time in
     * AdsStateHelper and logs an event.
     */
    private static void requestAdmobAd() {
        if (admobLoader != null) {
            Logger.logConfig("requesting admob ad");
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            admobLoader.loadAd(request);
            AdsStateHelper.saveNativeRequestTime();
            EventLogger.logEvent("ad_admob_native_request_sent");
        }
    }

    /**
     * The Adivery view is inflated with the application context and no parent. It is added to the
     * container only when onAdLoaded fires. A null container makes the whole call a no-op with no
     * event.
     */
    static void loadAdiveryAd(final ViewGroup container, final String adPlace) {
        Logger.logNotice("Adivery 1");
        if (container != null) {
            Logger.logNotice("Adivery 2");

            final AdiveryNativeAdView adView = (AdiveryNativeAdView) LayoutInflater.from(AppLockerApplication.appContext).inflate(R.layout.item_adivery, null);
            adView.setListener(new AdiveryAdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.logNotice("Adivery 3");
                    if (container != null) {
                        try {
                            // addView throws if adView already has a parent; that case, like any
                            // other failure here, falls back to Tapsell in the same container.
                            container.addView(adView);
                        } catch (Exception e) {
                            Logger.logNotice("Error: " + e.getMessage());
                            e.printStackTrace();
                            loadTapsellAd(container, adPlace);
                            EventLogger.logEvent("ad_adivery_native_displaying_error");
                        }
                    }
                    // The loaded event is logged even when adding the view failed and Tapsell took
                    // over.
                    EventLogger.logEvent("ad_adivery_native_loaded");
                }

                @Override
                public void onError(String s) {
                    // A load error hands the same container and place to Tapsell; no further
                    // fallback follows a Tapsell failure.
                    loadTapsellAd(container, adPlace);
                    EventLogger.logEvent("ad_adivery_native_failed");
                }

                @Override
                public void onAdShown() {
                    EventLogger.logEvent("ad_adivery_native_displayed");
                }

                @Override
                public void onAdClicked() {
                    EventLogger.logEvent("ad_adivery_native_clicked");
                }
            });

            try {
                // "top" selects the top layout; any other value, "bottom" included, selects the
                // bottom layout.
                if (adPlace.equals("top")) {
                    bindAdiveryTopLayout(container, adView);
                } else {
                    bindAdiveryBottomLayout(container, adView);
                }
                // load the ad
                adView.loadAd();
            } catch (Exception e) {
                Logger.logNotice("Error: " + e.getMessage());
                e.printStackTrace();
                loadTapsellAd(container, adPlace);
                EventLogger.logEvent("ad_adivery_native_displaying_error");
            }
            // The request-sent event is logged even when binding failed and the Tapsell fallback
            // was started instead.
            EventLogger.logEvent("ad_adivery_native_rq_sent");
        }
    }

    /**
     * Inflates a Tapsell template into adContainer, choosing it by place. The close button is
     * registered as the clickable view. It then requests an ad for the zone and binds the response
     * on the main thread. A failed response is only logged, and an exception anywhere is logged as
     * a displaying error.
     */
    public static void loadTapsellAd(final ViewGroup adContainer, final String adPlace) {
        try {
            TapsellNativeBannerManager.Builder builder = new TapsellNativeBannerManager.Builder()
                    .setParentView(adContainer).setClickableViewId(R.id.closeNativeAdButton);
            if (adPlace.equals("top")) {
                builder.setContentViewTemplate(R.layout.tapsell_top_banner);
            } else {
                builder.setContentViewTemplate(R.layout.tapsell_bottom_banner);
            }
            final TapsellNativeBannerViewManager bannerViewManager = builder.inflateTemplate(AppLockerApplication.appContext);
            if (bannerViewManager != null) {
                TapsellNativeBannerManager.getAd(AppLockerApplication.appContext, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
                    @Override
                    public void onResponse(String[] ads) {
                        bindTapsellAd(ads, adContainer, bannerViewManager, adPlace);
                        EventLogger.logEvent("ad_tapsell_native_loaded");
                    }

                    @Override
                    public void onFailed(String message) {
                        EventLogger.logEvent("ad_tapsell_native_failed");
                    }
                });
            }
        } catch (Exception e) {
            EventLogger.logEvent("ad_tapsell_native_displaying_error");
        }
    }

    /**
     * Has three outcomes. With a held ad, it inflates a fresh view for the place and binds the ad
     * into it. While a request is in flight, the container is queued. Otherwise it falls back
     * through AdProviderChecks using AdsManager.adContainer rather than the adContainer argument.
     * The same UnifiedNativeAd may be bound into views in several containers.
     */
    static void displayAdmobAd(ViewGroup adContainer, String adPlace) {
        Logger.logConfig("admob showAdmobNativeBottomBannerAds");
        try {
            if (adContainer != null) {
                // Only the version and daily-limit checks apply here; the network and interval
                // checks in isAdmobAllowed are not repeated.
                if (AdsManager.isAdmobVersionAllowed() && AdsStateHelper.isNativeAllowed()) {
                    Logger.logConfig("display native ads started");
                    if (admobNativeAd == null) {
                        // A loader that is mid-request will deliver to queued containers. With no
                        // loader, or an idle one, no ad is coming, so the fallback runs at once.
                        if (admobLoader != null && admobLoader.isLoading()) {
                            Logger.logConfig("admob adLoader is loading");
                            adContainers.add(adContainer);
                            EventLogger.logEvent("ad_admob_native_is_loading");
                        } else {
                            Logger.logConfig("admob nativeAdmobAd is null and display ad canceled");
                            EventLogger.logEvent("ad_admob_native_canceled_na");
                            AdProviderChecks.setAlternativeBannerAd(AdsManager.adContainer, adPlace);
                        }
                        return;
                    }
                    //end main condition checks
                    LayoutInflater inflater = LayoutInflater.from(AppLockerApplication.appContext);
                    UnifiedNativeAdView adView;
                    if (adPlace.equals("top")) {
                        adView = (UnifiedNativeAdView) inflater.inflate(R.layout.item_admob_top_layout, null);
                        bindAdmobTopView(adView);
                    } else {
                        adView = (UnifiedNativeAdView) inflater.inflate(R.layout.item_admob_bottom_layout, null);
                        bindAdmobBottomView(adView);
                    }
                    // A new view is added on each call and earlier children are not removed here,
                    // so repeated calls stack views in the same container.
                    adContainer.addView(adView);
                    // Only a completed bind is counted toward the display limit; queued and
                    // fallback outcomes are not.
                    NativeDisplayLimit.recordDisplay();
                    EventLogger.logEvent("ad_admob_native_displayed");
                } else {
                    Logger.logConfig("admob limited and alternative ad starting");
                    AdProviderChecks.setAlternativeBannerAd(AdsManager.adContainer, adPlace);
                }
            } else {
                Logger.logConfig("admob cannot display: adContainer is not available");
            }
        } catch (Exception e) {
            Logger.logConfig("Admob encountered error");
            e.printStackTrace();
            EventLogger.logEvent("ad_admob_native_displaying_error");
        }
    }

    /**
     * Reached only after an ad is stored, so every displayAdmobAd call here takes the bind branch
     * and none adds to the list while it is iterated.
     */
    private static void displayAdmobInContainers(String place) {
        Logger.logConfig("ad container size: " + adContainers.size());
        if (adContainers != null) {
            for (ViewGroup adContainer : adContainers) {
                displayAdmobAd(adContainer, place);
            }
        }
    }

    /**
     * Containers waiting for or showing the AdMob ad. displayAdmobAd adds to it only while
     * loading, and only loadAdmobAd clears it.
     */
    private static List<ViewGroup> adContainers = new ArrayList<>();
    /**
     * The loader from the latest loadAdmobAd; each call replaces it, and isLoading on it decides
     * queueing versus fallback.
     */
    private static AdLoader admobLoader;
    /**
     * The ad being held for display. It is null before any load, after a failure, after close and
     * at the start of each new load.
     */
    private static UnifiedNativeAd admobNativeAd;
}
