/*
 * Shows a full-screen overlay window that either checks a password, pattern or fingerprint before
 * letting a locked app through (compare mode) or walks the user through creating a new password or
 * pattern in two steps (create mode). Callers start the service with intents built by the static
 * helpers; onStartCommand keeps the intent, and showLockIfPermitted leads to showLockView, which
 * adds a colored placeholder window and then reaches onLockViewReady on the main thread to build
 * the real page. beforeInflate must run before inflateRootView and afterInflate because it sets
 * action, lockConfig and targetPackage, which both of them read. viewState tracks the show and
 * hide animations, serviceState tracks the binding to MainLockService (which is told about
 * unlocks), and MainLockService.wrongAttemptCount is a failure counter shared with that service.
 * Hiding the page removes every overlay it added and stops the service.
 */
package com.zalnono.applocker.locker.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.ads.AdProviderHelper;
import com.zalnono.applocker.ads.AdiveryInterstitialAds;
import com.zalnono.applocker.ads.AdsLauncher;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.PasswordHasher;
import com.zalnono.applocker.classes.custom_widget.TextViewBoldTypeface;
import com.zalnono.applocker.classes.fingerprint.FingerprintException;
import com.zalnono.applocker.classes.fingerprint.FingerprintHelper;
import com.zalnono.applocker.cleaner.memory.MemoryCleanerScheduler;
import com.zalnono.applocker.remoteconfig.AdConfig;
import com.zalnono.applocker.apps.AppsFragment;
import com.zalnono.applocker.locker.lock.IntruderCamera;
import com.zalnono.applocker.locker.lock.LockSettings;
import com.zalnono.applocker.locker.lock.PasswordView;
import com.zalnono.applocker.locker.lock.PatternView;
import com.zalnono.applocker.locker.version.FingerPrinterView;
import com.zalnono.applocker.utils.misc.LockPreferences;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.misc.PermissionUtils;

import ir.elaan.elaanplus.ElaanPlus;
import ir.elaan.elaanplus.RemoteConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscriber;
import rx.Subscription;

/**
 * Serves as its own click listener for the create-mode Cancel and Next buttons, and as the key
 * listener for the root view and both dialog overlays, so one onKey handles the back key
 * everywhere.
 */
public class LockPageService extends Service implements OnClickListener, OnKeyListener {

    private static final String CLASS_NAME = LockPageService.class.getName();

