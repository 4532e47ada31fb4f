/*
 * Adds string writes and the setup check to PreferencesHelper. commit() writes synchronously and
 * returns whether storage succeeded, and isSetUp ties the saved lock mode to its matching secret.
 */
package com.zalnono.applocker.utils.misc;

import android.content.Context;

import com.zalnono.applocker.R;
import com.zalnono.applocker.misc.util.PreferencesHelper;

/**
 * The lock page's view of the locker preferences (same file as PreferencesHelper). Writes are
 * collected in one editor and stored by commit().
 */
public class LockPreferences extends PreferencesHelper {

    public LockPreferences(Context context) {
        super(context);
    }

    public void saveString(int keyResId, String value) {
        edit().putString(context.getString(keyResId), value);
    }

    /**
     * Stores the text of the string resource valueResId under the key, e.g. the lock mode "1"/"2"
     * that PreferencesHelper.getLockMode reads back as a number.
     */
    public void saveSetting(int keyResId, int valueResId) {
        edit().putString(context.getString(keyResId), context.getString(valueResId));
    }

    public boolean commit() {
        return edit().commit();
    }

    /**
     * The saved PIN, or null when none is saved.
     */
    public static String getPassword(Context context) {
        // A new instance on each call reads the stored value directly; writes still pending in
        // another instance's editor are not seen.
        return new LockPreferences(context).getResourceString(R.string.pref_password);
    }

    /**
     * True once a PIN or a pattern has been saved for the saved lock mode.
     */
    public boolean isSetUp() {
        String secret;
        // The secret checked follows the mode, e.g. mode 2 with a saved PIN but no pattern returns
        // false; any other mode, including 0, returns false at once.
        switch (getLockMode()) {
            case 1:
                secret = getResourceString(R.string.pref_password);
                break;
            case 2:
                secret = getResourceString(R.string.pref_pattern);
                break;
            default:
                return false;
        }
        // An empty stored string counts as not set.
        return secret != null && secret.length() > 0;
    }

    public boolean getBooleanOrDefault(int keyResId, int defResId) {
        return getBoolean(keyResId, defResId);
    }

    public String getResourceString(int keyResId) {
        return getString(keyResId);
    }
}
