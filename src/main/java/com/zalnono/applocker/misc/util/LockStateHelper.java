/*
 * Keeps the lock toggle and password flags as int preferences through AppUtils; the setters write
 * 1 or 0 and the getters compare with 1.
 */
package com.zalnono.applocker.misc.util;

import android.content.Context;

import com.zalnono.applocker.classes.AppUtils;

/**
 * Flags are stored as ints where only 1 means on. A missing key reads as 0, so it is off, and any
 * other stored value is also off.
 */
public class LockStateHelper {

    public static boolean isToggleEnabled(Context context) {
        return AppUtils.getIntPreferenceOrDefault(context, "TOGGLE", 0) == 1;
    }

    public static boolean isPasswordEnabled(Context context) {
        return AppUtils.getIntPreferenceOrDefault(context, "PASSWORD", 0) == 1;
    }

    public static void setPasswordEnabled(Context context, boolean enabled) {

        // true is stored as 1 and false as 0, matching the == 1 checks above.
        AppUtils.saveIntPreferenceForContext(context, "PASSWORD", enabled ? 1 : 0);

    }

    public static void disableToggle(Context context) {

        // disableToggle and enableToggle write the same key, so the last call wins;
        // LockSettings.setLockActive chooses between them.
        AppUtils.saveIntPreferenceForContext(context, "TOGGLE", 0);

    }

    public static void enableToggle(Context context) {

        AppUtils.saveIntPreferenceForContext(context, "TOGGLE", 1);

    }
}
