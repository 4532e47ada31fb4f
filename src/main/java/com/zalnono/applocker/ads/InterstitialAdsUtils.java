/*
 * Decides when an interstitial may appear and shows it through AdMob or Tapsell.
 * shouldShowInterstitial advances a counter stored in preferences and sets the in-memory
 * showNextAd flag. showInterstitial reads that flag, so nothing is shown unless
 * shouldShowInterstitial has returned true beforehand in the same process. The provider comes from
 * the configured interstitial type once the days limit is reached; before that, Tapsell is used
 * only when limit ads are enabled. loadAdmobInterstitial builds and requests the AdMob ad that
 * callers later pass to showInterstitial, and a successful show turns off MainActivity's unlock
 * check.
 */
package com.zalnono.applocker.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

public class InterstitialAdsUtils
{
    /**
     * Preference key for the request counter; defaultCount is both the value used when nothing is
     * stored and the value the counter resets to.
     */
    private static String adCountKey = "interstitial_ad_num";
    private static int showEveryCount = 3;
    private static int defaultCount = 1;
    /**
     * Static and not persisted, so it starts false in each process until shouldShowInterstitial
     * sets it.
     */
    private static boolean showNextAd;

    private static boolean isInterstitialEnabled(Context context)
    {
        // The context argument is unused; the result is the network/version gate combined with the
        // outcome of the last shouldShowInterstitial call.
        return AdsManager.isNetworkAndVersionAllowed() && showNextAd;
    }

    // Counts requests and allows an interstitial once the stored counter reaches showEveryCount
    public static boolean shouldShowInterstitial(Context context)
    {
        Logger.logTrace("canInterstitialAdRequestBeSend");
        boolean can = false;
        // When network or version is not allowed, the counter is left untouched and showNextAd
        // keeps its previous value.
        if(AdsManager.isNetworkAndVersionAllowed())
        {
            int num = getAdCount(context);
            // Worked example starting from nothing stored: call 1 reads 1 and saves 2 (false),
            // call 2 reads 2 and saves 3 (false), and call 3 reads 3, resets to 1 and returns
            // true, so every third allowed call permits an ad.
            if(num >= showEveryCount)
            {
                num = defaultCount;
                Logger.logTrace("canInterstitialAdRequestBeSend show = true : "+num);
                can = true;
                showNextAd = true;
            }
            else
            {
                num = num + 1;
                showNextAd = false;
                Logger.logTrace("canInterstitialAdRequestBeSend show = false : "+num);
            }
            Logger.logTrace("canInterstitialAdRequestBeSend 2 : "+num);
            AppUtils.saveIntPreferenceForContext(context, adCountKey, num);
        }
        return can;
    }

    public static InterstitialAd loadAdmobInterstitial(Context context)
    {
        InterstitialAd admobSmallInterstitial = null;
        if (isAdmobEnabled())
        {
            // Returns null when the type is not "admob". The load is asynchronous, so
            // showAdmobInterstitial must check isLoaded before showing.
            admobSmallInterstitial = new InterstitialAd(context);
            admobSmallInterstitial.setAdUnitId(AdConfig.getAdmobInterstitialId());
            AdRequest adRequest = new AdRequest.Builder().build();
            admobSmallInterstitial.loadAd(adRequest);
            EventLogger.logEvent("ad_admob_in_request_sent");
        }
        return admobSmallInterstitial;
    }

    private static int getAdCount(Context context)
    {
        return AppUtils.getIntPreferenceOrDefault(context, adCountKey, defaultCount);
    }

    public static boolean isAdmobEnabled()
    {
        // Exact, case-sensitive match on the configured type.
        if (AdConfig.getInterstitialType().equals("admob"))
        {
            AdConfig.empty();
            return true;
        }
        return false;
    }

    public static boolean isTapsellEnabled()
    {
        return AdConfig.getInterstitialType().equals("tapsell");
    }

    private static boolean showAdmobInterstitial(Activity activity, InterstitialAd admobSmallInterstitial)
    {
        if (admobSmallInterstitial != null && admobSmallInterstitial.isLoaded())
        {
            // The unlock check is disabled before show so the activity does not treat returning
            // from the ad as needing an unlock.
            if (activity instanceof MainActivity)
                ((MainActivity) activity).unlockCheckEnabled = false;
            admobSmallInterstitial.show();
            EventLogger.logEvent("ad_admob_in_displayed");
            return true;
        }
        else
        {
            Logger.logTrace("InterstitialAd is null or not loaded");
            EventLogger.logEvent("ad_admob_in_displaying_error");
            return false;
        }
    }

