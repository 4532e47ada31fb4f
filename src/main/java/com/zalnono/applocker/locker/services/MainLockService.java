/*
 * Watches which app is in the foreground and starts the lock page when a locked app opens.
 * onStartCommand keeps the latest intent, starts one worker thread running runCheckLoop, and acts
 * on the intent: start (or null) runs initialize once, while restart and stop end the service.
 * Each loop pass reads the foreground app from usage events or running tasks, compares it with the
 * previous one, relocks the app that was left (after an optional delay on the handler thread) and
 * opens the lock page for a locked app. lockedApps, running and the top names are static state
 * shared with other classes. A repeating alarm and the screen on/off receiver keep the service
 * coming back, and onDestroy chooses between rescheduling it and announcing that it stopped.
 */
package com.zalnono.applocker.locker.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.ads.AdsManager;
import com.zalnono.applocker.classes.NotificationHelper;
import com.zalnono.applocker.locker.lock.NotificationHelperService;
import com.zalnono.applocker.locker.receivers.AppLockerDeviceAdminReceiver;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import ir.elaan.elaanplus.ElaanPlus;

import java.util.HashMap;
import java.util.Map;

/**
 * Main service for lock detection.
 */
public class MainLockService extends Service {

    /**
     * Static state shared with callers. topPackageName and topClassName hold the latest foreground
     * app. running is true from the start of a loop thread while the check loop runs, and stops a
     * second loop thread from starting.
     */
    public static String topPackageName = "";
    public static String topClassName = "";
    public static volatile boolean running = false;
    public static int wrongAttemptCount = 0;
    /**
     * Built once by getAlarmIntent and reused, so scheduleAlarm and cancelAlarm work on the same
     * PendingIntent.
     */
    private static PendingIntent alarmIntent;

    /**
     * Relock tasks waiting on the handler, keyed by package, so cancelPending can remove the one
     * for an app that is opened again.
     */
    private Map<String, Runnable> pendingLocks;
    /**
     * Set by each onStartCommand and read on every pass of runCheckLoop on the worker thread.
     */
    private Intent currentIntent;

    /**
     * stopping is set by shutdown and restarting by stopForRestart; onDestroy reads both to decide
     * whether to reschedule the alarm.
     */
    private boolean stopping;
    private boolean restarting;
    /**
     * Milliseconds before a left app locks again; it stays 0 when delayed locking is off, and then
     * apps lock at once.
     */
    private long lockDelay;
    private boolean lockOnScreenOff;

    private boolean initialized;
    private boolean foregroundEnabled;

    /**
     * Cleared by shutdown and stopForRestart to end runCheckLoop; onStartCommand sets it again.
     */
    public boolean keepRunning = true;
    /**
     * Runs on its own HandlerThread, created in initialize; delayed relocks are posted here.
     */
    private Handler handler;

    private ActivityManager activityManager;
    private BroadcastReceiver screenReceiver;
    /**
     * Maps each locked package to true while the lock page must be shown on its next opening, and
     * to false after an unlock. Keys come only from initialize; markLocked and unlockApp never
     * add new ones.
     */
    public static Map<String, Boolean> lockedApps;
    public static Thread workerThread;
    private UsageStatsManager usageStatsManager = null;

    /**
     * The app seen on the previous pass. An empty string makes the next pass treat whatever is on
     * top as newly opened.
     */
    private String lastPackage = "";
    private String lastClass = "";

    public class LocalBinder extends Binder {
        public MainLockService getService() {
            return MainLockService.this;
        }
    }

    /**
     * Delayed task that marks the given app key as locked again.
     */
    private class DelayedLock implements Runnable {

        private final String lockKey;

        public DelayedLock(final String key) {
            this.lockKey = key;
        }

        /**
         * markLocked sets the entry back to true, so running this task locks the app again.
         */
        @Override
        public void run() {
            markLocked(lockKey);
        }
    }

