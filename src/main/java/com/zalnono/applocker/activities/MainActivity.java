/*
 * Runs the main screen: a five-page pager that does not swipe, moved by a bottom bar, plus the
 * back-key handling, the permission checks before the lock service starts, and interstitial ad
 * loading. onCreate sets up the bar and pager, registers the finish receiver, builds the service
 * start/stop filter and shows the lock page unless the launch intent marks the app as unlocked.
 * onResume repeats that unlock check, registers lockStateReceiver and turns the toggle off when
 * overlay or usage-stats permission is missing; onPause unregisters the receiver. The pager
 * listener writes the static currentTab and currentFragment, which the back arrow, onKeyDown and
 * the static helpers read. Back on the apps page goes through handleBackPress, which may show an
 * interstitial, a feedback dialog or an exit dialog before finishing.
 */
package com.zalnono.applocker.activities;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.adapters.FragmentListAdapter;
import com.zalnono.applocker.ads.AdsHandlerActivity;
import com.zalnono.applocker.ads.AdsManager;
import com.zalnono.applocker.ads.ExitDialogAds;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.ads.InterstitialAdsUtils;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.apps.AppsFragment;
import com.zalnono.applocker.apps.IntruderPhotosFragment;
import com.zalnono.applocker.apps.LockSettingsFragment;
import com.zalnono.applocker.apps.MenuFragment;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.NonSwipeableViewPager;
import com.zalnono.applocker.cleaner.memory.MemoryCleanerScheduler;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.DialogQueue;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.misc.WelcomePrefs;
import com.zalnono.applocker.core.ui.LockDialogs;
import com.zalnono.applocker.core.ui.SettingsFragment;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;

