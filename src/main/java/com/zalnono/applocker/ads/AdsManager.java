/*
 * Central setup and gating for the app's ads. initAllAds starts the Google Mobile Ads, Tapsell and
 * Adivery SDKs. isNetworkAndVersionAllowed, built from network state and the remote config version
 * range, decides whether banner containers become visible and whether alternative ads may be
 * requested. Other members tell whether a package and activity belong to the app's ad-related
 * screens and whether a provider name is one the code recognises. prepareAds starts the ads
 * activity and an AdMob native load once a lock has been set.
 */
package com.zalnono.applocker.ads;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.networks.adivery.AdActivity;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.LockBackgroundsListActivity;
import com.zalnono.applocker.activities.MemoryCleanerActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ir.tapsell.sdk.Tapsell;

public class AdsManager {

    static ViewGroup adContainer;


    /**
     * Returns true only when the network is available and the app version lies in the general ad
     * range. The days check is computed here, but its result only goes to the log.
     */
    static boolean isNetworkAndVersionAllowed() {
        if (!AppUtils.isNetworkAvailable(AppLockerApplication.appContext)) {
            Logger.logConfig("Network unavailable");
            return false;
        }

        boolean limitedTime = AdsStateHelper.isDaysLimitReached();
        if (!limitedTime)
            Logger.logConfig("Limited date not spend");

        if (isAdVersionAllowed()) {
            Logger.logConfig("All conditions allowed");
            return true;
        }

        Logger.logConfig("Version not allowed");
        return false;
    }


    /**
     * "top" or "bottom" picks the matching layout. Any other value returns null, and a null
     * position throws from the string switch. The container is made visible only when the ad gate
     * passes and an ad network is configured; otherwise its visibility stays as the layout set it.
     */
    static ViewGroup findBannerContainer(View view,  String position) {

        ViewGroup container = null;
        switch (position) {
            case "top":
                container = view.findViewById(R.id.native_ad_layout_top);
                break;
            case "bottom":
                container = view.findViewById(R.id.native_ad_layout_bottom);
                break;
        }
        if (container!=null && isNetworkAndVersionAllowed() && !AdProviderHelper.isNoAdNetwork())
            setViewVisibility(container, View.VISIBLE);

        return container;
    }


    /***
     * Adivery
     ***/

    public static void configureAdivery(Application application) {
        Adivery.configure(application, "YOUR_ADIVERY_APP_ID");
    }

    /***
     * Admob
     ***/

    private static void emptyInit() {

    }


    /***
     * Tapsell
     ***/

    public static void initTapsell(Application application) {

        Tapsell.initialize(application, "YOUR_TAPSELL_KEY");

    }