    /**
     * Actions and extras are prefixed with the full class name so they cannot collide with other
     * intents; ACTION_COMPARE and ACTION_CREATE choose which of the two page modes afterInflate
     * builds.
     */
    public static final String ACTION_COMPARE = CLASS_NAME + ".action.compare";
    public static final String ACTION_CREATE = CLASS_NAME + ".action.create";
    private static final String ACTION_EXTRA_LOCK = CLASS_NAME + ".action.extra_lock";
    /**
     * Holds the package name of the app being unlocked; onStartCommand also reads it for
     * package-change notices to tell this app's own package from others.
     */
    public static final String EXTRA_TARGET_PACKAGE = CLASS_NAME + ".extra.target_packagename";
    private static final String ACTION_NOTIFY_PACKAGE_CHANGED = CLASS_NAME + ".action.notify_package_changed";
    /**
     * Carries a serialized LockSettings. When it is absent, beforeInflate builds a default
     * LockSettings from the service context.
     */
    private static final String EXTRA_OPTIONS = CLASS_NAME + ".extra.options";
    /**
     * An intent with this action makes onStartCommand finish the page with anyway set to true, so
     * no home-screen jump happens.
     */
    private static final String ACTION_HIDE = CLASS_NAME + ".action.hide";
    /**
     * Single worker thread used only by showLockView to hop off the main thread and post back.
     * onDestroy shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    // Temporary data
    private static String pendingPackage;
    // Views and layout parameters
    private ViewGroup contentContainer;
    private ViewGroup buttonContainer;
    private ViewGroup iconContainer;
    private Guideline bottomGuideline;
    private Guideline topGuideline;
    private ViewGroup passwordContainer;
    private TextView descriptionView;
    /**
     * A fresh PasswordListener is created in each inflateRootView and attached to every
     * PasswordView that showPasswordView inflates.
     */
    private PasswordView.Listener passwordListener;
    private TextView passwordDisplay;
    private PatternView.OnPatternListener patternListener;
    private Button cancelButton;
    private Button nextButton;
    private TextView stepOneView;
    private TextView stepTwoView;
    private PasswordView passwordView;
    private PatternView patternView;
    /**
     * The main overlay window. showView replaces it on every show, removing the previous one from
     * the WindowManager first.
     */
    public View rootView;
    private View lightView;
    private View titleContainer;
    /**
     * Secondary overlays added on top of rootView. A non-null value means the view is currently
     * added; onKey and onViewHidden use this to decide what to remove.
     */
    private View recoveryView, forgetPasswordView;
    private TextView titleView;
    private ImageView iconView;
    private ImageView backgroundView;
    private SurfaceView cameraSurface;
    /**
     * Moves NOT_BOUND to BINDING in beforeInflate, to BOUND in onServiceConnected, and to
     * UNBINDING on disconnect. onDestroy unbinds whenever the state is anything but NOT_BOUND.
     */
    private ServiceState serviceState = ServiceState.NOT_BOUND;
    /**
     * Connection to MainLockService. mainLockService is only used while the state is BOUND.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {

            Logger.logReport("onServiceConnected");
            // The cast relies on MainLockService returning its LocalBinder from onBind; any other
            // binder type would throw ClassCastException here.
            MainLockService.LocalBinder binder = (MainLockService.LocalBinder) iBinder;
            mainLockService = binder.getService();
            serviceState = ServiceState.BOUND;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.logReport("onServiceDisconnected");
            // mainLockService keeps its last value, but exitSuccessCompare checks for BOUND before
            // using it, so unlock notices stop after a disconnect.
            serviceState = ServiceState.UNBINDING;
        }
    };
    public WindowManager windowManager;
    /**
     * Shared by every window this service adds. createLayoutParams and beforeInflate rebuild it
     * full-screen before the main page is added, while showRecoveryPasswordDialog and
     * showForgetPasswordDialog overwrite it with their own dialog sizes.
     */
    private LayoutParams layoutParams;
    private IntruderCamera intruderCamera;
    private FingerPrinterView fingerPrinterView;
    // Animations
    private Animation showAnimation;
    private Animation hideAnimation;
    // Strings and configuration parameters
    private String action;
    private Intent launchIntent;
    private MediaPlayer alarmPlayer;
    /**
     * Entry limit for the password display. onPasswordChanged resets it to 8 and, in compare mode,
     * to the length of the stored password; a value of 0 turns off truncation in updatePassword.
     */
    private int maxPasswordLength = 8;
    /**
     * Filled from AdConfig.getAdPlace in onLockViewReady. The guideline methods test for "bottom"
     * ignoring case and treat any other value like "top".
     */
    private String lockPosition = "top";
    /**
     * Starts as HIDDEN; showView, hideView and the animation callbacks move it through the
     * ViewState cycle.
     */
    private ViewState viewState = ViewState.HIDDEN;
    /**
     * leftButtonAction and nextStep are set only by setupFirstStep and setupSecondStep. onClick
     * reads them to route the two create-mode buttons, and onPatternStart reads nextStep to choose
     * the prompt.
     */
    private ButtonAction leftButtonAction;
    private NextStep nextStep;
    /**
     * Settings for the current page, taken from the launch intent or built from defaults in
     * beforeInflate. showPasswordView and showPatternView overwrite its lockMode with the mode
     * actually shown.
     */
    private LockSettings lockConfig;
    // Temporary password comparison
    private String firstPassword;
    /**
     * firstPassword and firstPattern hold the step-one entry in create mode. setupFirstStep sets
     * them to null, and the confirm step compares the second entry against them.
     */
    private String firstPattern;
    // Package target for unlocking
    private String targetPackage;
    // Application information
    private ApplicationInfo appInfo;
    /**
     * Label of the target app, set in afterInflate. It chooses the title layout order and is
     * passed to the intruder camera capture.
     */
    private String appLabel;
    private Drawable appIcon;
    // Service
    private MainLockService mainLockService;
    /**
     * Decides whether failed attempts vibrate. It returns false for one SDK level when the
     * manufacturer string matches, and true otherwise. Build.MANUFACTURER being null would throw
     * NullPointerException in toLowerCase, which is caught and treated as no vibration.
     */
    private boolean canVibrate() {
        try {

            String manufacturer = android.os.Build.MANUFACTURER;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && manufacturer.toLowerCase().contains("samsung"))
                return false;
            else {
                return true;
            }
        } catch (NullPointerException e) {
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-checkForVibrate-vibrate", "", "warn");
            return false;

        }
    }

    /**
     * The service is used only through startService intents, so binding to it yields no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * On rotation or another configuration change, drops the background drawable and, when the
     * page is showing or shown, rebuilds the whole page through showLockIfPermitted. showView
     * removes the old root view first, so the page is not duplicated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.logReport("onConfigurationChanged 1");
        clearBackground();
        if (viewState == ViewState.SHOWING || viewState == ViewState.SHOWN) {
            Logger.logReport("onConfigurationChanged 2");
            Logger.logReport("onConfigurationChanged 3");
            showLockIfPermitted();
        }
    }

    @Override
    public void onClick(View view) {
        Logger.logReport("onClick");
        // A null view cannot be routed, so the user gets a short error toast and nothing else
        // happens.
        if (view == null) {
            AppUtils.showToast(AppLockerApplication.appContext, "مشکلی روی داده است.", 2);
            return;
        }

        switch (view.getId()) {

            // Only acts in create mode, because compare mode hides the button container. On step
            // two the left button goes back to step one; on step one it marks the application
            // inactive and leaves creation without saving.
            case R.id.cancel_button:
                // Handle left button depending on the view state
                if (ACTION_CREATE.equals(action)) {
                    if (leftButtonAction == ButtonAction.BACK) {
                        setupFirstStep();
                    } else {
                        AppLockerApplication.setActive(false);
                        exitCreate(false);
                    }
                }
                break;

            // On step one Next moves to confirmation; on step two it saves the entry if it matches
            // step one.
            case R.id.next_button:
                // Handle right button depending on the view state
                if (ACTION_CREATE.equals(action)) {
                    if (nextStep == NextStep.CONTINUE) {
                        setupSecondStep();
                    } else {
                        confirmSetup();
                    }
                }
                break;
        }
    }
    @Override
    public void onCreate() {
        Logger.logReport("onCreate");
        super.onCreate();
    }

    /**
     * Teardown order: the placeholder removal is posted, the MainLockService binding is released,
     * any fingerprint listening is cancelled and unregistered, and the executor stops taking new
     * tasks.
     */
    @Override
    public void onDestroy() {
        Logger.logReport("onDestroy");
        postHideLightView();
        if (serviceState != ServiceState.NOT_BOUND) {
            unbindService(serviceConnection);
            serviceState = ServiceState.NOT_BOUND;
        }
        // FingerprintHelper is only created on API 23 and above, so the cleanup is skipped on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.logReport("--------- fingerprint destroyed 1");
            if (mRxFingerprint != null) {
                if (mRxFingerprint.cancellationSignal != null) {
                    mRxFingerprint.cancellationSignal.cancel();
                    mRxFingerprint.cancellationSignal = null;
                }
                mRxFingerprint.unregister(getApplicationContext());
                Logger.logReport("---------- fingerprint destroyed 2");
            }


        }
        // shutdown lets a task already handed over by showLockView finish, but rejects any new
        // ones.
        executor.shutdown();

        super.onDestroy();
    }
    /**
     * Only a back-key press going down is handled. The topmost overlay closes first: the
     * forget-password dialog, then the recovery dialog, and only when neither is open is the page
     * finished without unlocking. Other keys return false so the view can still process them.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Logger.logReport("onKey");
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (forgetPasswordView != null) {

                try {
                    windowManager.removeView(forgetPasswordView);
                    forgetPasswordView = null;
                    // The dialogs made rootView unfocusable so that they could receive keys; focus
                    // is handed back here so the next back press reaches the page.
                    rootView.setFocusable(true);
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (recoveryView != null) {

                try {
                    windowManager.removeView(recoveryView);
                    recoveryView = null;
                    rootView.setFocusable(true);
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-onKey-askRecoveryView", "", "warn");
                }
            } else {

                // finishLock(false) in compare mode also sends the user to the home screen, so
                // backing out does not reveal the locked app.
                finishLock(false);
                Logger.logFine("finish on key down");

            }
            return true;
        }
        return false;
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only reports the event; no memory is released here.
        ElaanPlus.sendCrashlyticsEvent("onLowMemory", "LockPageService-onLowMemory", "", "info");
    }
    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service with a null
     * intent after killing it. A null intent is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logReport("onStartCommand 1");
        if (intent == null) {
            return START_NOT_STICKY;
        }

        if (ACTION_HIDE.equals(intent.getAction())) {
            finishLock(true);
            return START_NOT_STICKY;
        }

        // A package-change notice for this app's own package is ignored. Any other package, or a
        // missing extra, closes the page.
        if (ACTION_NOTIFY_PACKAGE_CHANGED.equals(intent.getAction())) {
            String packageName = intent.getStringExtra(EXTRA_TARGET_PACKAGE);
            if (packageName != null && getPackageName().equals(packageName)) {
                return START_NOT_STICKY;
            } else {
                finishLock(true);
                return START_NOT_STICKY;
            }
        }

        // The intent is kept for beforeInflate, which reads the action, options and target package
        // from it when the page is built.
        launchIntent = intent;
        showLockIfPermitted();

        return START_NOT_STICKY;
    }
    /**
     * Compares the typed text with lockConfig.password by plain string equality. On a match it
     * unlocks. On a mismatch with isFromTextWatcher set, it counts a failed attempt, vibrates and
     * clears the entry. Both current callers pass true.
     */
    private boolean comparePassword(boolean isFromTextWatcher) {
        Logger.logReport("doComparePassword");
        if (passwordView == null) {
            AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.no_locker_visible), Gravity.BOTTOM);
            return false;
        }
        // getPassword is expected to return a non-null string here; equals is then called on it.
        String input = passwordView.getPassword();
        if (input.equals(lockConfig.password)) {
            setAfterRightLocker();
            return true;
        } else {
            // When the flag is false a mismatch only returns false, with no failed-attempt count
            // and no clearing.
            if (isFromTextWatcher) {
                vibrateOnWrongPassword();
                checkAlarmAndCamera();
                passwordView.clearPassword();
                updatePassword();
            }
            return false;
        }
    }

    /**
     * Removes the root view, the forget-password dialog and the recovery dialog, each inside its
     * own try, so that one failed removal does not skip the others. The removals run only the
     * first time the state becomes HIDDEN, while nulling hideAnimation and stopping the service
     * happen on every call.
     */
    private void onViewHidden() {
        Logger.logReport("onViewHidden");
        if (viewState != ViewState.HIDDEN) {
            viewState = ViewState.HIDDEN;
            if (windowManager != null && rootView != null) {
                try {
                    // The placeholder removal is posted before the root view is removed, so it
                    // runs on a later main-thread message.
                    postHideLightView();
                    windowManager.removeView(rootView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-onViewHidden-removeView-mRootView", "", "warn");

                }
            }
            if (forgetPasswordView != null) {
                try {
                    if (forgetPasswordView != null && windowManager != null) {
                        windowManager.removeView(forgetPasswordView);
                    }
                    forgetPasswordView = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-onViewHidden-removeView-askRecoveryView", "", "warn");

                }
            }
            if (recoveryView != null) {
                try {
                    if (recoveryView != null && windowManager != null) {
                        windowManager.removeView(recoveryView);
                    }
                    recoveryView = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-onViewHidden-removeView-recoveryView", "", "warn");

                }

            }
        }
        hideAnimation = null;
        // Stopping the service leads to onDestroy, which unbinds from MainLockService and cancels
        // fingerprint listening.
        stopSelf();
    }

    /**
     * Both the drawn pattern and the stored one pass through AppUtils.toEnglishDigits, so they are
     * compared after the same digit conversion.
     */
    private void comparePattern() {
        Logger.logReport("doComparePattern");
        String input = AppUtils.toEnglishDigits(patternView.getPatternString());

        if (input.equals(AppUtils.toEnglishDigits(lockConfig.pattern))) {
            setAfterRightLocker();
        } else {
            vibrateOnWrongPassword();
            checkAlarmAndCamera();
            // The same tactileFeedback flag that showPatternView passes to setInErrorStealthMode
            // chooses the reaction. When it is set, the pattern is cleared at once; when it is
            // not, the pattern is shown in Wrong mode and cleared after 600 ms.
            if (lockConfig.tactileFeedback) {
                patternView.clearPattern();
            } else {
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                patternView.clearPatternDelayed(600L);
            }
        }
    }

    /**
     * Called when the show animation ends, or directly when no animation is set. It drops the
     * animation reference so cancelAnimations has nothing left to cancel.
     */
    private void onViewShown() {
        Logger.logReport("onViewShown");
        viewState = ViewState.SHOWN;
        showAnimation = null;
    }
    /**
     * Mode 2 is the pattern page, matching afterInflate; any other mode is confirmed as a
     * password.
     */
    private void confirmSetup() {
        Logger.logReport("doConfirm");
        if (lockConfig.lockMode == 2) {
            confirmPattern();
        } else {
            confirmPassword();
        }
    }

    /**
     * Plays the alarm at maximum music volume and restores the earlier volume when playback
     * completes. A call while it is still playing does nothing. The player is released on
     * completion and the field set to null, so the next alarm creates a new one.
     */
    private void playAlarmSound() {
        Logger.logReport("playAlarm");
        try {

            if (alarmPlayer == null) {
                alarmPlayer = MediaPlayer.create(getApplicationContext(), R.raw.siren_sister);
                alarmPlayer.setLooping(false);
            }
            if (alarmPlayer != null && !alarmPlayer.isPlaying()) {

                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The volume is captured before it is raised so the completion listener can put it
                // back.
                int previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                alarmPlayer.start();
                alarmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                        player.release();
                        alarmPlayer = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-playAlarm-AudioManager", "", "warn");

        }
    }

    /**
     * The step-two entry must equal the step-one entry. A mismatch shows a toast and restarts at
     * step one. A match saves the password and the lock mode, commits them, leaves create mode and
     * then checks fingerprint enrollment.
     */
    private void confirmPassword() {
        Logger.logReport("doConfirmPassword");
        if (passwordView == null) {
            AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.no_locker_visible), Gravity.BOTTOM);
            return;
        }
        String input = passwordView.getPassword();
        if (!input.equals(firstPassword)) {
            AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.locker_match_wrong), 2);
            setupFirstStep();
        } else {
            LockPreferences setting = new LockPreferences(this);
            setting.saveString(R.string.pref_password, input);
            setting.saveSetting(R.string.pref_lockMode, 2131821019);
            setting.commit();
            AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.locker_create_success), 2);
            exitCreate(true);
            checkFingerprintEnrollment();
        }
    }

    /**
     * Works like confirmPassword for patterns. A match saves the pattern string, the lock mode and
     * the pattern size (as a string) in one commit. A mismatch shows the pattern in Wrong mode and
     * restarts at step one, which also clears firstPattern.
     */
    private void confirmPattern() {
        Logger.logReport("doConfirmPattern");

        String input = patternView.getPatternString();

        if (!input.equals(firstPattern)) {
            AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.locker_pattern_confirm_wrong), 2);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            setupFirstStep();
        } else {
            LockPreferences setting = new LockPreferences(this);
            setting.saveString(R.string.pref_pattern, input);
            setting.saveSetting(R.string.pref_lockMode, 2131821020);
            setting.saveString(R.string.pref_timeout, String.valueOf(lockConfig.patternSize));
            setting.commit();
            AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.locker_pattern_create_success), 2);
            exitCreate(true);
            checkFingerprintEnrollment();


        }
    }

    /**
     * Drops the background drawable on teardown and before a rebuild, so a large image is not held
     * by a view that is going away.
     */
    private void clearBackground() {
        if (backgroundView != null) {
            backgroundView.setBackground(null);
        }
    }

    /**
     * On success it enables the lock toggle and the password flag, raises
     * MainActivity.pendingFlag, applies any pending app lock toggle when the application is active
     * with a pending position other than -1, and restarts MainLockService. In both cases the page
     * closes with anyway set to true, so no home-screen jump happens.
     */
    private void exitCreate(boolean success) {
        Logger.logReport("exitCreate");
        if (success) {
            LockStateHelper.enableToggle(getApplicationContext());
            LockStateHelper.setPasswordEnabled(getApplicationContext(), true);
            MainActivity.pendingFlag = true;
            if (AppLockerApplication.isActive() && AppLockerApplication.getPendingPosition() != -1) {
                AppsFragment.toggleLock(getApplicationContext(), AppLockerApplication.getPendingPosition(), AppLockerApplication.getCurrentView());
            }

            MainLockService.forceRestartService(this);
        }
        finishLock(true);
    }

    /**
     * A null window token means the placeholder is not attached, so removal is skipped instead of
     * letting WindowManager throw.
     */
    private void removeLightView() {

        if (windowManager != null && lightView != null && lightView.getWindowToken() != null) {
            try {
                windowManager.removeView(lightView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When there is no target, or the target is this app, the page simply closes. Otherwise
     * MainLockService is told the package is unlocked, but only once the binding has completed; if
     * the connection is still pending, the page closes without that notice.
     */
    private void exitSuccessCompare() {
        Logger.logReport("exitSuccessCompare");
        // Finish service and unlock other apps
        if (targetPackage == null || targetPackage.equals(getPackageName())) {
            finishLock(true);
            Logger.logFine("finish on success compare 1");
        } else {
            // Notify the main service that the application has been unlocked
            if (serviceState == ServiceState.BOUND) {
                mainLockService.unlockApp(targetPackage);
            }
            finishLock(true);
            Logger.logFine("finish on success compare 2");
        }
    }

    /**
     * The shared failure counter is reset after a correct entry, so the next wrong entry counts
     * from zero again.
     */
    private void setAfterRightLocker() {
        Logger.logReport("setAfterRightLocker");
        exitSuccessCompare();
        MainLockService.wrongAttemptCount = 0;
    }

    /**
     * guidePercent is a fraction of the parent height; for example 0.67 puts the guideline two
     * thirds of the way down. The layout params are set again so the change takes effect.
     */
    private void setBottomGuideline(float v) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomGuideline.getLayoutParams();

        params.guidePercent = v;
        bottomGuideline.setLayoutParams(params);

    }

    /**
     * Anchors the description just above the password display and centers it horizontally.
     * setupFirstStep calls this for password creation.
     */
    private void setDescriptionTopOfPasswordText() {
        Logger.logReport("setDescriptionTopOfPasswordText");
        ConstraintLayout.LayoutParams params = ( ConstraintLayout.LayoutParams)descriptionView.getLayoutParams();
        params.bottomToTop = R.id.password_display;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        descriptionView.setLayoutParams(params);
    }
    /**
     * With anyway false in compare mode, a home intent is started first so the locked app stays
     * behind the launcher when the page goes away. Any ads activity is closed, then the page
     * hides.
     */
    private void finishLock(boolean anyway) {
        Logger.logReport("finish");
        AdsLauncher.closeAdsActivity();
        // Go back to the home screen when the compare page is dismissed without unlocking
        if (!anyway && ACTION_COMPARE.equals(action)) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-finish-startActivity", "", "warn");

            }
        }
        hideView();
        clearBackground();
    }

    /**
     * Only portrait compare pages move the guidelines. With the "bottom" position the pattern band
     * runs from 0.38 to 0.67 of the height; otherwise it runs from 0.45 to 0.75.
     */
    private void setPatternGuidelines() {
        Logger.logReport("setGuideLinesForPatternView");
        if (ACTION_COMPARE.equals(action) && AppUtils.isPortrait(getApplicationContext())) {

            if (lockPosition.equalsIgnoreCase("bottom")) {
                setTopGuideline(0.38f);
                setBottomGuideline(0.67f);
            } else {
                setTopGuideline(0.45f);
                setBottomGuideline(0.75f);
            }

        }
    }

    /**
     * The password band is 0.44 of the height in both placements: 0.21 to 0.65 for "bottom" and
     * 0.45 to 0.89 otherwise.
     */
    private void setPasswordGuidelines() {
        Logger.logReport("setGuideLinesForPasswordView");
        Logger.logObject("divider1", "pass 1");
        if (ACTION_COMPARE.equals(action) && AppUtils.isPortrait(getApplicationContext())) {

            if (lockPosition.equalsIgnoreCase("bottom")) {
                setTopGuideline(0.21f);
                setBottomGuideline(0.65f);
            } else {
                setTopGuideline(0.45f);
                setBottomGuideline(0.89f);
            }
        }
    }

    /**
     * Wraps the sensor-landscape constant so getScreenOrientation can return it under a lint
     * suppression.
     */
    @SuppressLint("InlinedApi")
    private static int getSensorLandscapeOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Used by showPatternView: a band half the screen tall, 0.17 to 0.67 for "bottom" and 0.45 to
     * 0.95 otherwise. setUpFingerPrintView uses the narrower setPatternGuidelines instead.
     */
    private void setPatternGuidelinesWide() {
        Logger.logReport("setGuideLinesForPatternView");
        if (ACTION_COMPARE.equals(action) && AppUtils.isPortrait(getApplicationContext())) {

            if (lockPosition.equalsIgnoreCase("bottom")) {
                setTopGuideline(0.17f);
                setBottomGuideline(0.67f);
            } else {
                setTopGuideline(0.45f);
                setBottomGuideline(0.95f);
            }

        }
    }


    /**
     * Color for the placeholder window: the saved color-or-image value when it is a valid hex
     * color, otherwise light_sand. This also covers image names, an empty value and any parse
     * failure.
     */
    private int getLightBackgroundColor() {
        String value = BackgroundPrefs.create(this).getColorOrImage();

        try {
            if (!TextUtils.isEmpty(value)) {
                Logger.logFinest("color or image: " + value);

                if (AppUtils.isHexColor(value)) {
                    int color = Color.parseColor(value);
                    return color;
                }
            }
        } catch (Exception e) {
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-getLightViewBackgroundColor", "", "warn");
            Logger.logFinest("error: " + e.getMessage());
            e.printStackTrace();
        }
        return getResources().getColor(R.color.light_sand);
    }

    /**
     * Sizes the app icon to 36 dp with an 8 dp gap next to the title; at a display density of 2.0
     * these become 72 px and 16 px. The container is emptied first because arrangeIconAndTitle
     * adds both views again.
     */
    private void setIconAndTitleLayout() {
        Logger.logReport("setIconAndTitleConstraintLayoutParams");
        titleView.setTypeface(AppLockerApplication.secondaryTypeface);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getApplicationContext().getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getApplicationContext().getResources().getDisplayMetrics());

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);

        iconContainer.removeAllViews();
        arrangeIconAndTitle(margin, iconParams);
        iconView.setLayoutParams(iconParams);
    }
    /**
     * The first character of the label chooses the order. Right-to-left text puts the title before
     * the icon, with the gap on the icon's left, and ties the title container's right edge to the
     * icon row. Otherwise the icon comes first, with the gap on its right, and the container
     * starts at the row's right edge.
     */
    private void arrangeIconAndTitle(int margin, LinearLayout.LayoutParams iconParams) {
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();

        // Right-to-left labels put the title before the icon
        if (appLabel != null && AppUtils.containsRtlText(appLabel.substring(0, 1))) {
            iconContainer.addView(titleView);
            iconContainer.addView(iconView);
            iconParams.setMargins(margin, 0, 0, 0);
            containerParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            containerParams.rightToLeft = R.id.icon_and_title;
        } else {
            iconContainer.addView(iconView);
            iconContainer.addView(titleView);
            iconParams.setMargins(0, 0, margin, 0);
            containerParams.leftToRight = R.id.icon_and_title;
            containerParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
        }
        titleContainer.setLayoutParams(containerParams);
    }
    /**
     * Builds a compare intent for a package. As a side effect it stores the package in the static
     * pendingPackage, which checkAlarmAndCamera later uses to tell which app the failed attempts
     * belong to.
     */
    public static Intent getLockIntent(Context context, String packageName) {
        Logger.logReport("getLockIntent");
        LockPageService.pendingPackage = packageName;

        Intent intent = new Intent(context, LockPageService.class);
        intent.setAction(ACTION_COMPARE);
        intent.putExtra(EXTRA_TARGET_PACKAGE, packageName);

        return intent;
    }
    /**
     * Order of precedence: a saved color-or-image value (a hex color or a drawable resource name),
     * then a gallery image URI, then a downloaded image URI, then a blurred copy of the app icon,
     * then plain grey. Any exception falls back to light_blue_background.
     */
    private void setBackground() {
        String mGallery = BackgroundPrefs.create(this).getGalleryImage();
        String mDownloaded = BackgroundPrefs.create(this).getDownloadedImage();
        boolean isBlur = BackgroundPrefs.create(this).isBlurEnabled();
        String value = BackgroundPrefs.create(this).getColorOrImage();
        try {


            if (!TextUtils.isEmpty(value)) {
                Logger.logFinest("color or image: " + value);

                if (AppUtils.isHexColor(value)) {
                    @ColorInt int color = Color.parseColor(value);

                    backgroundView.setBackgroundColor(color);
                } else {

                    // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
                    // Resources.NotFoundException, which lands in the light blue fallback.
                    int id = getResources().getIdentifier(value, "drawable", getPackageName());
                    @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = getResources().getDrawable(id);

                    backgroundView.setBackground(drawable);
                }
            } else {
                Uri imgUri;

                if (!TextUtils.isEmpty(mGallery)) {
                    Logger.logFinest("gallery:" + mGallery);

                    imgUri = Uri.parse(mGallery);
                    if (imgUri != null) {
                        AppUtils.loadUriImage(getApplicationContext(), imgUri, 2131230932, backgroundView, true, null);
                    }
                } else if (!TextUtils.isEmpty(mDownloaded)) {
                    Logger.logFinest("gallery:" + mDownloaded);

                    imgUri = Uri.parse(mDownloaded);
                    if (imgUri != null) {
                        AppUtils.loadUriImage(getApplicationContext(), imgUri, 2131230932, backgroundView, true, null);
                    }
                } else if (isBlur) {
                    // appIcon is loaded in afterInflate before setBackground runs, so the blur has
                    // the current target's icon in compare mode.
                    AppUtils.loadBlurredImage(this, appIcon, backgroundView);
                } else {//nothing set!
                    backgroundView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.grey0));
                }
            }
        } catch (Exception e) {
            Logger.logFinest("error: " + e.getMessage());

            backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_background));
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-setBackground-loadBlurImage", "", "warn");

        }
    }
    /**
     * lockConfig.orientation holds one of three localized title strings. Each maps to a fixed
     * orientation constant, and any other value, null included, gives
     * SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private int getScreenOrientation() {
        Logger.logReport("getScreenOrientation");
        String portraitTitle = getString(R.string.title_portrait);
        String autoRotateTitle = getString(R.string.title_autoRotate);
        String landscapeTitle = getString(R.string.title_landscape);

        if (portraitTitle.equals(lockConfig.orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (landscapeTitle.equals(lockConfig.orientation)) {
            return getSensorLandscapeOrientation();
        }
        if (autoRotateTitle.equals(lockConfig.orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
    /**
     * The step-one marker is always drawn as selected. The step-two marker is selected only when
     * step is not 1, so step 2 shows both markers selected.
     */
    private void setStepView(int step) {
        Logger.logReport("setStepView");
        stepOneView.setBackgroundResource(R.drawable.background_selected_text);
        stepOneView.setTextColor(Color.BLACK);
        if (step == 1) {
            stepTwoView.setBackgroundResource(R.drawable.background_mid_text);
            stepTwoView.setTextColor(Color.WHITE);
        } else {
            stepTwoView.setBackgroundResource(R.drawable.background_selected_text);
            stepTwoView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Sends ACTION_HIDE through startService. onStartCommand then finishes the page without a
     * home-screen jump.
     */
    public static void hideLockPage(Context context) {
        Logger.logReport("hide");
        Intent intent = new Intent(context, LockPageService.class);
        intent.setAction(ACTION_HIDE);
        context.startService(intent);
    }
    /**
     * Same as setBottomGuideline, for the upper edge of the content band.
     */
    private void setTopGuideline(float v) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();

        params.guidePercent = v;
        topGuideline.setLayoutParams(params);

    }
    /**
     * When the page is already hiding or hidden, it goes straight to onViewHidden, which also
     * stops the service. A running show animation is cancelled before the hide animation starts,
     * so its end callback cannot mark the page SHOWN afterwards.
     */
    private void hideView() {
        Logger.logReport("hideView");
        if (viewState == ViewState.HIDING || viewState == ViewState.HIDDEN) {
            onViewHidden();
            return;
        }

        if (viewState == ViewState.SHOWING) {
            cancelAnimations();
        }
        viewState = ViewState.HIDING;
        animateHide();
    }

    /**
     * Runs after a new lock is saved, and only on API 23 and above with fingerprint hardware. It
     * offers the enroll or use dialog only while MainActivity is active, then closes the page
     * again; if the exit animation is still running, viewState is HIDING and this call removes the
     * page at once.
     */
    private void checkFingerprintEnrollment() {
        Logger.logReport("setUpFingerPrintPermission");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {

                    if (MainActivity.isActive) {
                        showFingerprintDisenrolledDialog();

                    }


                } else {

                    if (MainActivity.isActive) {

                        showFingerprintEnrolledDialog();
                    }

                }
                finishLock(true);
            }

        }

    }
    /**
     * With no exit animation or a zero delay the page is removed at once. Otherwise onViewHidden
     * runs when the animation on contentContainer ends.
     */
    private void animateHide() {
        Logger.logReport("hideViewAnimate");
        if (lockConfig == null) return;
        if (lockConfig.exitAnimation == 0 || lockConfig.exitDelay == 0) {
            onViewHidden();
        } else {
            hideAnimation = AnimationUtils.loadAnimation(this, lockConfig.exitAnimation);
            hideAnimation.setDuration(lockConfig.exitDelay);
            hideAnimation.setFillEnabled(true);
            hideAnimation.setDetachWallpaper(false);
            hideAnimation.setAnimationListener(new AnimationEndListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    onViewHidden();
                }
            });

            if (contentContainer != null) {
                contentContainer.startAnimation(hideAnimation);
            }
        }
    }
    /**
     * Only for compare pages with fingerprint unlock enabled. It puts the fingerprint layout where
     * the password or pattern view was and hides the description. Any earlier fingerprint listener
     * is cancelled and unregistered before a new FingerprintHelper starts listening.
     */
    private void setUpFingerPrintView() {
        if (!ACTION_COMPARE.equals(action)) {
            return;
        }

        if (!PermissionUtils.isFingerprintEnabled(getApplicationContext())) {
            return;
        }
        Logger.logReport("setUpFingerPrintView");
        setPatternGuidelines();
        passwordContainer.removeAllViews();
        passwordView = null;


        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        inflater.inflate(R.layout.pageview_finger_print, passwordContainer, true);
        fingerPrinterView = rootView.findViewById(R.id.finger_print_view);



        descriptionView.setVisibility(View.GONE);

        TextViewBoldTypeface changeType = passwordContainer.findViewById(R.id.change_type_tv);
        // The text link names the fallback method: mode 1 for password, mode 2 for pattern.
        switch (lockConfig.lockMode) {
            case 1:
                changeType.setText("ورود با رمز عبور");
                break;
            case 2:
                changeType.setText("ورود با الگو");
                break;
        }
        // The link rebuilds the password or pattern view through afterInflate and then cancels the
        // fingerprint sensor so it stops listening behind the new view.
        changeType.setOnClickListener(view -> {
            try {
                afterInflate();
                if (mRxFingerprint.cancellationSignal != null) {
                    mRxFingerprint.cancellationSignal.cancel();
                    mRxFingerprint.cancellationSignal = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-setUpFingerPrintView-textChangeType", "", "warn");

            }
        });
        fingerPrinterView.setOnStateChangedListener(state -> onFingerprintStateChanged(state));

        Logger.logWarning("lock service finger print 4");
        if (mRxFingerprint != null) {
            if (mRxFingerprint.cancellationSignal != null) {
                mRxFingerprint.cancellationSignal.cancel();
            }
            mRxFingerprint.unregister(getApplicationContext());
        }
        mRxFingerprint = new FingerprintHelper(getApplicationContext());
        subscribeFingerprint();
    }

    /**
     * Finds the camera surface and title container and creates the icon and title views in code.
     * They are not attached here; arrangeIconAndTitle places them in the icon row in reading
     * order.
     */
    private void initializeTitle(View container) {

        Logger.logReport("initializeTitle");
        cameraSurface = container.findViewById(R.id.camera_SurfaceView);
        titleContainer = container.findViewById(2131296862);
        iconView = new ImageView(getApplicationContext());
        iconView.setId(R.id.icon_view);
        titleView = new TextView(getApplicationContext());
        titleView.setId(R.id.app_name_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_14));
    }
    /**
     * Declining in the enrolled dialog turns fingerprint unlock off.
     */
    private void onFingerprintDialogNo(MaterialDialog dialog, View view) {
        PermissionUtils.setFingerprintEnabled(getApplicationContext(), false);
        dialog.dismiss();
    }

    /**
     * Starts the page in compare mode for a package; the intent also records the package in
     * pendingPackage.
     */
    public static void showCompare(Context context, String packageName) {
        Logger.logReport("showCompare");
        context.startService(getLockIntent(context, packageName));
    }

    /**
     * The LockSettings is built from saved preferences through its context constructor, then its
     * lockMode is overridden before it is serialized into the intent.
     */
    public static void showCreate(Context context, int lockMode) {
        Logger.logReport("showCreate 1");
        Intent intent = new Intent(context, LockPageService.class);
        intent.setAction(ACTION_CREATE);
        LockSettings config = new LockSettings(context);
        config.lockMode = lockMode;

        intent.putExtra(EXTRA_OPTIONS, config);
        context.startService(intent);
    }


    /**
     * Same as showCreate, but also sets patternSize, which showPatternView passes to setSize and
     * confirmPattern saves.
     */
    public static void showCreateWithOptions(Context context, int lockMode, int pointerSize) {
        Logger.logReport("showCreate 2");
        Intent intent = new Intent(context, LockPageService.class);
        intent.setAction(ACTION_CREATE);
        LockSettings config = new LockSettings(context);
        config.lockMode = lockMode;
        config.patternSize = pointerSize;
        intent.putExtra(EXTRA_OPTIONS, config);
        context.startService(intent);
    }
    private void onFingerprintDialogYes(MaterialDialog dialog, View view) {
        PermissionUtils.setFingerprintEnabled(getApplicationContext(), true);
        dialog.dismiss();
    }
    /**
     * Adds a plain colored full-screen window at once, using the same layout params as the page,
     * so the screen is covered while the real page is built. showView removes it through
     * postHideLightView once the root view is added.
     */
    private void showLightView() {
        removeLightView();
        this.lightView = new View(this);
        int color = getLightBackgroundColor();
        lightView.setBackgroundColor(color);
        if (windowManager != null) {
            windowManager.addView(lightView, layoutParams);
        }
    }

    /**
     * The layout params and the placeholder are set up right away. The page itself is built on a
     * later main-thread message posted from the executor, after the placeholder has been handed to
     * the WindowManager.
     */
    private void showLockView() {
        Logger.logReport("showLockView");
        createLayoutParams();

        showLightView();

        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            postShowLockView(handler);
        });

    }

    private void postShowLockView(Handler handler) {
        handler.post(() -> {
            //UI Thread work here
            onLockViewReady();
        });
    }
    /**
     * Below API 26 the overlay uses TYPE_PHONE; from API 26 on it must use
     * TYPE_APPLICATION_OVERLAY. FLAG_NOT_TOUCH_MODAL passes touches outside the window to windows
     * behind it, and FLAG_ALT_FOCUSABLE_IM changes how the window relates to the input method.
     */
    private void createLayoutParams() {
        windowManager = (WindowManager) getSystemService(LockPageService.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN |
                            LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN |
                            LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);

        }
    }

    /**
     * Cancels any running animation and removes an existing root view, then builds the page in a
     * fixed order: beforeInflate reads the intent, inflateRootView finds the views, afterInflate
     * fills them and the fingerprint view may replace the input. The page then animates in, takes
     * focus, and the placeholder is removed last.
     */
    private void showView() {
        Logger.logReport("showView");
        if (viewState == ViewState.HIDING || viewState == ViewState.SHOWING) {
            cancelAnimations();
        }

        if (viewState != ViewState.HIDDEN) {
            if (windowManager != null && rootView != null) {
                try {
                    windowManager.removeView(rootView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-showMainView-removeView-mRootView", "", "warn");

                }
            }
        }


        beforeInflate();
        rootView = inflateRootView();
        try {
            if (windowManager != null) {
                windowManager.addView(rootView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the window cannot be added, the service stops itself, but the remaining steps
            // below still run on the detached view.
            stopSelf();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockService-showView-removeView-mRootView-mPageLayoutParams", "", "warn");
        }
        // The key listener is attached again whenever the root view gains focus, so the back key
        // keeps working after the dialogs return focus.
        rootView.setOnFocusChangeListener((v, hasFocus) -> onViewFocusChanged(v, hasFocus));

        afterInflate();

        if (ACTION_COMPARE.equals(action)) {
            if (PermissionUtils.isFingerprintEnabled(getApplicationContext())) {
                setUpFingerPrintView();
            }
        }
        viewState = ViewState.SHOWING;
        animateShow();
        rootView.requestFocus();
        postHideLightView();
    }
    /**
     * Puts a fresh PasswordView into the input container and clears any pattern view. In create
     * mode the OK key is hidden because the Next and Confirm buttons drive the steps. The lock
     * mode is set to 1 so later steps treat the page as a password page.
     */
    @SuppressLint("InflateParams")
    private void showPasswordView() {
        Logger.logReport("showPasswordView");
        setPasswordGuidelines();

        passwordContainer.removeAllViews();
        patternView = null;

        LayoutInflater inflater = LayoutInflater.from(this);

        passwordDisplay.setVisibility(View.VISIBLE);

        // Inflated without a parent and added afterwards, so the container's layout params are
        // applied when it is added.
        passwordView = (PasswordView) inflater.inflate(R.layout.pageview_password, null);
        passwordContainer.addView(passwordView);
        passwordView.setListener(passwordListener);

        if (ACTION_CREATE.equals(action)) {
            passwordView.setOkButtonVisibility(View.INVISIBLE);

        } else {
            passwordView.setOkButtonVisibility(View.VISIBLE);

        }
        // lockConfig.enabled is passed as the tactile-feedback setting and hapticFeedback as the
        // switch-buttons setting.
        passwordView.setTactileFeedbackEnabled(lockConfig.enabled);
        passwordView.setSwitchButtons(lockConfig.hapticFeedback);
        passwordView.setVisibility(View.VISIBLE);

        lockConfig.lockMode = 1;
    }
    private void onFingerprintDialogDismiss(MaterialDialog dialog, View view) {
        PermissionUtils.setFingerprintEnabled(getApplicationContext(), false);
        dialog.dismiss();
    }
    /**
     * Puts a fresh pattern view into the input container and clears the password view. It uses the
     * configured icon, grid size, feedback and stealth flags, and refreshes the view so they take
     * effect. The lock mode is set to 2 to match.
     */
    private void showPatternView() {
        Logger.logReport("showPatternView");
        setPatternGuidelinesWide();

        passwordContainer.removeAllViews();
        passwordView = null;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        inflater.inflate(R.layout.pageview_pattern, passwordContainer, true);
        patternView = passwordContainer.findViewById(R.id.lockPatternView);
        patternView.setOnPatternListener(patternListener);
        patternView.setSelectedBitmap(lockConfig.iconResource);
        patternView.setSize(lockConfig.patternSize);
        patternView.setTactileFeedbackEnabled(lockConfig.enabled);
        // showPattern is passed as the stealth-mode flag; beforeInflate sets it to false for
        // create pages.
        patternView.setInStealthMode(lockConfig.showPattern);
        patternView.setInErrorStealthMode(lockConfig.tactileFeedback);
        patternView.refresh();

        patternView.setVisibility(View.VISIBLE);

        lockConfig.lockMode = 2;
    }

    /**
     * With no enter animation or a zero delay the page counts as shown at once. Otherwise
     * onViewShown runs when the animation on contentContainer ends.
     */
    private void animateShow() {
        Logger.logReport("showViewAnimate");
        if (lockConfig.enterAnimation == 0 || lockConfig.enterDelay == 0) {
            onViewShown();
        } else {
            showAnimation = AnimationUtils.loadAnimation(LockPageService.this, lockConfig.enterAnimation);
            showAnimation.setAnimationListener(new AnimationEndListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    onViewShown();
                }
            });

            showAnimation.setDuration(lockConfig.enterDelay);
            showAnimation.setFillEnabled(true);

            contentContainer.startAnimation(showAnimation);
        }
    }
    /**
     * Same attachment test as removeLightView; only an IllegalArgumentException from the removal
     * is caught and reported.
     */
    private void hideLightView() {
        if (windowManager != null && lightView != null && lightView.getWindowToken() != null) {
            try {

                windowManager.removeView(lightView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-hideLightView-removeView", "", "warn");

            }
        }
    }
    /**
     * A one-shot effect of 250 ms at amplitude 5 on API 26 and above, and a 200 ms vibration on
     * older versions. Nothing happens when canVibrate is false or there is no vibrator.
     */
    private void vibrateOnWrongPassword() {
        if (!canVibrate()) return;
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(250, 5));
                } else {
                    v.vibrate(200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-startVibrateAfterEnterWrongPassword-vibrate", "", "warn");

        }
    }
    /**
     * Cuts the entry to maxPasswordLength and shows it. For example, with a limit of 4 the entry
     * "12345" becomes "1234". Any exception blanks the display instead.
     */
    private void updatePassword() {
        Logger.logReport("updatePassword");
        try {
            if (passwordView != null) {
                String password = passwordView.getPassword();
                if (maxPasswordLength != 0 && password.length() >= maxPasswordLength) {
                    password = password.substring(0, maxPasswordLength);
                    passwordView.setPassword(password);
                }
                setPasswordDisplay(passwordView.getPassword());
            }
        } catch (Exception e) {
            setPasswordDisplay("");
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-updatePassword-mLockPasswordView", "", "warn");

        }


    }
    private void setPasswordDisplay(String text) {
        passwordDisplay.setText(text);
    }
    private void hideDescription() {
        if (descriptionView != null) {

            descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * The ad position is read before showView, because the guideline methods called during the
     * build compare against it. The ad view and the intruder camera button are added only after
     * the root view exists, and the camera button is skipped in create mode.
     */
    private void onLockViewReady() {
        lockPosition = AdConfig.getAdPlace();
        showView();
        addBottomAdsView(rootView);
        if (!ACTION_CREATE.equals(action)) {
            this.setupIntruderButton(getApplicationContext(), rootView,true);
        }
        RemoteConfig.getData(null);
    }

    /**
     * The finally block gives focus back to the page even when removing the dialog fails.
     */
    private void onRecoveryCancel(View view) {
        try {
            windowManager.removeView(recoveryView);
            recoveryView = null;
        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-recoveryPasswordDialog-textCancel-click", "", "warn");

        } finally {
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }
    }

    /**
     * Rejects an empty answer. With no saved security question, the trimmed, digit-converted entry
     * must equal the stored password. Otherwise the digit-converted entry is hashed with
     * PasswordHasher and must equal the stored hashed answer. On success it starts a create page
     * with no options extra, removes the dialog and resets the shared failure counter.
     */
    private void onRecoveryConfirm(EditText editText, String question, Context context, PasswordHasher hasher, String answer, View view) {
        try {
            if (editText.getText().toString() == null
                    || editText.getText().toString().isEmpty()
                    || editText.getText().toString().equals("")) {
                editText.setError("لطفا پاسخ را وارد کنید!!!");
                editText.requestFocus();
                return;
            }

            if (question == null || question.isEmpty()) {
                String password = LockPreferences.getPassword(getApplicationContext());
                String inputPassword = AppUtils.toEnglishDigits(editText.getText().toString().trim());

                if (inputPassword.equals(password)) {

                    // Without EXTRA_OPTIONS or a target package, beforeInflate builds default
                    // LockSettings for this create page and binds to MainLockService.
                    final Intent createIntent = new Intent(context, LockPageService.class);
                    createIntent.setAction(LockPageService.ACTION_CREATE);

                    context.startService(createIntent);

                    if (recoveryView != null)
                        windowManager.removeView(recoveryView);
                    recoveryView = null;

                    MainLockService.wrongAttemptCount = 0;

                } else {
                    editText.setError("کد بازیابی اشتباه است");
                    editText.requestFocus();
                }
            } else {

                if (hasher.encrypt(AppUtils.toEnglishDigits(editText.getText().toString())).equals(answer)) {


                    final Intent createIntent = new Intent(context, LockPageService.class);
                    createIntent.setAction(LockPageService.ACTION_CREATE);

                    context.startService(createIntent);

                    if (recoveryView != null)
                        windowManager.removeView(recoveryView);
                    recoveryView = null;

                    MainLockService.wrongAttemptCount = 0;

                } else {
                    editText.setError("پاسخ اشتباه است");
                    editText.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-recoveryPasswordDialog-textOk-click", "", "warn");

        }
    }

    /**
     * Create pages show no ads. Ad failures are reported and do not stop the page.
     */
    private void addBottomAdsView(View view) {

        if (ACTION_CREATE.equals(action)) {
            return;
        }
        Logger.logReport("addBottomAdsView");
        try {
            AdProviderHelper.showAd(getApplicationContext(), view, lockPosition);
            AdiveryInterstitialAds.initializeAdiveryUi(getApplicationContext(), rootView, true);

        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-addAdsView", "", "warn");

        }

    }

    // State 2: fingerprint recognized, state 1: fingerprint not recognized
    private void onFingerprintStateChanged(int state) {
        if (state == 2) {
            failedAttempts = 0;
            setAfterRightLocker();
        }
        if (state == 1) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText("اثر انگشت شناسایی نشد.");
            vibrateOnWrongPassword();
            checkAlarmAndCamera();
            // The no-argument Handler uses the calling thread's looper, so the delayed
            // hideDescription runs on that thread.
            Handler handler = new Handler();
            fingerPrinterView.setState(0);
            if (failedAttempts == 5) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(getApplicationContext().getString(R.string.text_cant_detect_fingerprint_for_now));
                handler.postDelayed(() -> {
                    hideDescription();
                }, 5000);
            } else if (failedAttempts < 5) {
                MainLockService.wrongAttemptCount = failedAttempts;

            }
        }
    }
    /**
     * Builds the input view for the lock mode (1 for password, 2 for pattern; any other mode gets
     * no input view). In compare mode it hides the buttons and description and loads the target
     * app's label and icon. In create mode it shows the buttons, starts step one and, when a lock
     * is already set up, turns the toggle off and stops MainLockService while the new lock is
     * made. The background is set last so a blurred background can use the icon loaded here.
     */
    private void afterInflate() {
        Logger.logReport("afterInflate");
        switch (lockConfig.lockMode) {
            case 1:
                showPasswordView();
                break;

            case 2:
                showPatternView();
                break;
        }

        if (ACTION_COMPARE.equals(action)) {
            buttonContainer.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            appInfo = PermissionUtils.getAppInfo(targetPackage, getApplicationContext());
            if (appInfo != null) {
                appLabel = appInfo.loadLabel(getPackageManager()).toString();
                setIconAndTitleLayout();
                if (appInfo != null) {
                    appIcon = appInfo.loadIcon(getPackageManager());
                }
                if (iconView != null) {
                    PermissionUtils.setViewBackground(iconView, appIcon);
                }
                if (titleView != null) {
                    titleView.setText(appLabel);
                }


            }

        } else if (ACTION_CREATE.equals(action)) {
            buttonContainer.setVisibility(View.VISIBLE);
            setupFirstStep();
            LockPreferences lockPreferences = new LockPreferences(getApplicationContext());

            if (lockPreferences.isSetUp()) {
                LockStateHelper.disableToggle(getApplicationContext());
                MainLockService.stopLockService(getApplicationContext());
            }
        }
        setBackground();
    }

    /**
     * Returns false without a launch intent or an action, leaving the previous values in place.
     * Otherwise it reads the action, the settings and the target package, binds to MainLockService
     * if not already bound, and rebuilds the full-screen layout params with the configured
     * orientation.
     */
    private boolean beforeInflate() {
        Logger.logReport("beforeInflate");
        if (launchIntent == null) {
            return false;
        }

        action = launchIntent.getAction();
        if (action == null) {
            return false;
        }

        if (launchIntent.hasExtra(EXTRA_OPTIONS)) {
            lockConfig = (LockSettings) launchIntent.getSerializableExtra(EXTRA_OPTIONS);
        } else {
            lockConfig = new LockSettings(LockPageService.this);
        }

        targetPackage = launchIntent.getStringExtra(EXTRA_TARGET_PACKAGE);

        // Bind to the main service unless the target is this app
        if (!getPackageName().equals(targetPackage)) {
            Intent intent = new Intent(this, MainLockService.class);
            if (serviceState == ServiceState.NOT_BOUND) {
                serviceState = ServiceState.BINDING;
                try {
                    bindService(intent, serviceConnection, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-beforeInflate-bindService", "", "warn");

                }
            }
        }

        if (ACTION_CREATE.equals(action)) {

            // Create pages draw the pattern in plain view, because this flag is passed to
            // setInStealthMode.
            lockConfig.showPattern = false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN |
                            LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN |
                            LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);

        }



        layoutParams.screenOrientation = getScreenOrientation();

        return true;
    }


    /**
     * The listener is removed before cancel so the callback cannot run onViewShown or onViewHidden
     * for an animation that was cancelled on purpose.
     */
    private void cancelAnimations() {
        Logger.logReport("cancelAnimations");
        if (viewState == ViewState.HIDING && hideAnimation != null) {
            hideAnimation.setAnimationListener(null);
            hideAnimation.cancel();
            hideAnimation = null;
        } else if (viewState == ViewState.SHOWING && showAnimation != null) {
            showAnimation.setAnimationListener(null);
            showAnimation.cancel();
            showAnimation = null;
        }
    }
    /**
     * A change of target package resets the shared counter. The attempt limit comes from
     * preferences: longer strings use their first two characters, the value is clamped to 1 to 10,
     * and a parse failure gives 3. Every third failure opens the forget-password dialog. When the
     * counter plus one reaches the limit, the alarm and the intruder photo may fire; the counter
     * then goes up by one. For example, with a limit of 3 the third failure (counter 2) does both.
     */
    private void checkAlarmAndCamera() {
        Logger.logReport("checkAlarmAndCamera 1");
        if (pendingPackage == null) return;
        if (!pendingPackage.equalsIgnoreCase(AppUtils.getStringPreference(getApplicationContext(), "OpenLastPackageName", ""))) {
            AppUtils.saveStringPreference(getApplicationContext(), "OpenLastPackageName", pendingPackage);
            MainLockService.wrongAttemptCount = 0;
        }
        int attemptsLimit;
        try {
            Logger.logReport("**** checkAlarmAndCamera 2");
            LockPreferences lockPreferences = new LockPreferences(this);
            String attemptsValue = lockPreferences.getStringOrDefault(R.string.pref_failedAttemps, R.string.pref_noFailed_defaultValue);

            // For example, "5" gives 5, "15" is clamped to 10 and "0" is raised to 1.
            if (attemptsValue.length() > 4)
                attemptsLimit = Integer.parseInt(attemptsValue.substring(0, 2));
            else attemptsLimit = Integer.parseInt(attemptsValue);
            if (attemptsLimit < 1) attemptsLimit = 1;
            else if (attemptsLimit > 10) attemptsLimit = 10;
        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-checkAlarmAndCamera-parse-number", "", "warn");

            attemptsLimit = 3;
        }
        // With the counter at 2, 5 or 8, the sum plus one is a multiple of 3, so the dialog opens
        // on the third, sixth and ninth failures.
        if ((MainLockService.wrongAttemptCount + 1) % 3 == 0)
            showForgetPasswordDialog();
        Logger.logReport("**** checkAlarmAndCamera 3");

        if (MainLockService.wrongAttemptCount + 1 >= attemptsLimit) {


            LockPreferences settings = new LockPreferences(this);
            boolean hasVoiceForIntruder = settings.getBooleanOrDefault(R.string.pref_intruder_settings_voice_enabled, R.bool.default_intruder_settings_voice_enabled);
            if (hasVoiceForIntruder) playAlarmSound();
            Logger.logReport("**** checkAlarmAndCamera 4");
            if (intruderCamera != null) {
                Logger.logReport("**** checkAlarmAndCamera 5");
                if (AppUtils.isIntruderCaptureEnabled()) {
                    try {
                        Logger.logReport("**** checkAlarmAndCamera 6");
                        intruderCamera.capture(appLabel);
                    } catch (Exception e) {
                        Logger.logReport("**** checkAlarmAndCamera error");
                        e.printStackTrace();
                        ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-checkAlarmAndCamera-takePicture", "", "warn");

                    }


                }
            }
        }
        MainLockService.wrongAttemptCount++;
    }
    /**
     * Inflates the page layout, finds every view the other methods use, and makes the container
     * focusable with this service as key listener so it receives the back key. Create pages hide
     * the camera surface and title and show the step layout. New listeners are created for the
     * password and pattern views.
     */
    private View inflateRootView() {
        Logger.logReport("inflateRootView");
        windowManager = (WindowManager) getSystemService(LockPageService.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        setTheme(R.style.AppBaseTheme);

        View container = inflater.inflate(R.layout.service_main, null);

        bottomGuideline = container.findViewById(R.id.bottom_guideline);
        topGuideline = container.findViewById(R.id.top_guideline);
        contentContainer = container.findViewById(R.id.content_container);
        backgroundView = container.findViewById(R.id.background_view);
        container.setOnKeyListener(this);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        descriptionView = container.findViewById(R.id.description);
        passwordDisplay = container.findViewById(R.id.password_display);
        iconContainer = container.findViewById(R.id.icon_and_title);
        passwordContainer = container.findViewById(R.id.password_container);
        initializeTitle(container);
        // Must follow initializeTitle, which finds cameraSurface. appLabel is only set later in
        // afterInflate, so the value passed here is the one from an earlier page or null; capture
        // receives the current label separately.
        initializeCamera();
        if (ACTION_CREATE.equals(action)) {
            cameraSurface.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
            ViewGroup createLayout = container.findViewById(R.id.create_layout);
            createLayout.setVisibility(View.VISIBLE);
        } else {
            cameraSurface.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
        }



        descriptionView.setTypeface(AppLockerApplication.primaryTypeface);
        buttonContainer = container.findViewById(R.id.button_container);

        cancelButton = container.findViewById(R.id.cancel_button);
        nextButton = container.findViewById(R.id.next_button);
        stepOneView = container.findViewById(R.id.step_one);
        stepTwoView = container.findViewById(R.id.step_two);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        passwordListener = new PasswordListener();
        patternListener = new PatternListener();

        return container;
    }
    /**
     * The page is shown only with usage-stats access and, on API 23 and above, overlay permission.
     * Otherwise nothing is shown.
     */
    private void showLockIfPermitted() {
        Logger.logReport("setUpPermissionAndShowView");

        if (PermissionUtils.hasUsageStatsPermission()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppLockerApplication.appContext))) {
            showLockView();
        }

    }

    /**
     * Creates the intruder camera on the hidden surface only when intruder capture is enabled. A
     * failure leaves intruderCamera null, and checkAlarmAndCamera then skips the photo.
     */
    private void initializeCamera() {
        Logger.logReport("***** initializeCameraIfIntruderSelfieEnabled");
        if (AppUtils.isIntruderCaptureEnabled()) {
            Logger.logReport("***** initializeCameraIfIntruderSelfieEnabled 2");
            try {
                Logger.logReport("***** initializeCameraIfIntruderSelfieEnabled 3");
                intruderCamera = new IntruderCamera(getApplicationContext(), cameraSurface, appLabel);
            } catch (Exception e) {
                e.printStackTrace();
                ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-initializeCameraIfIntruderSelfieEnabled-CameraFunction", "", "warn");

            }


        }
    }
    /**
     * Helper for the current fingerprint session. setUpFingerPrintView replaces it, and onDestroy
     * and the change-type link cancel it.
     */
    private FingerprintHelper mRxFingerprint;
    /**
     * Failed fingerprint reads in the current session. subscribeFingerprint resets it, and it
     * drives the five-failure message in onFingerprintStateChanged.
     */
    private int failedAttempts = 0;
    /**
     * Resets the count, drops any earlier subscription and subscribes to authentication results,
     * then registers the new subscription so it can be unregistered later. A recognized finger
     * sets view state 2 and an unrecognized one increases the count and sets state 1; the view's
     * listener then handles unlocking or failure.
     */
    private void subscribeFingerprint() {
        Logger.logReport("setUpRxFingerPrinter");
        failedAttempts = 0;
        mRxFingerprint.unregister(getApplicationContext());
        Subscription subscription = mRxFingerprint.authenticate().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                Logger.logReport("fingerprint onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.logReport("--------- fingerprint encountered error :" + e.getCause());
                Logger.logReport("--------- fingerprint encountered error :" + e.getLocalizedMessage());
                Logger.logReport("--------- fingerprint encountered error :" + e.getMessage());
                // A FingerprintException rebuilds the password or pattern view so the user can
                // still unlock another way. Other errors are only logged.
                if (e instanceof FingerprintException) {
                    afterInflate();

                }

            }

            @Override
            public void onNext(Boolean recognized) {
                Logger.logReport("fingerprint onNext: " + recognized);

                if (recognized) {
                    fingerPrinterView.setState(2);

                } else {
                    failedAttempts++;
                    fingerPrinterView.setState(1);

                }

            }

            @Override
            public void onStart() {
                super.onStart();
                Logger.logReport("fingerprint onStart");
                // Reset the view unless it is already in state 3
                if (fingerPrinterView.getState() != 3) {
                    Logger.logReport("setUpRxfingerPrinter 3");
                    // On start, states 1 and 2 go back to 0, state 0 becomes 3, and state 3 stays
                    // as it is.
                    if (fingerPrinterView.getState() == 2 || fingerPrinterView.getState() == 1) {
                        Logger.logReport("setUpRxfingerPrinter 4");
                        fingerPrinterView.setState(0);
                    } else {
                        Logger.logReport("setUpRxfingerPrinter 5");
                        fingerPrinterView.setState(3);
                    }
                }

            }
        });
        mRxFingerprint.register(getApplicationContext(), subscription);
    }

    /**
     * Shows step one: for patterns it shows the drawing, clears it after 600 ms and forgets the
     * first pattern; for passwords it anchors the prompt, empties the entry and forgets the first
     * password. It then sets the buttons to cancel and continue. The view for the current mode
     * must already exist, since it is used without a null check.
     */
    private void setupFirstStep() {
        Logger.logReport("setupFirst");
        descriptionView.setVisibility(View.VISIBLE);
        setStepView(1);
        if (lockConfig.lockMode == 2) {
            patternView.setInStealthMode(false);
            patternView.clearPatternDelayed(600L);
            descriptionView.setText(R.string.locker_pattern_create);
            firstPattern = null;
        } else {
            setDescriptionTopOfPasswordText();
            passwordView.clearPassword();
            updatePassword();
            descriptionView.setText(R.string.locker_create);
            firstPassword = null;
        }
        cancelButton.setText("انصراف");
        nextButton.setText(R.string.next);
        cancelButton.setTypeface(AppLockerApplication.secondaryTypeface);
        nextButton.setTypeface(AppLockerApplication.secondaryTypeface);
        leftButtonAction = ButtonAction.CANCEL;
        nextStep = NextStep.CONTINUE;
    }

    /**
     * Shows the camera icon and its animation on the page. Tapping the animation opens the memory
     * cleaner, passing the onResume flag along.
     */
    private void setupIntruderButton(Context context, View view, boolean onResume) {
        ImageView camera = view.findViewById(R.id.camera);

        LottieAnimationView animationView = view.findViewById(R.id.camera_animation);
        animationView.setVisibility(View.VISIBLE);
        camera.setVisibility(View.VISIBLE);

        animationView.setOnClickListener(v -> {
            MemoryCleanerScheduler.Companion.openMemoryCleaner(context, onResume);
        });
    }

    /**
     * Stores the step-one entry and switches to the confirm prompt. An empty pattern or password
     * returns early: the step markers have already changed, but the buttons and nextStep stay on
     * step one, so the next tap tries this step again.
     */
    private void setupSecondStep() {
        Logger.logReport("setupSecond");
        setStepView(2);
        if (lockConfig.lockMode == 2) {

            firstPattern = patternView.getPatternString();
            if (firstPattern.length() == 0) {
                return;
            }
            descriptionView.setText(R.string.locker_pattern_confirm);
            patternView.clearPattern();
        } else {
            if (passwordView != null) {
                firstPassword = passwordView.getPassword();
                if (firstPassword.length() == 0) {
                    AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.passwordBlank), 2);
                    return;
                }

                passwordView.setPassword("");

                updatePassword();
                descriptionView.setText(R.string.locker_confirm);
            } else {
                AppUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.no_locker_visible), Gravity.BOTTOM);
            }
        }

        cancelButton.setText(R.string.back);
        nextButton.setText(R.string.confirm);

        leftButtonAction = ButtonAction.BACK;
        nextStep = NextStep.CONFIRM;
    }

    /**
     * Posts the removal to the calling thread's looper, so the placeholder is removed on a later
     * message, after the root view added in the same pass.
     */
    private void postHideLightView() {
        new Handler().post(() -> {
            hideLightView();
        });
    }

    /**
     * Re-attaches the key listener whenever the root view regains focus.
     */
    private void onViewFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            rootView.setOnKeyListener(this);
        }

    }

    /**
     * Makes the page unfocusable so the recovery overlay gets keys, then adds a full-width,
     * content-high overlay that resizes for the keyboard. It shows the saved security question, or
     * a default prompt when none is saved. The cancel and OK buttons go to onRecoveryCancel and
     * onRecoveryConfirm.
     */
    public void showRecoveryPasswordDialog(final Context context) {
        Logger.logReport("recoveryPasswordDialog");

        final LockPreferences settings = new LockPreferences(getApplicationContext());
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        windowManager = (WindowManager) getSystemService(LockPageService.WINDOW_SERVICE);

        recoveryView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.service_notification_post_pass, null);
        recoveryView.setOnKeyListener(this);
        recoveryView.setFocusable(true);
        recoveryView.setFocusableInTouchMode(true);
        recoveryView.setClickable(true);
        recoveryView.setEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        }

        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (windowManager != null) {
            windowManager.addView(recoveryView, layoutParams);
        }
        final PasswordHasher hasher = new PasswordHasher();
        TextView message = recoveryView.findViewById(R.id.text_answer_description);
        TextView title = recoveryView.findViewById(R.id.title);

        TextView textOk = recoveryView.findViewById(R.id.text_ok);
        TextView textCancel = recoveryView.findViewById(R.id.text_cancel);
        final EditText editText = recoveryView.findViewById(R.id.edit_text_answer);


        title.setTypeface(AppLockerApplication.secondaryTypeface);
        message.setTypeface(AppLockerApplication.primaryTypeface);
        editText.setTypeface(AppLockerApplication.primaryTypeface);
        textOk.setTypeface(AppLockerApplication.secondaryTypeface);
        textCancel.setTypeface(AppLockerApplication.primaryTypeface);
        //showKeyboard: start
        message.setText(settings.getResourceString(R.string.recovery_question));
        // Asks for the keyboard on the answer field; the result depends on whether the field has
        // focus at this point.
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, 0);
        //showKeyboard: end
        final String question = settings.getResourceString(R.string.recovery_question);
        final String answer = settings.getResourceString(R.string.recovery_question_crypted);


        if (question != null && !question.isEmpty()) {
            message.setText(question);
        } else {
            message.setText("کد بازیابی شما چند است ؟");
        }

        textCancel.setOnClickListener(view -> {
            onRecoveryCancel(view);
        });

        textOk.setOnClickListener(view -> {
            onRecoveryConfirm(editText, question, context, hasher, answer, view);
        });

    }
    /**
     * Turns fingerprint unlock on and opens the system security settings as a new task so a
     * fingerprint can be enrolled.
     */
    private void onFingerprintDialogSettings(MaterialDialog dialog, View view) {
        PermissionUtils.setFingerprintEnabled(getApplicationContext(), true);
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Built on AppLockerApplication.currentActivity, and cannot be cancelled by tapping outside,
     * so only one of the two buttons closes it. Yes turns fingerprint unlock on, No turns it off.
     */
    public void showFingerprintEnrolledDialog() {
        Logger.logReport("fingerPrintHasEnrolled");
        MaterialDialog dialog = new MaterialDialog.Builder(AppLockerApplication.currentActivity)
                .title("اثر انگشت")
                .customView(R.layout.assign_layout, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .cancelable(false)
                .show();

        View customView = dialog.getCustomView();
        if (customView != null) {
            TextView textMessage = customView.findViewById(R.id.text_message1);
            TextView negative = customView.findViewById(R.id.text_no1);
            TextView positive = customView.findViewById(R.id.text_yes1);

            negative.setTypeface(AppLockerApplication.primaryTypeface);
            positive.setTypeface(AppLockerApplication.secondaryTypeface);
            positive.setText(" موافقم ");
            textMessage.setTypeface(AppLockerApplication.primaryTypeface);
            textMessage.setText(Html.fromHtml("<font color=#000000>آیا مایل هستید از قفل</font> <font color=#cc0029>اثر  انگشت   </font> <font color=#000000>استفاده کنید ؟</font>"));

            negative.setOnClickListener(view -> onFingerprintDialogNo(dialog, view));

            positive.setOnClickListener(view -> onFingerprintDialogYes(dialog, view));


        }
    }

    /**
     * Shown when the hardware exists but no fingerprint is enrolled. Dismiss turns fingerprint
     * unlock off; the settings button turns it on and opens the security settings.
     */
    public void showFingerprintDisenrolledDialog() {
        Logger.logReport("fingerprintHasBeenDisEnrolled");
        MaterialDialog dialog = new MaterialDialog.Builder(AppLockerApplication.currentActivity)
                .title("اثر انگشت")
                .customView(R.layout.assign_layout, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .cancelable(false)
                .show();

        View customView = dialog.getCustomView();

        TextView textMessage = customView.findViewById(R.id.text_message1);
        TextView negative = customView.findViewById(R.id.text_no1);
        TextView settings = customView.findViewById(R.id.text_yes1);


        negative.setTypeface(AppLockerApplication.primaryTypeface);
        settings.setTypeface(AppLockerApplication.secondaryTypeface);

        textMessage.setTypeface(AppLockerApplication.primaryTypeface);

        settings.setText("تعریف می کنم");
        textMessage.setText(Html.fromHtml("<font color=#000000> شما می توانید با تعریف </font> <font color=#cc0029>اثر  انگشت   </font> <font color=#000000>از این نوع قفل استفاده کنید .</font>"));


        negative.setOnClickListener(view -> onFingerprintDialogDismiss(dialog, view));

        settings.setOnClickListener(view -> onFingerprintDialogSettings(dialog, view));

    }
    /**
     * Does nothing if the dialog is already open. It makes the page unfocusable and adds a
     * centered dialog overlay. Both buttons remove the dialog; OK then opens the recovery dialog
     * from a finally block, so that happens even if removal failed. Any failure while building the
     * dialog is reported.
     */
    public void showForgetPasswordDialog() {
        Logger.logReport("forgetPasswordDialog");
        if (forgetPasswordView != null) {
            return;
        }
        try {
            rootView.setFocusable(false);
            rootView.setFocusableInTouchMode(false);
            windowManager = (WindowManager) getSystemService(LockPageService.WINDOW_SERVICE);
            forgetPasswordView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.masterpass_dialog_layout, null);
            forgetPasswordView.setOnKeyListener(this);
            forgetPasswordView.setFocusable(true);
            forgetPasswordView.setFocusableInTouchMode(true);
            forgetPasswordView.setClickable(true);
            forgetPasswordView.setEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        LayoutParams.TYPE_PHONE,
                        LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        LayoutParams.TYPE_APPLICATION_OVERLAY,
                        LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

            }

            layoutParams.gravity = Gravity.CENTER;
            if (windowManager != null)
                windowManager.addView(forgetPasswordView, layoutParams);
            TextView title = forgetPasswordView.findViewById(R.id.title);
            TextView message = forgetPasswordView.findViewById(R.id.text_answer_description);
            TextView textOk = forgetPasswordView.findViewById(R.id.text_ok);
            TextView textCancel = forgetPasswordView.findViewById(R.id.text_cancel);


            textOk.setTypeface(AppLockerApplication.secondaryTypeface);
            textCancel.setTypeface(AppLockerApplication.primaryTypeface);
            title.setTypeface(AppLockerApplication.secondaryTypeface);
            message.setTypeface(AppLockerApplication.primaryTypeface);


            textCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (forgetPasswordView != null) {
                            windowManager.removeView(forgetPasswordView);
                            forgetPasswordView = null;

                        } else {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_locker_visible), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-forgetPasswordDialog-textCancel-click", "", "warn");

                    } finally {
                        rootView.setFocusable(true);
                        rootView.setFocusableInTouchMode(true);
                        rootView.requestFocus();
                    }
                }
            });

            textOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (forgetPasswordView != null) {
                            windowManager.removeView(forgetPasswordView);
                            forgetPasswordView = null;

                        } else {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_locker_visible), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-forgetPasswordDialog-textOk-click", "", "warn");

                    } finally {
                        showRecoveryPasswordDialog(getApplicationContext());
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "LockPageService-forgetPasswordDialog-inflate", "", "warn");

        }
    }
    /**
     * CONTINUE while the step-one entry is pending, CONFIRM while the confirm entry is pending.
     */
    private enum NextStep {
        CONFIRM, CONTINUE
    }
    /**
     * SHOWING becomes SHOWN in onViewShown, and HIDING becomes HIDDEN in onViewHidden;
     * cancelAnimations uses the in-between states to tell which animation to cancel.
     */
    public enum ViewState {
        SHOWING, SHOWN, HIDING, HIDDEN
    }
    private enum ButtonAction {
        BACK, CANCEL
    }
    /**
     * Binding progress for MainLockService; see the serviceState field for the transitions.
     */
    private enum ServiceState {
        NOT_BOUND, BINDING, BOUND, UNBINDING
    }
    /**
     * Adapter that empties the start and repeat callbacks so anonymous listeners only implement
     * onAnimationEnd.
     */
    private abstract static class AnimationEndListener implements Animation.AnimationListener {


        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }
    /**
     * Keeps the display in step with the PasswordView. Backspace and clear refresh the shown text,
     * and OK compares only on compare pages.
     */
    private class PasswordListener implements PasswordView.Listener {


        @Override
        public void onBackspace() {
            updatePassword();
        }

        @Override
        public void onClear() {
            updatePassword();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onOkClicked() {
            if (ACTION_COMPARE.equals(action)) {
                comparePassword(true);
            }
        }


        /**
         * Resets the limit to 8, or in compare mode to the stored password's length. When the
         * entry reaches the limit it is cut to that length and, on compare pages, checked at once;
         * a wrong entry clears the text. For example, with a stored "1234" the fourth digit
         * triggers the check.
         */
        @Override
        public void onPasswordChanged(String password) {

            maxPasswordLength = 8;
            if (ACTION_COMPARE.equals(action) && lockConfig != null && lockConfig.password != null &&
                    lockConfig.password.length() > 0)
                maxPasswordLength = lockConfig.password.length();
            if (password.length() >= maxPasswordLength) {
                password = password.substring(0, maxPasswordLength);
                if (ACTION_COMPARE.equals(action)) {
                    if (!comparePassword(true)) {
                        password = "";
                    }

                }
                passwordView.setPassword(password);
            }
            setPasswordDisplay(password);

        }

        @Override
        public void onStart() {
        }
    }
    /**
     * Routes pattern events: a finished pattern is checked on compare pages, and starting a new
     * pattern clears the previous error display.
     */
    private class PatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded() {
        }

        /**
         * On create pages a detected pattern only changes the prompt to the locker_pattern_weak
         * text; the pattern is stored later by Next in setupSecondStep.
         */
        @Override
        public void onPatternDetected() {
            if (ACTION_COMPARE.equals(action)) {
                comparePattern();
            } else if (ACTION_CREATE.equals(action)) {
                descriptionView.setText(R.string.locker_pattern_weak);
            }
        }

        /**
         * Clears the view state and Wrong mode from a previous try, and in create mode puts back
         * the prompt for the current step.
         */
        @Override
        public void onPatternStart() {
            patternView.resetState();
            patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            if (ACTION_CREATE.equals(action)) {
                if (nextStep == NextStep.CONTINUE) {
                    descriptionView.setText(R.string.locker_pattern_create);
                } else {
                    descriptionView.setText(R.string.locker_pattern_confirm);
                }
            }
        }

    }


}
