/*
 * Wraps the shared locker preferences with resource-key getters and setters, plus static helpers
 * for one-off flags (feedback, camera prompt, showcase step, lock toggle). Several status checks
 * all come down to whether LockPreferences finds a saved PIN or pattern. The static helpers each
 * open and apply their own editor, separate from the instance editor. saveChanges compares the
 * stored locked set with MainLockService's map and restarts the running service when they differ.
 */
package com.zalnono.applocker.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.util.PreferencesHelper;
import com.zalnono.applocker.utils.misc.LockPreferences;

import java.util.Set;

/**
 * Locker preferences read and written by string resource key, in the same file as
 * PreferencesHelper and the settings screen. Writes go to one editor; put and putBoolean return
 * it for apply(), putString is stored by save().
 */
public class LockSettings extends PreferencesHelper {

    private static final String KEY_FEEDBACK_SHOWN = "feedback_shown";
    private static final String KEY_DONT_SHOW_CAMERA_PERMISSION = "dont_show_camera_permission";
    private static final String KEY_SHOWCASE_STEP = "lock_type";

    public LockSettings(Context context) {
        super(context);
    }

    /**
     * True while no PIN or pattern is saved, so there is nothing to compare against yet.
     */
    public boolean isLockNotSet() {
        // A fresh LockPreferences is built on each call, so it reads the currently stored mode and
        // secret rather than anything cached here.
        return !new LockPreferences(context).isSetUp();
    }

    /**
     * The app's own screens skip their lock page while no lock is set.
     */
    public boolean isLockPending() {
        return isLockNotSet();
    }

    public boolean isLocked() {
        return isLockNotSet();
    }

    public boolean isEnabled() {
        return isLockNotSet();
    }

    /**
     * A lock type has to be chosen (and a PIN or pattern created) first.
     */
    public boolean needsRecoverySetup() {
        return isLockNotSet();
    }

    /**
     * True while no PIN or pattern is saved: the apps page then opens the lock-type dialog and
     * the create page locks the pending app.
     */
    public boolean isLockEnabled() {
        return isLockNotSet();
    }

    public boolean isEnabled(int keyResId, int defResId) {
        return getBoolean(keyResId, defResId);
    }

    public String get(int keyResId) {
        return getStringSetting(keyResId);
    }

    public String getStringSetting(int keyResId) {
        return getString(keyResId);
    }

    /**
     * The saved lock mode: 1 PIN, 2 pattern, 0 none.
     */
    public int getLockType() {
        return getLockMode();
    }

    public SharedPreferences.Editor put(int keyResId, String value) {
        // Because the editor is shared, apply() or commit() on this result also stores every other
        // pending write of this instance, and save() does the same.
        return edit().putString(context.getString(keyResId), value);
    }

    public SharedPreferences.Editor put(int keyResId, boolean value) {
        return putBoolean(keyResId, value);
    }

    public SharedPreferences.Editor putBoolean(int keyResId, boolean value) {
        return edit().putBoolean(context.getString(keyResId), value);
    }

    public void save() {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously;
        // with nothing pending it stores nothing new.
        edit().apply();
    }

    /**
     * True while the user has not yet answered the feedback dialog with its positive button.
     */
    public static boolean isFeedbackPending(Context context) {
        // A missing key reads as false, so the feedback counts as pending on a fresh install.
        return !PreferencesHelper.getPreferences(context).getBoolean(KEY_FEEDBACK_SHOWN, false);
    }

    public static void setFeedbackShown(Context context, boolean shown) {
        PreferencesHelper.getPreferences(context).edit().putBoolean(KEY_FEEDBACK_SHOWN, shown).apply();
    }

    /**
     * The lock is active while the toggle flag of LockStateHelper is on.
     */
    public static void setLockActive(Context context, boolean active) {
        if (active) {
            LockStateHelper.enableToggle(context);
        } else {
            LockStateHelper.disableToggle(context);
        }
    }

    public static boolean isLockPermissionAsked() {
        // Reads through AppLockerApplication.appContext rather than a passed context; the result
        // stays false until setDontShowAgain stores true.
        return PreferencesHelper.getPreferences(AppLockerApplication.appContext)
                .getBoolean(KEY_DONT_SHOW_CAMERA_PERMISSION, false);
    }

    public static void setDontShowAgain(boolean dontShowAgain) {
        PreferencesHelper.getPreferences(AppLockerApplication.appContext).edit()
                .putBoolean(KEY_DONT_SHOW_CAMERA_PERMISSION, dontShowAgain).apply();
    }

    /**
     * Step of the main screen's tab showcase; -1 before the first one.
     */
    public static int getShowcaseStep(Context context) {
        return PreferencesHelper.getPreferences(context).getInt(KEY_SHOWCASE_STEP, -1);
    }

    public static void setShowcaseStep(Context context, int step) {
        PreferencesHelper.getPreferences(context).edit().putInt(KEY_SHOWCASE_STEP, step).apply();
    }

    /**
     * The running lock service reads the locked apps only when it starts, so it is restarted when
     * the saved set differs from the one it holds.
     */
    public static void saveChanges(Context context) {
        // getLockedApps returns a copy, and Set.equals compares contents only, so the order of the
        // package names plays no part.
        Set<String> saved = PreferencesHelper.getLockedApps(context);
        // No restart happens while the service's map is null or the service is not running; e.g.
        // saved {a, b} against held {a} restarts it, while {a, b} against {b, a} does not.
        if (MainLockService.lockedApps != null && !MainLockService.lockedApps.keySet().equals(saved)
                && MainLockService.isServiceRunning(context)) {
            MainLockService.restartService(context);
        }
    }

    public static void onFragmentPause(Context context) {
        // Each fragment pause runs the same comparison, so repeated pauses without changes never
        // restart the service.
        saveChanges(context);
    }

    /**
     * The lock service shows its notification unless key_hide_lock_notification is on.
     */
    public static void setNotificationEnabled(Context context, boolean enabled) {
        // Stores the inverse, e.g. enabled true saves false under the hide key.
        new LockSettings(context).putBoolean(R.string.key_hide_lock_notification, !enabled).apply();
    }
}