    /**
     * Exceptions during setup are printed and swallowed, so a failing AdMob start does not stop
     * the caller.
     */
    public static void initAdmob(Context context) {
        try {
            emptyInit();

            Logger.logConfig("admob initializing");

            String admobToken = AdConfig.getAdmobToken();

            // The listener only logs. initialize returns at once, so the token read above is saved
            // without waiting for completion.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Logger.logConfig("admob initialized");
                }
            });

            AdsStateHelper.saveAdmobToken(admobToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * Common
     ***/

    public static void initAllAds(Application application) {

        // SDKs start in a fixed order: AdMob, then Tapsell, then Adivery.
        initAdmob(application.getApplicationContext());
        initTapsell(application);

        configureAdivery(application);
    }

    /**
     * Null views are ignored and exceptions from setVisibility are printed, so callers may pass a
     * container that could not be found.
     */
    static void setViewVisibility(View view, int visibility) {
        try {
            if (view != null)
                view.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAdsHandlerActivity(String packageName, String activityClass) {
        // True only when the application context exists, the package is the app's own and the
        // class is AdsHandlerActivity.
        return AppLockerApplication.appContext != null && packageName.equals(AppLockerApplication.appContext.getPackageName()) && activityClass.equals(AdsHandlerActivity.class.getName());
    }

    public static boolean canRequestAlternativeAd() {
        boolean canRequestAlternativeAd = isNetworkAndVersionAllowed();
        if (!canRequestAlternativeAd)
            Logger.logConfig("admob alternative ad request canceled");
        return canRequestAlternativeAd;
    }

    public static boolean isUnsupportedNetwork(String provider) {
        // Null and empty names both count as unsupported, since TextUtils.isEmpty checks both.
        // "none" counts as supported, so switching ads off is a valid setting.
        if (TextUtils.isEmpty(provider))
            return true;
        else
            return !provider.equals("admob")
                    && !provider.equals("tapsell")
                    && !provider.equals("deema")
                    && !provider.equals("adivery")
                    && !provider.equals("iron")
                    && !provider.equals("none");
    }


    /**
     * Admob ad network management **/
    public static boolean isAdmobVersionAllowed() {
        // The range is inclusive at both ends. With min 10 and max 20, versions 10 and 20 pass,
        // while 9 and 21 are filtered.
        int versionCode = AppUtils.getVersionCode(AppLockerApplication.appContext);

        int adminVerCodeMin = AdConfig.getAdmobMinVersion();
        int adminVerCodeMax = AdConfig.getAdmobMaxVersion();

        Logger.logConfig("appver: "+versionCode+" : min admob: "+adminVerCodeMin+" : max admob: "+adminVerCodeMax);

        if (versionCode < adminVerCodeMin) {
            Logger.logConfig("admob Min version filtered ads");
            return false;
        } else if (versionCode > adminVerCodeMax) {
            Logger.logConfig("admob Max version filtered ads");
            return false;
        }

        return true;
    }

    /**
     * General ad network management **/
    public static boolean isAdVersionAllowed() {
        // Same inclusive check as the AdMob one, but against the general ad bounds that the ad
        // gate uses.
        int versionCode = AppUtils.getVersionCode(AppLockerApplication.appContext);

        int adminVerCodeMin = AdConfig.getAdMinVersion();
        int adminVerCodeMax = AdConfig.getAdMaxVersion();

        Logger.logConfig("appver: "+versionCode+" : min: "+adminVerCodeMin+" : max: "+adminVerCodeMax);

        if (versionCode < adminVerCodeMin) {
            Logger.logConfig("Min version filtered ads");
            return false;
        } else if (versionCode > adminVerCodeMax) {
            Logger.logConfig("Max version filtered ads");
            return false;
        }

        return true;
    }

    public static boolean isAllowedActivity(String packageName, String activityClass) {
        // Only the app's own package qualifies, and only for the Adivery ad activity, the memory
        // cleaner and the lock backgrounds list.
        if (AppLockerApplication.appContext != null && packageName.equals(AppLockerApplication.appContext.getPackageName())) {
            if (activityClass.equals(AdActivity.class.getName())
                    || activityClass.equals(MemoryCleanerActivity.class.getName())
                    || activityClass.equals(LockBackgroundsListActivity.class.getName())) {
                Logger.logTag("class1: " + activityClass);
                return true;
            }
        }

        Logger.logTag("class2: " + activityClass);
        return false;
    }

    /**
     * Does nothing until a lock is configured. It then starts the ads activity for the given
     * package and loads an AdMob native ad for the place from remote config. Any exception is
     * printed and swallowed.
     */
    public static void prepareAds(Context context, String packageName) {

        try {
            String bannerPlace = AdConfig.getAdPlace();

            LockSettings lockSettings = new LockSettings(context);

            if (!lockSettings.isLockNotSet()) {
                Logger.logConfig("Preparing Ads...");

                AdsLauncher.startAdsActivity(context, packageName);

                NativeAdsUtils.loadAdmobAd(context, bannerPlace);
            } else {
                Logger.logConfig("Lock is not set");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