    public static boolean showInterstitial(Activity activity, InterstitialAd admobSmallInterstitial, TapsellAd cheshmakInterstitial)
    {
        if (isInterstitialEnabled(AppLockerApplication.appContext))
        {
            // With the days limit reached the configured provider is used, AdMob first and then
            // Tapsell, and any other type returns false.
            if (AdsStateHelper.isDaysLimitReached())
            {
                if (isAdmobEnabled())
                {
                    Logger.logTrace("admob fullscreen enabled");
                    return showAdmobInterstitial(activity, admobSmallInterstitial);
                }
                else
                {
                    if (isTapsellEnabled())
                    {
                        Logger.logTrace("tapsell fullscreen enabled");
                        return showTapsellInterstitial(activity, cheshmakInterstitial);
                    }
                }
            }
            else
            {
                // Before the days limit, Tapsell is used whenever limit ads are enabled, whatever
                // the configured interstitial type.
                if (AdConfig.isLimitAdEnabled())
                {
                    return  showTapsellInterstitial(activity, cheshmakInterstitial);
                }
                else
                {
                    return false;
                }
            }

        }
        return false;
    }

    private static boolean showTapsellInterstitial(Activity activity, TapsellAd cheshmakInterstitial)
    {
        // The ad is shown with the application context rather than the activity, so both the ad
        // and the app context must be non-null.
        if (cheshmakInterstitial != null && AppLockerApplication.appContext != null)
        {
            try
            {
                TapsellShowOptions showOptions = new TapsellShowOptions();
                // Back is disabled and the ad runs immersive with a dialog; the two escaped
                // strings become the back-press warning dialog text and the toast shown while back
                // is disabled.
                showOptions.setBackDisabled(true);
                showOptions.setImmersiveMode(true);
                showOptions.setRotationMode(1);
                showOptions.setShowDialog(true);
                String warningDialogMessage = "\u0644\u0637\u0641\u0627 \u0628\u0631\u0627\u06cc \u062d\u0645\u0627\u06cc\u062a \u0627\u0632 \u0645\u0627 \u0628\u0631 \u0631\u0648\u06cc \u062a\u0628\u0644\u06cc\u063a\u0627\u062a \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.";
                showOptions.setWarnBackPressedDialogMessage(warningDialogMessage);
                showOptions.setWarnBackPressedDialogMessageTextColor(Color.RED);
                showOptions.setWarnBackPressedDialogPositiveButtonTextColor(Color.RED);
                showOptions.setWarnBackPressedDialogNegativeButtonTextColor(Color.GREEN);

                final String backDisabledMessage = "\u0644\u0637\u0641\u0627 \u062c\u0647\u062a \u0628\u0627\u0632\u06af\u0634\u062a \u062a\u0627 \u0627\u0646\u062a\u0647\u0627\u06cc \u067e\u062e\u0634 \u0648\u06cc\u062f\u06cc\u0648 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f.";
                showOptions.setBackDisabledToastMessage(backDisabledMessage);
                cheshmakInterstitial.show(AppLockerApplication.appContext, showOptions, new TapsellAdShowListener()
                {
                    @Override
                    public void onClosed(TapsellAd ad)
                    {
                        EventLogger.logEvent("ad_tapsell_in_closed");
                    }

                    @Override
                    public void onOpened(TapsellAd ad)
                    {
                        EventLogger.logEvent("ad_tapsell_in_opened");
                    }
                });

                Logger.logError("cheshmak fullscreen ad shown");
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).unlockCheckEnabled = false;
                EventLogger.logEvent("ad_tapsell_in_displayed");
                // True means the show call returned without an exception; opening and closing are
                // reported later through the listener events.
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                EventLogger.logEvent("ad_tapsell_in_displaying_error");
                return false;
            }
        }
        else
        {
            EventLogger.logEvent("ad_tapsell_in_displaying_error");
            return false;
        }
    }
}
