/*
 * Runs an ad activity for the lock screen. It may show an IronSource banner inside the shared
 * AdsManager.adContainer, and it closes itself when the lock services it depends on are not
 * running. In onCreate it broadcasts "finish_activity" when the launching package is not this app,
 * then records itself as the current activity and the static instance. Next it checks
 * LockPageService, installs a touch-to-close listener, and either builds a banner or checks
 * MainLockService and fingerprint state. The static adDisplayed flag covers the span from launch
 * until onDestroy, which also clears the AdProviderHelper ad-showing flag.
 */
package com.zalnono.applocker.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.remoteconfig.AdConfig;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class AdsHandlerActivity extends AppCompatActivity
{
    /**
     * Static, so it is shared by every instance: set true in launch before the activity exists and
     * false in onDestroy, and read through isAdDisplayed.
     */
    private static boolean adDisplayed = false;
    private IronSourceBannerLayout bannerView;
    /**
     * Holds the most recently created activity for getInstance; nothing in this class resets it.
     */
    private static AdsHandlerActivity instance;
    /**
     * Becomes true only after IronSource.init runs in initBanner; stays false when the banner id
     * is empty or the non-IronSource path is taken.
     */
    private boolean bannerInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // The broadcast goes out only when extras are present and the launching package
            // differs case-insensitively from this app's package, so receivers of that action can
            // close their screens.
            String packageName = extras.getString("package_name");
            if (!packageName.equalsIgnoreCase(getPackageName()))
                sendBroadcast(new Intent("finish_activity"));
        }
        AppLockerApplication.currentActivity = this;
        Logger.logFine("*** Ads activity started");
        EventLogger.logEvent("ad_activity_launched");

        // The instance is stored before the checks run. finish() inside closeAdActivity does not
        // return from onCreate, so the later steps still run after an early close.
        storeInstance();
        checkLockPageService();
        setTouchDismissListener();

        checkLockServices();
    }

    private void checkLockPageService()
    {
        // Without LockPageService running the ad screen has no purpose, so it closes as expired.
        if (!PermissionUtils.isServiceRunning(this, LockPageService.class))
        {
            EventLogger.logEvent("ad_activity_closed_service_error");
            closeAdActivity(true);
        }
    }

    private void setTouchDismissListener()
    {
        try
        {
            View decorView = getWindow().getDecorView();
            View rootView = decorView.getRootView();
            // A touch delivered to the window's root view closes the activity; returning false
            // leaves the event unconsumed.
            if (rootView != null)
                rootView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        closeAdActivity(true);
                        return false;
                    }
                });
        }
        catch (Exception e)
        {
            EventLogger.logEvent("ad_activity_error");
            e.printStackTrace();
        }
    }

    private void addBannerToContainer()
    {
        try
        {
            // The banner is attached only while the activity is alive and the shared container
            // exists; runOnUiThread runs at once on the UI thread and otherwise posts, so addView
            // happens on the UI thread.
            if (!isFinishing() && AdsManager.adContainer != null)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Logger.logFine("*** IronSourceAds displayed");
                        AdsManager.adContainer.addView(bannerView);
                        EventLogger.logEvent("ad_iron_banner_displayed");
                    }
                });

            }
            else
            {
                Logger.logFine("*** IronSourceAds displaying error 1");
                EventLogger.logEvent("ad_iron_banner_displaying_error");
            }
        }
        catch (Exception e)
        {
            Logger.logFine("*** IronSourceAds displaying error 2");
            EventLogger.logEvent("ad_iron_banner_displaying_error");
        }
    }

    public static AdsHandlerActivity getInstance()
    {
        return instance;
    }

    /**
     * Ironsource providers get a banner; otherwise the activity stays open only while
     * MainLockService runs and isFingerprintEnabled holds.
     */
    private void checkLockServices()
    {
        // Either provider check selecting IronSource leads to the same banner setup; which path
        // loads it is decided later in loadIronSourceBanner.
        if (AdProviderHelper.isIron() || AdProviderChecks.isIron())
        {
            initBanner();
        }
        else
        {
            if (!PermissionUtils.isServiceRunning(this, MainLockService.class) || !PermissionUtils.isFingerprintEnabled(getApplicationContext()))
                closeAdActivity(true);
        }
    }

    private void initBanner()
    {
        // The ad place picks the banner size: "top" gives BANNER and any other value, such as
        // "bottom", gives LARGE.
        String size = AdConfig.getAdPlace();
        String iron_banner_id = AdConfig.getIronBannerId();
        // An empty or null id stops before init, leaving bannerView null; a later
        // loadIronSourceAds then logs that the banner is null.
        if (TextUtils.isEmpty(iron_banner_id))
        {
            Logger.logFine("ironsource banner is null");
            EventLogger.logEvent("ad_iron_banner_request_error");
            return;
        }
        IronSource.init(this, iron_banner_id);
        bannerInitialized = true;
        EventLogger.logEvent("ad_iron_banner_initialized");
        bannerView = IronSource.createBanner(this, size.equals("top") ? ISBannerSize.BANNER : ISBannerSize.LARGE);
        // The listener is attached before loadIronSourceBanner, so a successful load reaches
        // addBannerToContainer.
        bannerView.setBannerListener(new BannerListener()
        {
            @Override
            public void onBannerAdLoadFailed(IronSourceError error)
            {
                // Failures are only logged; the ad-showing flag set when the request was sent is
                // cleared in this class only by onDestroy.
                EventLogger.logEvent("ad_iron_banner_failed");
            }

            @Override
            public void onBannerAdClicked()
            {
                EventLogger.logEvent("ad_iron_banner_clicked");

            }

            @Override
            public void onBannerAdLoaded()
            {
                Logger.logFine("ironsource banner loaded");
                EventLogger.logEvent("ad_iron_banner_loaded");
                addBannerToContainer();
            }
        });
        loadIronSourceBanner(size);
    }

    public static boolean isAdDisplayed()
    {
        return adDisplayed;
    }

    private void loadIronSourceBanner(String size)
    {
        if (AdsManager.adContainer != null)
        {
            // When AdProviderHelper picks IronSource, this activity loads the banner itself.
            // Otherwise the load goes to AdProviderChecks, but only if no ad is already showing.
            if (AdProviderHelper.isIron())
            {
                Logger.logFine("*** first IronSource load rejected");
                loadIronSourceAds(AdsManager.adContainer, size);
            }
            else
            {
                Logger.logFine("*** prepare for alternative load IronSource: " + AdProviderHelper.isAdShowing());
                if (AdProviderChecks.isIron() && !AdProviderHelper.isAdShowing())
                    AdProviderChecks.setAlternativeBannerAd(AdsManager.adContainer, size);
            }
        }
        else
        {
            Logger.logFine("ironsource lockPageAdContainer is null");
            EventLogger.logEvent("ad_iron_banner_request_error");
        }
    }

    public static void setAdDisplayed(boolean adDisplayed)
    {
        AdsHandlerActivity.adDisplayed = adDisplayed;
    }

    private void storeInstance()
    {
        instance = this;
    }

    static void launch(Context context, String packageName)
    {
        if (context != null)
        {
            // Set before startActivity, so isAdDisplayed is already true before onCreate runs.
            AdsHandlerActivity.setAdDisplayed(true);
            Intent intent = new Intent(context, AdsHandlerActivity.class);
            // NEW_TASK allows starting from a non-Activity context such as a service;
            // REORDER_TO_FRONT brings an existing instance forward, and the activity is kept out
            // of recents and opens without animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("package_name", packageName);
            MainActivity.skipResumeCheck = false;
            context.startActivity(intent);
        }
    }

    public void closeAdActivity(boolean isExpired)
    {
        // Every call in this class passes true, so only the error event is logged from here.
        EventLogger.logEvent(isExpired ? "ad_activity_closed_error" : "ad_activity_closed_normally");
        finish();
        // Called after finish so the custom enter/exit animations replace the default transition.
        overridePendingTransition(R.anim.ads_activity_enter, R.anim.ads_activity_exit);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the banner and clears both flags, so the next launch and loadIronSourceAds can
        // start fresh.
        IronSource.destroyBanner(bannerView);
        AdsHandlerActivity.setAdDisplayed(false);
        AdProviderHelper.setAdShowing(false);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Forwards the activity lifecycle to the IronSource SDK; onResume mirrors this.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        IronSource.onResume(this);
    }

    public boolean isBannerInitialized()
    {
        return bannerInitialized;
    }

    public void loadIronSourceAds(ViewGroup container, String size)
    {
        Logger.logFine("*** loadIronSourceAds 2");
        try
        {
            if (bannerView != null)
            {
                if (!AdProviderHelper.isAdShowing() && !isFinishing())
                {
                    String event;
                    // A request is sent only when the container is empty and the banner has no
                    // parent. For example, once the loaded banner has been added to the container,
                    // a second call logs "ad_iron_banner_is_loading" instead.
                    if (container.getChildCount() == 0 && bannerView.getParent() == null)
                    {
                        Logger.logFine("ironsource is loading");
                        IronSource.loadBanner(bannerView);
                        // Set right after the request, which blocks further loads until onDestroy
                        // clears it.
                        AdProviderHelper.setAdShowing(true);
                        event = "ad_iron_banner_request_sent";
                    }
                    else
                    {
                        Logger.logFine("ironsource errored : because is loading");
                        event = "ad_iron_banner_is_loading";
                    }
                    EventLogger.logEvent(event);
                    return;
                }
                else
                    Logger.logFine(AdProviderHelper.isAdShowing() ? "ironsource dont load because before request sent" : "ironsource dont load because activity finished");
            }
            else
                Logger.logFine("ironsource banner is null");
            // Reached when the banner is null, an ad is already showing, or the activity is
            // finishing.
            EventLogger.logEvent("ad_iron_banner_request_error");
        }
        catch (Exception e)
        {
            Logger.logFine("ironsource banner crashed");
            EventLogger.logEvent("ad_iron_banner_request_error");
            e.printStackTrace();
        }
    }
}