    /**
     * Removes the task from the handler before it runs, so the app keeps its unlocked state.
     */
    private void cancelPending(final String lockKey) {
        if (pendingLocks.containsKey(lockKey)) {
            handler.removeCallbacks(pendingLocks.get(lockKey));
            pendingLocks.remove(lockKey);
        }
    }

    /**
     * Sends the restart action without the force extra; if the service is not initialized yet,
     * onStartCommand shuts it down instead of restarting.
     */
    public static void restartService(final Context context) {
        Intent lockService = new Intent(context, MainLockService.class);
        lockService.setAction("com.twinone.locker.intent.action.restart_lock_service");
        // On Android O and later, startForegroundService is used, and onStartCommand then calls
        // startForeground through startForegroundCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(lockService);
        } else {
            context.startService(lockService);
        }
    }

    /**
     * lockKey must be a key of lockedApps, since its value is unboxed. An unlocked app with a
     * delay gets a DelayedLock; for example, with lockDelay 5000 it locks again 5 seconds after
     * being left. A locked app, or any app when lockDelay is 0, is marked locked at once.
     */
    private void scheduleLock(String lockKey) {
        if (!lockedApps.get(lockKey) && lockDelay != 0) {
            final DelayedLock locker = new DelayedLock(lockKey);
            handler.postDelayed(locker, lockDelay);
            pendingLocks.put(lockKey, locker);
        } else {
            markLocked(lockKey);
        }
    }

    /**
     * Looks from 30 seconds before now to 2.5 seconds after; if that query throws, it tries again
     * ending at now. Every event is read in order, so the last MOVE_TO_FOREGROUND wins. When there
     * is no such event, or both queries fail, the top names keep their previous values.
     */
    private void queryUsageEvents() {
        UsageEvents usageEvents = null;
        UsageEvents.Event event = null;
        long currentTime = System.currentTimeMillis();
        long queryEndTime = currentTime + 2500;
        long queryStartTime = currentTime - 30000;
        try {
            usageEvents = getUsageStatsManager().queryEvents(queryStartTime, queryEndTime);
        } catch (Exception e) {
            try {
                usageEvents = getUsageStatsManager().queryEvents(queryStartTime, currentTime);
            } catch (Exception ex) {
                ex.printStackTrace();
                usageEvents = null;
                ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "ApplockService-setRunningAppPackageAndClassName", "", "warn");
            }
        }
        event = new UsageEvents.Event();
        if (usageEvents != null) {
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    topPackageName = event.getPackageName();
                    topClassName = event.getClassName();
                }
            }
        }
    }

    private void queryRunningTask() {
        // Reads the top activity of the most recent task. The list is requested twice, once for
        // each name.
        topPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        topClassName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    private void checkForegroundApp() {
        // The same level at which getUsageStatsManager returns a manager.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            queryUsageEvents();
        } else {
            queryRunningTask();
        }

        // While the ads handler activity is on top, nothing is compared or recorded, so when it
        // goes away the next app is compared with the app seen before it.
        if (!AdsManager.isAdsHandlerActivity(topPackageName, topClassName)) {
            checkDeviceAdmin();
            // Only a change of package counts. onAppChanged handles the app that was left before
            // handleAppOpened handles the new one.
            if (!topPackageName.equals(lastPackage)) {
                onAppChanged(lastPackage, topPackageName);
                handleAppOpened(topPackageName);
            }
            lastPackage = topPackageName;
            lastClass = topClassName;
        }
    }

    /**
     * Ads are prepared for the package before LockPageService is started with the compare action
     * and that package as the target.
     */
    private void openLockPage(final String lockPackage) {
        AdsManager.prepareAds(getApplicationContext(), lockPackage);

        Intent intent = LockPageService.getLockIntent(this, lockPackage);
        intent.setAction(LockPageService.ACTION_COMPARE);
        intent.putExtra(LockPageService.EXTRA_TARGET_PACKAGE, lockPackage);

        startService(intent);
    }

    public static void scheduleAlarm(final Context context) {
        scheduleAlarmInternal(context);
    }

    /**
     * The interval is read from preferences as a string, and an empty one becomes 0. The alarm
     * repeats from now on elapsed time. startServiceIfNeeded runs even if setting the alarm threw.
     */
    private static void scheduleAlarmInternal(final Context context) {
        try {
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final PendingIntent alarmTrigger = getAlarmIntent(context);
            SharedPreferences prefs = PreferencesHelper.getPreferences(context);
            final String defaultInterval = context.getString(R.string.default_check_interval);
            final String prefKey = context.getString(R.string.key_lock_check_speed);
            String strInterval;
            strInterval = prefs.getString(prefKey, defaultInterval);
            // A non-numeric string makes parseLong throw, which the catch below absorbs, leaving
            // no alarm set.
            long interval = Long
                    .parseLong(strInterval.length() == 0 ? "0" : strInterval);
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), interval, alarmTrigger);
        } catch (final Exception e) {
            e.printStackTrace();

        }
        startServiceIfNeeded(context);
    }

    private static void startServiceIfNeeded(final Context context) {
        // running keeps a second start from being sent while a loop thread is alive.
        if (LockStateHelper.isToggleEnabled(context) && !running) {
            Intent lockService = new Intent(context, MainLockService.class);
            lockService.setAction("com.twinone.locker.intent.action.start_lock_service");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(lockService);
            } else {
                context.startService(lockService);
            }
        }
    }

    private void startForegroundCompat() {
        try {
            // This is the startForeground call that a service started with startForegroundService
            // must make.
            startForeground(NotificationHelper.getNotificationId(), NotificationHelper.getNotification(AppLockerApplication.appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferencesHelper sp = new PreferencesHelper(this);
        foregroundEnabled =  sp.getBoolean(R.string.key_use_foreground, R.bool.use_foreground_default);
        boolean isHideNotification = sp.getBoolean(R.string.key_hide_lock_notification, R.bool.default_lock_notification);

        // Only on Android M and below, and only when both the foreground option and hiding the
        // notification are off, is the separate notification service started.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (!foregroundEnabled && !isHideNotification) {
                NotificationHelperService.start(this);
            }
        }
    }

    /**
     * The toggle is disabled first, so runCheckLoop's loop condition also fails. The alarm is
     * cancelled so it does not start the service again before the stop action arrives.
     */
    public static void stopLockService(final Context context) {
        LockStateHelper.disableToggle(context);
        cancelAlarm(context);
        Intent lockService = new Intent(context, MainLockService.class);
        lockService.setAction("com.twinone.locker.intent.action.stop_lock_service");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(lockService);
        } else {
            context.startService(lockService);
        }
    }

    private static void cancelAlarm(final Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(getAlarmIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or stops the lock service, based on what it's supposed to do
     */
    public static boolean toggleLock(final Context context) {
        boolean isRunning = isServiceRunning(context);
        // Decided by the running-services list, not by the running flag; the returned value is the
        // new state.
        if (isRunning) {
            LockStateHelper.disableToggle(context);
            stopLockService(context);
            isRunning = false;
        } else {
            LockStateHelper.enableToggle(context);
            scheduleAlarm(context);
            isRunning = true;
        }
        return isRunning;
    }

    private void unregisterScreenReceiver() {
        // The field stays set after unregistering, so registerScreenReceiver reuses the same
        // object.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    private void startCheckService(Context context) {
        Intent intent = new Intent(context, AppLockerCheckLockService.class);
        // Skipped when AppLockerCheckLockService is already in the running-services list.
        if (!isCheckServiceRunning(context)) {
            context.startService(intent);
        }
    }
    
    /**
     * Ends the loop and the service without cancelling the alarm. restarting makes onDestroy call
     * scheduleAlarm, which starts the service again now that running is false.
     */
    private void stopForRestart() {
        keepRunning = false;
        running = false;
        restarting = true;
        stopSelf();
    }

    /**
     * Cancels the alarm and sets stopping, so onDestroy broadcasts the stopped event instead of
     * rescheduling.
     */
    private void shutdown() {
        running = false;
        keepRunning = false;
        cancelAlarm(this);
        stopping = true;
        stopForeground(true);
        stopSelf();

    }

    /**
     * The force extra makes onStartCommand restart even when the service has not finished
     * initializing.
     */
    public static void forceRestartService(final Context context) {
        final Intent intent = new Intent(context, MainLockService.class);
        intent.setAction("com.twinone.locker.intent.action.restart_lock_service");
        intent.putExtra("com.twinone.locker.intent.extra.force_restart", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static PendingIntent getAlarmIntent(final Context context) {
        if (alarmIntent == null) {
            final Intent alarmActionIntent = new Intent(context, MainLockService.class);
            alarmActionIntent.setAction("com.twinone.locker.intent.action.start_lock_service");
            // The alarm starts this service with the start action, and so does
            // startServiceIfNeeded.
            alarmIntent = PendingIntent.getService(context, 4470289, alarmActionIntent, 0);
        }
        return alarmIntent;
    }

    /**
     * Obtains UsageStatsManager object if it's supported in the current OS version, otherwise returns null
     *
     * @return UsageStatsManager/null
     */
    private synchronized UsageStatsManager getUsageStatsManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The lookup is done again on every call; below LOLLIPOP_MR1 the field stays null.
            usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        }
        return usageStatsManager;
    }

    /**
     * Returns false only when the locker is disabled in preferences. An exception part way through
     * is reported and true is still returned, so later steps may find some fields unset.
     */
    private boolean initialize() {
        try {
            final PreferencesHelper settings = new PreferencesHelper(this);
            if (settings.isLockerDisabled()) {
                return false;
            }

            // Delayed relocks run on this thread rather than on the main thread or the worker
            // thread.
            HandlerThread thread = new HandlerThread("MyHandlerThread");
            thread.start();
            handler = new Handler(thread.getLooper());

            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            pendingLocks = new HashMap<>();

            // A new map replaces the static one on every initialization, and each locked package
            // starts as locked (true).
            lockedApps = new HashMap<>();

            registerScreenReceiver();

            for (final String lockedApp : PreferencesHelper.getLockedApps(this)) {
                MainLockService.lockedApps.put(lockedApp, true);
            }
            if (settings.getBoolean(R.string.key_use_delay, R.bool.default_use_delay)) {
                // The stored delay is in seconds; for example, 5 becomes 5000 ms.
                lockDelay = settings.getInteger(R.string.key_delay, R.string.default_delay) * 1000L;
            }
            lockOnScreenOff = settings.getBoolean(R.string.key_lock_on_screen_off,
                    R.bool.default_lock_on_screen_off);

            startForegroundCompat();

            // If the service does not yet appear as running, the repeating alarm is set up here.
            if (!isServiceRunning(getApplication())) {
                scheduleAlarmInternal(this);
            }

            // Announces the start to receivers that registered for this action and category.
            Intent intent = new Intent("com.twinone.locker.intent.action.service_started");
            intent.addCategory("com.twinone.locker.intent.category.service_start_stop_event");
            sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "AppLockService-initialize", "", "warn");
        }
        return true;
    }

    /**
     * Scans the running services by class name; Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isCheckServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AppLockerCheckLockService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceRunningFrom(final Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MainLockService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the service is listed among the running
     * services.
     */
    public static boolean isServiceRunning(final Context context) {
        // Gets the service state from the ACTIVITY_SERVICE
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MainLockService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void runCheckLoop() {
        // There is no wait between passes; each pass runs as soon as the last one ends. Clearing
        // keepRunning or turning off the toggle ends the loop.
        while (keepRunning && LockStateHelper.isToggleEnabled(getApplicationContext())) {
            try {
                running = true;

                // Each pass acts on the latest start intent. A null intent counts as a start, and
                // initialisation happens once, on this thread or in onStartCommand.
                if (currentIntent == null || "com.twinone.locker.intent.action.start_lock_service".equals(currentIntent.getAction())) {
                    // Initialize the service if needed
                    synchronized (this) {
                        if (!initialized) {
                            // When initialize fails, shutdown clears keepRunning; initialized is
                            // still set, and the pass goes on to checkForegroundApp before the
                            // loop ends.
                            if (!initialize()) {
                                shutdown();
                            }
                            initialized = true;
                        }
                    }
                } else if ("com.twinone.locker.intent.action.restart_lock_service".equals(currentIntent.getAction())) {
                    // The restart and stop branches skip checkForegroundApp and reach the loop
                    // condition again, which shutdown and stopForRestart have made false.
                    if (initialized || currentIntent.getBooleanExtra("com.twinone.locker.intent.extra.force_restart", false)) {
                        stopForRestart();
                        continue;
                    }
                    shutdown();
                    continue;
                } else if ("com.twinone.locker.intent.action.stop_lock_service".equals(currentIntent.getAction())) {
                    shutdown();
                    continue;
                } else {
                    // An unknown action keeps the loop turning without checking the foreground.
                    continue;
                }
                checkForegroundApp();
            } catch (Exception e) {
                e.printStackTrace();
                ElaanPlus.sendCrashlyticsEvent(e.getMessage(), "AppLockService-checkDataRunnable", "", "warn");
                // The loop goes on after an error, but running stays false until the next pass
                // sets it again.
                running = false;
            }
        }
        // running stays true when the loop ended only through keepRunning, so startServiceIfNeeded
        // sends no start until something clears it.
        if (!LockStateHelper.isToggleEnabled(getApplicationContext())) {
            running = false;
        }
    }

    private void resetLockedApps() {
        // Marks every locked package as locked again; keys are kept.
        for (Map.Entry<String, Boolean> entry : lockedApps.entrySet()) {
            entry.setValue(true);
        }
    }

    private void checkDeviceAdmin() {
        // Acts only on the pass where the top class first becomes one of the two device-admin
        // settings screens, not on every pass while it stays. The lock page is shown only if this
        // app is an active device admin.
        if (!topClassName.equalsIgnoreCase(lastClass) && (topClassName.equalsIgnoreCase("com.android.settings.DeviceAdminAdd") || topClassName.equalsIgnoreCase("com.android.settings.DeviceAdminSettings"))) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            ComponentName compName = new ComponentName(this.getApplicationContext(), AppLockerDeviceAdminReceiver.class);
            if (devicePolicyManager != null && devicePolicyManager.isAdminActive(compName)) {
                openLockPage(topPackageName);
            }
        }
    }

    private void onAppChanged(String oldPackage, String newPackage) {
        // isAllowedActivity is checked on the new top activity. It lets lockIfNeeded run even when
        // the app that was left is not locked.
        boolean isAllowedActivity = AdsManager.isAllowedActivity(topPackageName, topClassName);
        if (lockedApps.containsKey(oldPackage) || isAllowedActivity) {
            lockIfNeeded(oldPackage, newPackage, isAllowedActivity);
        }
    }

    private void handleAppOpened(String lockKey) {
        if (lockedApps.containsKey(lockKey)) {
            openLockedApp(lockKey);
        }
    }

    /**
     * For an allowed activity, no relock is scheduled and the lock page is hidden. Otherwise the
     * old app is relocked, and the lock page stays when this app's own package is the old or new
     * one, or when the new app is itself locked.
     */
    private void lockIfNeeded(String oldPackage, String newPackage, boolean isAllowedActivity) {
        if (!isAllowedActivity) {
            scheduleLock(oldPackage);
            if (getPackageName().equals(oldPackage)
                    || getPackageName().equals(newPackage)
                    || lockedApps.containsKey(newPackage)) {
                return;
            }
        }
        LockPageService.hideLockPage(this);
    }

    /**
     * A true entry opens the lock page. Any pending relock is cancelled either way. For example,
     * with a 5-second delay, returning to an unlocked app after 3 seconds shows no lock page,
     * while returning after 6 seconds does, because the DelayedLock has set the entry to true.
     */
    private void openLockedApp(String lockKey) {
        if (lockedApps.get(lockKey)) {
            Logger.logFine("ApplockService onLockedAppOpen");
            openLockPage(lockKey);
        }
        cancelPending(lockKey);
    }

    /**
     * The receiver object is created once and reused when the receiver is registered again.
     */
    private void registerScreenReceiver() {
        try {
            if (screenReceiver == null) {
                screenReceiver = new ScreenReceiver();
            }
            final IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction(Intent.ACTION_SCREEN_ON);
            receiverFilter.addAction(Intent.ACTION_SCREEN_OFF);

            registerReceiver(screenReceiver, receiverFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // On screen on reschedule the alarm, on screen off cancel it
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Clearing lastPackage makes the next pass treat the app on top as newly opened,
                // so a locked app shows its lock page after the screen turns on.
                lastPackage = "";
                scheduleAlarmInternal(MainLockService.this);
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                cancelAlarm(MainLockService.this);
                // With lock-on-screen-off set, every app that was unlocked is locked again.
                if (lockOnScreenOff) {
                    resetLockedApps();
                }
            }

            // Runs for both actions, and starts AppLockerCheckLockService only when it is not
            // already running.
            startCheckService(getApplicationContext());
        }

    }

    /**
     * Called from DelayedLock on the handler thread; packages that are not already keys are
     * ignored.
     */
    void markLocked(String lockKey) {
        if (lockedApps.containsKey(lockKey)) {
            lockedApps.put(lockKey, true);
        }
    }

    /**
     * The package stays open without a lock page until scheduleLock, a DelayedLock or
     * resetLockedApps sets its entry to true again.
     */
    public void unlockApp(final String lockKey) {
        if (lockedApps.containsKey(lockKey)) {
            lockedApps.put(lockKey, false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created on each bind; it gives access to this service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        if (handler != null) {
            // quitSafely drops messages that are not yet due, so pending DelayedLock tasks never
            // run.
            handler.getLooper().quitSafely();
        }
        if (foregroundEnabled) {
            stopForeground(true);
        }
        // A restart always reschedules the alarm, which starts the service again.
        if (restarting) {
            scheduleAlarm(this);
            restarting = false;
            return;
        }
        // If the service was ended without shutdown, the alarm is set again so it comes back;
        // after shutdown, listeners get the stopped broadcast instead.
        if (!stopping) {
            scheduleAlarm(this);
        } else {
            Intent intent = new Intent("com.twinone.locker.intent.action.service_stopped");
            intent.addCategory("com.twinone.locker.intent.category.service_start_stop_event");
            sendBroadcast(intent);
        }
        stopping = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The worker thread reads this field on its next pass. keepRunning is set again so a new
        // loop can run after an earlier shutdown.
        currentIntent = intent;
        keepRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundCompat();
        }
        // running is set before the thread starts, so a second onStartCommand arriving meanwhile
        // does not start another loop.
        if (!MainLockService.running) {
            try {
                running = true;
                workerThread = new Thread(() -> runCheckLoop());
                workerThread.start();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same decision as in runCheckLoop. initialized is checked under the lock, so whichever
        // thread gets there first runs initialize, and it runs only once.
        if (intent == null || "com.twinone.locker.intent.action.start_lock_service".equals(intent.getAction())) {
            synchronized (this) {
                if (!initialized) {
                    if (!initialize()) {
                        shutdown();
                        return START_NOT_STICKY;
                    }
                    initialized = true;
                }
            }
        } else {
            if ("com.twinone.locker.intent.action.restart_lock_service".equals(intent.getAction())) {
                // A restart of a service that is not initialized and not forced falls through to
                // shutdown below.
                if (initialized || intent.getBooleanExtra("com.twinone.locker.intent.extra.force_restart", false)) {
                    stopForRestart();
                    return START_STICKY;
                }
            } else if (!"com.twinone.locker.intent.action.stop_lock_service".equals(intent.getAction())) {
                // Any action other than start, restart or stop leaves the service as it is.
                return START_STICKY;
            }
            shutdown();
        }

        return START_STICKY;
    }

}
