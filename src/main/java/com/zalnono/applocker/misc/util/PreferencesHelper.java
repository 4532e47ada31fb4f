/*
 * Each instance holds the context, the shared preferences and a lazily created editor. Getters
 * read straight from the preferences, while putString and subclass writes go to that editor and
 * stay pending until it is applied or committed. Static helpers open the file themselves and keep
 * the locked-app set, copying it before any change.
 */
package com.zalnono.applocker.misc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnono.applocker.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes the locker preferences by string resource key. Every value lives in the
 * preferences file that the settings screen edits (PREFS_NAME), so the settings screen, the lock
 * service and the lock page see the same values.
 */
public class PreferencesHelper {

    public static final String PREFS_NAME = "com.twinone.locker.prefs.default";

    /**
     * Key of the string set of locked package names: write it with setAppLocked, read it with
     * getLockedApps (the apps list saves through setAppLocked, MainLockService reads getLockedApps).
     */
    public static final String KEY_LOCKED_APPS = "locked_apps";

    protected final Context context;
    protected final SharedPreferences prefs;
    /**
     * This is null until the first edit() call and is then reused for the instance's lifetime, so
     * pending writes from different setters are stored together.
     */
    private SharedPreferences.Editor editor;

    public PreferencesHelper(Context context) {
        this.context = context;
        this.prefs = getPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The lock mode saved at lock creation: 1 for PIN, 2 for pattern, 0 while none is saved.
     */
    public int getLockMode() {
        String mode = prefs.getString(context.getString(R.string.pref_lockMode), null);
        // A missing or empty value means no lock yet; e.g. "2" returns 2, while any non-numeric
        // text throws NumberFormatException.
        if (mode == null || mode.length() == 0) {
            return 0;
        }
        return Integer.parseInt(mode);
    }

    public String getString(int keyResId) {
        return prefs.getString(context.getString(keyResId), null);
    }

    public boolean getBoolean(int keyResId, int defResId) {
        // The default comes from a boolean resource, so a key never written by the settings screen
        // still reads as the resource value.
        return prefs.getBoolean(context.getString(keyResId), context.getResources().getBoolean(defResId));
    }

    public String getStringOrDefault(int keyResId, int defResId) {
        return prefs.getString(context.getString(keyResId), context.getString(defResId));
    }

    /**
     * Numbers are stored as strings (as the settings screen's text and list preferences save them).
     */
    public int getInteger(int keyResId, int defResId) {
        // A stored "30" gives 30, and a missing key parses the default resource's text;
        // non-numeric text throws NumberFormatException.
        return Integer.parseInt(getStringOrDefault(keyResId, defResId));
    }

    /**
     * The locker is disabled when the service switch of the settings screen is off.
     */
    public boolean isLockerDisabled() {
        return !getBoolean(R.string.pref_service_enabled_key, R.bool.def_switch_service);
    }

    public SharedPreferences.Editor putString(int keyResId, String value) {
        return edit().putString(context.getString(keyResId), value);
    }

    /** One editor collects the writes of this instance. */
    protected SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    /**
     * The package names the user locked in the apps list.
     */
    public static Set<String> getLockedApps(Context context) {
        // A new HashSet is returned because the set from getStringSet must not be modified;
        // callers may edit the copy freely.
        return new HashSet<>(getPreferences(context).getStringSet(KEY_LOCKED_APPS, new HashSet<String>()));
    }

    /**
     * Adds a package to, or removes it from, the locked set that getLockedApps returns.
     */
    public static void setAppLocked(Context context, String packageName, boolean locked) {
        Set<String> lockedApps = getLockedApps(context);
        if (locked) {
            lockedApps.add(packageName);
        } else {
            lockedApps.remove(packageName);
        }
        // Storing a new set instance makes the change persist; adding a name twice or removing an
        // absent one leaves the set as it was.
        getPreferences(context).edit().putStringSet(KEY_LOCKED_APPS, lockedApps).apply();
    }
}