import ir.elaan.elaanplus.ElaanPlus;
import ir.elaan.elaanplus.FeedbackDialogOption;
import ir.elaan.elaanplus.OnDialogListener;
import ir.elaan.elaanplus.UpdateDialogOption;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    public TapsellAd tapsellAd;
    public InterstitialAd interstitialAd;
    public static int requestCodeBase = 3561;
    /**
     * Holds the request code of the most recent permission result; checkAndStartLock compares it
     * with 521 to pick the forced permission-dialog variant.
     */
    public int lastRequestCode = 0;
    private AppBarLayout appBar;
    private ImageView headerImage;
    /**
     * Set once an interstitial has been shown on back, so the next back press finishes at once
     * instead of showing the exit dialog.
     */
    private boolean finishOnBack = false;
    /**
     * Only the very first back press tries to show an interstitial; handleBackPress clears this on
     * every press.
     */
    private boolean firstBack = true;
    /**
     * Static, so it is shared with static callers and outlives this instance; setupBottomBar
     * assigns it and getBottomBar looks it up lazily if it is still null.
     */
    private static BottomBarLayout bottomBar;
    /**
     * Event time of the last back press that showed the press-again toast; handleBackPress
     * measures the next press's down time against it.
     */
    static long lastBackPressTime;
    /**
     * Fragment of the selected pager page; onCreate starts it as a fresh AppsFragment and
     * onPageSelected replaces it with the adapter's item.
     */
    private static Fragment currentFragment;
    // code of the page that is currently shown
    static int currentTab;
    private NonSwipeableViewPager pager;
    private FragmentListAdapter pagerAdapter;
    private IntruderPhotosFragment intruderPhotosFragment;
    private LockSettingsFragment lockSettingsFragment;
    private static MenuFragment menuFragment;
    private AppsFragment appsFragment;
    public static boolean pendingFlag = false;
    /**
     * Queue of startup dialogs (initial lock dialogs, recovery question) that checkAndStartLock
     * and startOrToggleLockService fill and then start.
     */
    private DialogQueue recoveryManager;
    // Used to check if the activity is currently active
    public static boolean isActive = false;
    private MaterialDialog dialog;

    /**
     * When false, the next handleUnlockIntent call skips the lock-page check and then sets this
     * back to true, so it suppresses exactly one check.
     */
    public boolean unlockCheckEnabled = true;
    /**
     * Read by the AdMob onAdClosed callback: when handleBackPress set it, closing the ad finishes
     * the activity.
     */
    private boolean finishAfterAd = false;
    /**
     * When true, onResume runs the unlock check; when false, one resume skips the check and the
     * flag is set back to true.
     */
    public static boolean skipResumeCheck = true;
    /**
     * Chosen by refreshFeedbackState; when true, back on the apps page shows the feedback dialog
     * instead of the exit-dialog path.
     */
    private boolean askFeedbackOnExit = false;

    /**
     * Registered in onCreate for the action it tests and unregistered in onDestroy, so any
     * component can close this activity by sending that broadcast.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish_activity")) {
                finish();
            }
        }
    };

    /**
     * Requests a cached Tapsell ad only when none is held, so repeated calls don't stack requests;
     * the result arrives later through the listener below.
     */
    private void loadTapsellAd() {
        Logger.logError("load tapsell fullscreen in mainactivity 1");
        if (tapsellAd != null) {
            return;
        }else {
            Logger.logError("load tapsell fullscreen in mainactivity 2");
            Tapsell.requestAd(this, "YOUR_TAPSELL_ZONE_ID",
                    new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED), new TapsellAdRequestListener() {
                        @Override
                        public void onAdAvailable(TapsellAd ad) {
                            Logger.logError("load tapsell fullscreen in mainactivity onAdAvailable");
                            tapsellAd = ad;
                            EventLogger.logEvent("ad_tapsell_in_loaded");
                        }

                        @Override
                        public void onNoAdAvailable() {
                        }

                        @Override
                        public void onError(String error) {
                            EventLogger.logEvent("ad_tapsell_in_failed");
                        }

                        // An expiring ad is dropped and a new one requested, unless the activity
                        // is already finishing or the application context has not been set.
                        @Override
                        public void onExpiring(TapsellAd ad) {
                            if (MainActivity.this.isFinishing()) return;
                            tapsellAd = null;

                            if (AppLockerApplication.appContext != null) {
                                loadTapsellAd();
                            }
                        }

                        @Override
                        public void onNoNetwork() {
                        }
                    });
            EventLogger.logEvent("ad_tapsell_in_request_sent");
        }
    }

    private void initAdsSdk() {
        AdsManager.prepareAds(getApplicationContext(), getPackageName());
    }

    /**
     * Static so it can be called without an activity reference; it does nothing until
     * setupViewPager has created menuFragment, and any exception is only printed.
     */
    public static void setHomeFeatureEnabled(boolean enable) {
        try {
            if (menuFragment != null) {
                menuFragment.setAdminChecked(enable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: the bar and pager must exist before the tab is selected, and
        // appBar and headerImage are looked up before any page change can hide or show them.
        setContentView(R.layout.activity_main);
        checkForAppUpdate();
        isActive = true;

        FirebaseApp.initializeApp(this);
        AppLockerApplication.currentActivity = this;
        initAdsSdk();
        setupBottomBar();
        setupViewPager();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        headerImage = (ImageView) findViewById(R.id.header_image);
        setSupportActionBar(toolbar);
        try {
            // Forces the AsyncTask class to load now, on this thread; a failure is only printed.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            extras.getInt("notificationclicked", 0);
        }

        // When overlay permission is already granted, shows the AppUtils permission dialog and
        // keeps it in dialog so onPause can dismiss it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                dialog = AppUtils.showPermissionDialog(this, false);
            }
        }
        // Reschedules the service alarm only when both a password is set and the lock toggle is
        // on.
        if (LockStateHelper.isPasswordEnabled(getApplicationContext())) {
            if (LockStateHelper.isToggleEnabled(this)) {
                MainLockService.scheduleAlarm(getApplicationContext());
            }
        }

        // Makes the stored toggle agree with whether the lock service is actually running.
        if (MainLockService.isServiceRunning(getApplicationContext())) {
            LockStateHelper.enableToggle(this);

        } else {
            LockStateHelper.disableToggle(this);

        }
        // The receiver and filter are built once here but registered only in onResume and
        // unregistered in onPause, so state broadcasts are handled only while the screen is in
        // front.
        lockStateReceiver = new LockStateReceiver();
        serviceFilter = new IntentFilter();
        serviceFilter.addCategory("com.twinone.locker.intent.category.service_start_stop_event");
        serviceFilter.addAction("com.twinone.locker.intent.action.service_started");
        serviceFilter.addAction("com.twinone.locker.intent.action.service_stopped");
        // Starts on the apps page (tab code 1); the bar is then moved to item 2, which the
        // bar-to-pager mapping sends to the same page.
        currentFragment = new AppsFragment();
        currentTab = 1;
        bottomBar.setCurrentItem(2);
        handleSearchIntent();
        recoveryManager = new DialogQueue();
        // With false, the intent ends up marked unlocked, so the onResume that follows
        // (skipResumeCheck true) does not show the lock page a second time. Trace: the unlocked
        // extra is false, so the lock page shows (unless a lock is pending) and the extra becomes
        // true; onResume then sees true, skips the page and sets the extra to false for later
        // resumes.
        handleUnlockIntent(false);
        maybeLoadAds();

        ImageView backArrow = (ImageView) findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(
                (View v) -> {
                    try {
                        if (currentTab == 31) {
                            bottomBar.setCurrentItem(0);
                            currentTab = 3;
                        } else if (currentTab == 30) {
                            bottomBar.setCurrentItem(1);
                            currentTab = 26;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        // The tab showcase runs here only before Lollipop or once write-storage permission is
        // held; otherwise the 521 permission result shows it after the user grants it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || hasWriteStoragePermission()) {
            showTabShowcase();
        }

        PermissionUtils.ignoreBatteryOptimization(this);
        registerReceiver(finishReceiver, new IntentFilter("finish_activity"));
        refreshFeedbackState();
        // Schedules the recurring memory-cleaner alarms on every creation of this screen.
        MemoryCleanerScheduler.Companion.scheduleRecurringAlarms(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and isActive is cleared only after
        // it.
        if (finishReceiver != null)
            unregisterReceiver(finishReceiver);
        super.onDestroy();
        isActive = false;
    }

    /**
     * Attaches the listener only when the helper returned an ad object; the events are logged, and
     * onAdClosed also finishes the activity if a back press asked for it.
     */
    private void loadAdmobInterstitial() {
        Logger.logTrace("load admob fullscreen in mainactivity");
        interstitialAd = InterstitialAdsUtils.loadAdmobInterstitial(getApplicationContext());

        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.logTrace("InterstitialAd onAdLoaded");
                    EventLogger.logEvent("ad_admob_in_loaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.logTrace("InterstitialAd onAdFailedToLoad");
                    EventLogger.logEvent("ad_admob_in_failed");
                }

                @Override
                public void onAdOpened() {
                    Logger.logTrace("InterstitialAd onAdOpened");
                    EventLogger.logEvent("ad_admob_in_opened");
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    Logger.logTrace("InterstitialAd onAdClosed");
                    EventLogger.logEvent("ad_admob_in_closed");
                    if (finishAfterAd)
                        finish();
                }

                @Override
                public void onAdClicked() {
                    Logger.logTrace("InterstitialAd onAdClicked");
                    EventLogger.logEvent("ad_admob_in_clicked");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Logger.logTrace("InterstitialAd onAdImpression");
                    EventLogger.logEvent("ad_admob_in_impression");
                }
            });
        }

    }

    /**
     * While feedback is pending, back leads to the feedback dialog; otherwise the exit dialog is
     * built ahead of time so handleBackPress can show it at once.
     */
    private void refreshFeedbackState() {
        if (LockSettings.isFeedbackPending(this)) {
            askFeedbackOnExit = true;
        } else {
            askFeedbackOnExit = false;
            ExitDialogAds.createExitDialog(this);
        }
    }

    /**
     * Negative closes the activity as the user asked to leave; positive records that feedback was
     * shown and re-runs refreshFeedbackState, so later back presses use the exit-dialog path.
     */
    private void showFeedbackDialog() {
        String title = getString(R.string.sim_card_changed_feedback_dialog_title);
        String description = getString(R.string.sim_card_changed_feedback_dialog_description);
        String okText = getString(R.string.sim_card_changed_feedback_dialog_ok_text);
        String notNowText = getString(R.string.sim_card_changed_feedback_dialog_not_text);

        ElaanPlus.showFeedbackDialog(this, FeedbackDialogOption.getInstance()
                .setNormalTypeface(AppLockerApplication.primaryTypeface)
                .setBoldTypeface(AppLockerApplication.secondaryTypeface)
                .setTitle(title)
                .setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onNegative(Object o, String s) {
                        finish();
                    }

                    @Override
                    public void onPositive(Object o, String s) {
                        LockSettings.setFeedbackShown(MainActivity.this, true);
                        refreshFeedbackState();
                    }
                })
                .setDescription(description)
                .setFeedbackImageResource(R.drawable.sim_card_stolen)
                .setFeedbackButtonColor(R.color.red)
                .setCancelButtonTextColor(R.color.black40)
                .setCancelButtonText(notNowText)
                .setFeedbackButtonText(okText));
    }

    /**
     * Shows the lock page unless the intent says the app was just unlocked
     * or a lock is pending.
     */
    private void handleUnlockIntent(boolean publishLockPage) {
        if (unlockCheckEnabled) {
            Intent intent = getIntent();

            // The extra defaults to false, so a plain launch without it shows the lock page unless
            // a lock is already pending.
            boolean unlocked = intent.getBooleanExtra("com.twinone.locker.unlocked", false);
            if (!new LockSettings(this).isLockPending() && !unlocked) {
                LockPageService.showCompare(MainActivity.this, getPackageName());
            }
            // Stores the opposite of publishLockPage, so a call with false suppresses the next
            // check and a call with true re-arms it.
            intent.putExtra("com.twinone.locker.unlocked", !publishLockPage);
        }
        // Resets the one-time skip whether or not the check ran.
        unlockCheckEnabled = true;
    }

    /**
     * A running service is stopped; otherwise any queued initial dialogs are shown first and the
     * toggle is left for them, and only with no dialogs is the lock toggled directly.
     */
    private void startOrToggleLockService() {
        if (MainLockService.isServiceRunningFrom(this)) {
            MainLockService.stopLockService(this);
        } else {
            if (LockDialogs.showInitialDialogs(this, recoveryManager)) {
                recoveryManager.start();
                return;
            }
            MainLockService.toggleLock(this);
        }
    }

    private BroadcastReceiver lockStateReceiver;
    private IntentFilter serviceFilter;

    /**
     * Detects the current state and updates the image and fragment
     */
    private void updateLockState() {
        try {
            LockSettings lockSettings = new LockSettings(this);
            if (MainLockService.isServiceRunning(AppLockerApplication.appContext)
                    && lockSettings.isEnabled(R.string.key_switch_service, R.bool.def_switch_service)) {
                if (lockSettings.isEnabled(R.string.key_switch_app_lock, R.bool.def_switch_app_lock)) {
                    LockSettings.setLockActive(AppLockerApplication.appContext, true);
                } else {
                    LockSettings.setLockActive(AppLockerApplication.appContext, false);
                }
            } else {
                LockSettings.setLockActive(AppLockerApplication.appContext, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the menu page (code 3) is refreshed, by calling its onResume directly.
            if (currentTab == 3) {
                currentFragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each start or stop broadcast matching serviceFilter re-derives the stored lock state and
     * refreshes the menu page.
     */
    private class LockStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLockState();
        }
    }

    /**
     * Static counterpart of the refresh at the end of updateLockState, for callers without an
     * activity reference; it does nothing unless the menu page is showing.
     */
    static public void resumeCurrentFragment() {
        try {
            if (currentTab == 3) {
                currentFragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks below are independent, so one result can match more than one branch
        // before super is called.
        if (requestCode == AppUtils.OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    Toast.makeText(this,
                            "برای اجرای قفل برنامه ها بر روی اندروید 6 و بالاتر باید مجوز لازم داده شود.",
                            Toast.LENGTH_LONG).show();
                } else {
                    AppUtils.showPermissionDialog(this, false);
                }

            }
        }

        // Request 845 returns a picked location; its URI string is stored as the background
        // gallery, and results with no data are ignored.
        if (requestCode == 845 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri databaseDirectory = data.getData();
            String dir = databaseDirectory.toString();
            BackgroundPrefs.create(this).setGallery(dir);
        }

        try {
            // A canceled result (0) for request 3 saves 900 under GET and thanks the user; when
            // AppUtils.FALSE_VALUE is set, a different notice is shown instead.
            if (resultCode == 0 && requestCode == 3 && !AppUtils.FALSE_VALUE) {
                AppUtils.saveIntPreference(MainActivity.this, "GET", 900);

                Toast toast = Toast.makeText(MainActivity.this, "با تشکر از نظر شما.",
                        Toast.LENGTH_SHORT);
                toast.show();

            } else if (AppUtils.FALSE_VALUE) {
                Toast toast = Toast.makeText(MainActivity.this, "برای نظر دادن باید برنامه بازار را نصب کنید.",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns false after showing the needed permission dialog (and usually stopping the service)
     * when a permission is missing; otherwise it shows the lock-type dialog if show_dialog is set,
     * or toggles the service, then queues the recovery dialog and returns true.
     */
    public boolean checkAndStartLock(boolean show_dialog) {
        ArrayList<String> permissions = new ArrayList<String>();
        // Opening the accessibility settings does not end this method; the later checks still run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !LockStateHelper.isToggleEnabled(this)
                && !PermissionUtils.isAccessibilityEnabled(this)){
            PermissionUtils.openAccessibilitySettings(this, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LockStateHelper.isToggleEnabled(this)
                && !AppUtils.checkStoragePermission(this, permissions)) {
            // 521 means the storage request has already come back, so the forced dialog is shown
            // and the lock is switched off; before that, the normal dialog is shown.
            if (lastRequestCode == 521) {
                AppUtils.showPermissionDialog(this, true);
                LockStateHelper.disableToggle(this);
                MainLockService.stopLockService(this);

            } else {
                AppUtils.showPermissionDialog(this, false);

            }

            return false;
        }

        // Lollipop up to but not including M needs only usage-stats access; M and later also need
        // overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                if (!PermissionUtils.hasUsageStatsPermission()) {
                    PermissionUtils.showPermissionDialog(this);
                    MainLockService.stopLockService(MainActivity.this);
                    return false;
                } else if (show_dialog) {
                    LockDialogs.showLockTypeDialog(this);
                } else {
                    startOrToggleLockService();
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Overlay permission is asked for first, so at most one permission dialog appears
                // per call; usage-stats access is asked for on a later call.
                if (!Settings.canDrawOverlays(AppLockerApplication.appContext)
                        || !PermissionUtils.hasUsageStatsPermission()) {
                    if (!Settings.canDrawOverlays(AppLockerApplication.appContext)) {
                        AppUtils.showOverlayPermissionDialog(this, true);
                    } else if (!PermissionUtils.hasUsageStatsPermission()) {
                        PermissionUtils.showPermissionDialog(this);
                    }
                    MainLockService.stopLockService(this);

                    return false;
                }

                else if (show_dialog) {
                    LockDialogs.showLockTypeDialog(this);
                } else {
                    startOrToggleLockService();
                }
            }
        } else {

            if (show_dialog) {
                LockDialogs.showLockTypeDialog(this);
            } else {
                startOrToggleLockService();
            }
        }
        LockSettings lockSettings = new LockSettings(AppLockerApplication.appContext);

        // The recovery dialog is queued only when no recovery question is stored and the user has
        // not opted out; the queue is started either way.
        if (!AppUtils.getBooleanPreference(AppLockerApplication.appContext, "dont_show_recovery_dialog", false)
                && lockSettings.get(R.string.recovery_question) == null) {

            recoveryManager.addDialog(LockDialogs.showRecoveryDialog(MainActivity.this));
        }
        recoveryManager.start();

        return true;
    }

    /**
     * Looks the bar up lazily, because the static field may be null if setupBottomBar has not run
     * yet.
     */
    public BottomBarLayout getBottomBar() {
        if (bottomBar == null) {
            bottomBar = (BottomBarLayout) findViewById(R.id.bottom_bar);
        }
        return bottomBar;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the permission dialog from onCreate so it does not outlive the visible screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        Logger.logFine("MainActivity on pause");
        // An ad shown by AdsHandlerActivity also pauses this screen, so the lock page is hidden
        // only when no such ad is on display.
        if (!AdsHandlerActivity.isAdDisplayed()) {
            Logger.logFine("finish on pause");
            LockPageService.hideLockPage(this);
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and only printed.
            if (lockStateReceiver != null)
                unregisterReceiver(lockStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Stored before the switch so checkAndStartLock can see that request 521 was already
        // answered.
        lastRequestCode = requestCode;
        switch (requestCode) {
            case 521:
                // Request 521: a grant runs the tab showcase; if storage permission is still
                // missing the forced dialog is shown; the intruder-capture state is re-evaluated
                // either way.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showTabShowcase();
                }
                if (!AppUtils.checkStoragePermission(MainActivity.this, new ArrayList<String>())) {
                    AppUtils.showPermissionDialog(MainActivity.this, true);
                }
                AppUtils.updateIntruderCaptureState();
                break;
            case 522:
                // Request 522 writes the fake-cover switch to match the grant result and updates
                // both the intruder page and the lock settings page, so they agree with the stored
                // value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LockSettings(AppLockerApplication.appContext)
                            .put(R.string.key_switch_fake_cover, true)
                            .apply();
                    intruderPhotosFragment.refreshLockState();
                    lockSettingsFragment.setCaptureEnabled(true);
                } else {
                    new LockSettings(AppLockerApplication.appContext)
                            .put(R.string.key_switch_fake_cover, false)
                            .apply();
                    intruderPhotosFragment.refreshLockState();
                    lockSettingsFragment.setCaptureEnabled(false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // See skipResumeCheck: true runs the check with publishLockPage true, false skips a single
        // resume.
        if (skipResumeCheck) {
            handleUnlockIntent(true);
        } else {
            skipResumeCheck = true;
        }
        // Paired with the unregister in onPause.
        registerReceiver(lockStateReceiver, serviceFilter);
        AppLockerApplication.currentActivity = this;
        isActive = true;

        // The intro opens on Lollipop and later, or on devices PermissionUtils.isHuawei reports,
        // when it has not been shown or any permission is missing; the code below still runs after
        // that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || PermissionUtils.isHuawei()) {
            boolean showIntro = PermissionUtils.isIntroShown(this);
            if (!showIntro || !PermissionUtils.hasAllPermissions(this, true))
                openIntroAndFinish();
        }
        // Missing overlay permission (M and later) or usage-stats access (Lollipop and later)
        // turns the toggle off and stops the service, so the switch never shows on without the
        // needed access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                LockStateHelper.disableToggle(this);
                MainLockService.stopLockService(this);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!PermissionUtils.hasUsageStatsPermission()) {
                LockStateHelper.disableToggle(this);
                MainLockService.stopLockService(this);
            }
        }
        // Run last so the stored lock state reflects any service stop made just above.
        updateLockState();
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the current page in or out; it does nothing when the fragment has no view yet.
     */
    public void animateCurrentFragment(boolean show) {
        Animation anim = loadSlideAnimation(show);
        Fragment frag = getCurrentFragment();
        if (frag.getView() != null)
            frag.getView().startAnimation(anim);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public NonSwipeableViewPager getPager() {
        if (pager == null) {
            pager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        }
        return pager;
    }


    /**
     * Sets the first-time-launch flag before starting the intro, then closes this screen.
     */
    public void openIntroAndFinish() {
        Intent intent = new Intent(MainActivity.this, AppLockerIntroActivity.class);
        new WelcomePrefs(getApplicationContext()).setFirstTimeLaunch(true);
        startActivity(intent);
        finish();
    }

    private Animation loadSlideAnimation(boolean showing) {
        // Both directions use 600 ms, overriding the duration in the animation resource.
        Animation anim = AnimationUtils.loadAnimation(this, showing ? R.anim.slide_in_left : R.anim.slide_out_with_fade);
        anim.setDuration(600);
        return anim;
    }

    /**
     * A search query is passed on only when the apps page (code 1) is showing; the cast relies on
     * code 1 being set only together with an AppsFragment as currentFragment.
     */
    private void handleSearchIntent() {
        if (getIntent() != null && getIntent().getAction() != null) {
            if (getIntent().getAction().equals(Intent.ACTION_SEARCH)) {
                if (currentTab == 1) {
                    String query = getIntent().getStringExtra(SearchManager.QUERY);
                    if (query != null) {
                        ((AppsFragment) currentFragment).onSearch(query);
                    }
                }
            }
        }
    }

    /**
     * First press: if an interstitial is shown, later presses and the ad's close both finish.
     * Otherwise a pending feedback request shows the feedback dialog, or the exit dialog is tried.
     * If no exit dialog appears, a press at least 2000 ms after the last toast shows the toast and
     * is consumed, e.g. presses at 10000 and 11500 ms give 1500 < 2000 and finish.
     */
    private boolean handleBackPress(KeyEvent event) {
        // Returns false after showing the ad, so onKeyDown reports the key as not handled.
        if (firstBack && InterstitialAdsUtils.showInterstitial(this, interstitialAd, tapsellAd)) {
            finishAfterAd = true;
            finishOnBack = true;
            firstBack = false;
            return false;
        }

        firstBack = false;
        if (!finishOnBack) {
            if (askFeedbackOnExit) {
                showFeedbackDialog();
            } else if (!ExitDialogAds.showExitDialog()) {
                // a second back press within two seconds exits
                if (((event.getDownTime() - lastBackPressTime) >= 2000)) {
                    ExitDialogAds.showExitDialog();

                    lastBackPressTime = event.getEventTime();
                    AppUtils.showToast(MainActivity.this, "دکمه ی بازگشت را دوباره فشار دهید.",
                            2);

                    return true;
                }
                finish();
            }
        } else {
            finish();
        }
        return false;
    }

    /**
     * Sets the tab fonts before the listener is attached, so font setup and the initial selection
     * do not go through onBottomTabSelected.
     */
    private void setupBottomBar() {
        bottomBar = (BottomBarLayout) findViewById(R.id.bottom_bar);
        applyTabFonts();
        bottomBar.setCurrentItem(1);
        bottomBar.setOnItemSelectedListener((item, lastPosition, currentPosition) ->
                onBottomTabSelected(item, lastPosition, currentPosition));
    }

    /**
     * Loads at most one interstitial: AdMob when enabled, else Tapsell, and none when the helper
     * says not to show one.
     */
    private void maybeLoadAds() {
        if (!InterstitialAdsUtils.shouldShowInterstitial(this)) {
            return;
        }

        if (InterstitialAdsUtils.isAdmobEnabled()) {
            loadAdmobInterstitial();
        } else if (InterstitialAdsUtils.isTapsellEnabled()) {
            loadTapsellAd();
        }
    }

    /**
     * The order of addFragment sets the page positions: 0 menu, 1 intruder photos, 2 apps, 3
     * settings, 4 lock settings; onPageSelected maps these to tab codes 3, 26, 1, 31 and 30.
     */
    private void setupViewPager() {
        pager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());

        menuFragment = new MenuFragment();
        intruderPhotosFragment = new IntruderPhotosFragment();
        lockSettingsFragment = new LockSettingsFragment();
        appsFragment = new AppsFragment();
        SettingsFragment settingsFragment = new SettingsFragment();

        pagerAdapter.addFragment(menuFragment);
        pagerAdapter.addFragment(intruderPhotosFragment);
        pagerAdapter.addFragment(appsFragment);
        pagerAdapter.addFragment(settingsFragment);
        pagerAdapter.addFragment(lockSettingsFragment);

        pager.setAdapter(pagerAdapter);
        // A limit of 3 keeps up to three pages on each side in memory, so with five pages
        // switching between them rarely recreates fragment views.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTab = 3;
                    menuFragment.loadMenuAd();
                } else if (position == 1) {
                    currentTab = 26;
                    // Entering the intruder page shows the permission dialog when
                    // AppUtils.hasCameraPermission is false and the request has not been made yet,
                    // then asks the page to show its ad.
                    if (!AppUtils.hasCameraPermission() && !LockSettings.isLockPermissionAsked()) {
                        AppUtils.showAllowPermissionDialog(MainActivity.this, true);
                    }
                    intruderPhotosFragment.showAd();
                } else if (position == 2) {
                    currentTab = 1;

                } else if (position == 3) {
                    currentTab = 31;
                } else if (position == 4) {
                    currentTab = 30;
                }

                // Every page except the apps page is refreshed by calling its onResume directly on
                // selection.
                if (position != 2) {
                    pagerAdapter.getItem(position).onResume();
                }
                // The app bar and header image are visible only on the two settings pages.
                if (position == 3 || position == 4) {
                    appBar.setVisibility(View.VISIBLE);
                    headerImage.setVisibility(View.VISIBLE);
                } else {
                    appBar.setVisibility(View.GONE);
                    headerImage.setVisibility(View.GONE);
                }
                currentFragment = pagerAdapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the keyboard, then shows pager page n for bar position n (0 to 3); any other position
     * is ignored.
     */
    private void onBottomTabSelected(BottomBarItem item, int lastPosition, int currentPosition) {
        PermissionUtils.hideKeyboard(this);

        switch (currentPosition) {
            case 0:
                pager.setCurrentItem(0);
                break;
            case 1:
                pager.setCurrentItem(1);
                break;
            case 2:
                pager.setCurrentItem(2);
                break;
            case 3:
                pager.setCurrentItem(3);
                break;
        }
    }

    private void checkForAppUpdate() {
        UpdateDialogOption updateDialogOption = new UpdateDialogOption();
        updateDialogOption.setBoldTypeface(AppLockerApplication.secondaryTypeface);
        updateDialogOption.setNormalTypeface(AppLockerApplication.primaryTypeface);

        // Passes the app's two typefaces so the update dialog matches the app's text.
        ElaanPlus.checkAppUpdate(this, updateDialogOption);
    }

    /**
     * Runs a two-step tour stored in LockSettings: below 0 highlights bar item 0 and stores 0, 0
     * highlights item 1 and stores 1, and any later value shows nothing, so each call advances at
     * most one step.
     */
    private void showTabShowcase() {
        int showcaseStep = LockSettings.getShowcaseStep(this);
        int nextStep;
        BottomBarItem showcaseItem;
        String title;
        String text;
        String showcaseId;
        if (showcaseStep < 0) {
            nextStep = 0;
            showcaseItem = getBottomBar().getBottomItem(0);
            title = "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a ";
            text = "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0642\u0641\u0644 \u062f\u0631 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u062f.";
            showcaseId = "menu_tab_show_case_id";
        } else if (showcaseStep == 0) {
            nextStep = 1;
            showcaseItem = getBottomBar().getBottomItem(1);
            title = "\u0641\u0636\u0648\u0644\u06af\u06cc\u0631";
            text = "\u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0641\u0636\u0648\u0644\u06af\u06cc\u0631 \u0628\u0631 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u0628\u062e\u0634 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.";
            showcaseId = "intruder_selfie_tab_show_case_id";
        } else {
            return;
        }
        AppUtils.createShowCaseBuilder(MainActivity.this, title,
                "\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645", text,
                1000,
                showcaseItem, showcaseId).show();
        // The step is stored as soon as the showcase is built, so a tip is not shown again even if
        // the user leaves it early.
        LockSettings.setShowcaseStep(this, nextStep);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key downs are handled here; every other key returns false without calling
        // super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Clears the application's active flag on any back press.
            if ((AppLockerApplication.isActive())) {
                AppLockerApplication.setActive(false);
            }

            // back on the locked apps page may leave the app
            if (currentTab == 1)
            {
                // An open search view takes the first back press: the search text is cleared and
                // the press is consumed.
                if (currentFragment instanceof AppsFragment) {
                    try {
                        if (appsFragment.searchView.isOpen()) {
                            appsFragment.clearSearchText();
                            return true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the apps page can finish the activity, through handleBackPress.
                return handleBackPress(event);

            } else if (currentTab == 30) {
                bottomBar.setCurrentItem(1);
                currentTab = 26;

            } else if (currentTab == 31) {
                bottomBar.setCurrentItem(0);
                currentTab = 3;

            } else {
                // The menu and intruder pages return to the apps page, and the press is consumed.
                if (currentTab != 1) {
                    bottomBar.setCurrentItem(2);
                    currentTab = 1;
                }

                return true;

            }

            return true;
        }
        return false;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleSearchIntent reads the new query rather than the
        // launch intent.
        setIntent(intent);
        handleSearchIntent();
    }

    /**
     * Walks the first three bar items two levels down and sets the bold primary typeface on every
     * TextView; each child at the first two levels must be a ViewGroup, or the cast throws.
     */
    private void applyTabFonts() {
        for (int i = 0; i < 3; i++) {
            ViewGroup itemView = (ViewGroup) bottomBar.getChildAt(i);
            int childCount = itemView.getChildCount();
            for (int childNum = 0; childNum < childCount; childNum++) {
                ViewGroup layoutItem = (ViewGroup) itemView.getChildAt(childNum);
                int childCount2 = layoutItem.getChildCount();
                for (int childNum2 = 0; childNum2 < childCount2; childNum2++) {
                    View view = layoutItem.getChildAt(childNum2);
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setTypeface(AppLockerApplication.primaryTypeface, Typeface.BOLD);
                    }
                }
            }
        }
    }
}
